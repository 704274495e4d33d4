/*
 * Each method follows the same pattern. It creates a NetworkModule, subscribes on io, observes on
 * the main thread, sends a "200.0000" code to one view callback, and sends any other code, or a
 * failed request, to openWarningDialog.
 */
package com.talrerex.android.vipbrands.ui.accountInfo

import com.talrerex.android.vipbrands.data.NetworkModule
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Requests of the social sign-up form, answered through the view on the main thread.
 */
class FbAccountInfoPresenterImpl<V : FbAccountInfoView> {

    fun getCountry(view: V) {
        NetworkModule().getCountries("YOUR_API_KEY")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // On "200.0000" with a missing result or set, nothing is called, so the view
                // receives neither countries nor a warning.
                if (it.code == "200.0000") {
                    it.result?.set?.let { countries -> view.onCountryLoaded(countries) }
                } else view.openWarningDialog(it.message.toString())
            }, { view.openWarningDialog(it.message.toString()) })
    }

    /**
     * The map may hold null values. The unchecked cast only relabels the type for the network
     * call; it neither checks nor removes nulls at runtime.
     */
    fun postSocialLogin(view: V, loginUser: HashMap<String, Any?>) {
        @Suppress("UNCHECKED_CAST")
        NetworkModule().postSocialLogin("YOUR_API_KEY", loginUser as HashMap<String, Any>)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.code == "200.0000") {
                    // As with countries, a success code without a set calls neither postData nor
                    // the warning.
                    it.result?.set?.let { set -> view.postData(set) }
                } else view.openWarningDialog(it.message.toString())
            }, { view.openWarningDialog(it.message.toString()) })
    }

    /**
     * The body must already have the nested shape the cast names, a list of String-to-Int maps
     * under each key. The cast is unchecked and verifies nothing.
     */
    fun postShoppingBags(view: V, apiKey: String?, customerId: Int?, shoppingBag: HashMap<String, Any>) {
        @Suppress("UNCHECKED_CAST")
        NetworkModule().postShoppingBags("YOUR_API_KEY", apiKey, customerId, shoppingBag as HashMap<String, ArrayList<HashMap<String, Int>>>)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A success here has no payload; the view is only told that the bag was posted.
                if (it.code == "200.0000") view.postShoppingBag() else view.openWarningDialog(it.message.toString())
            }, { view.openWarningDialog(it.message.toString()) })
    }
}
