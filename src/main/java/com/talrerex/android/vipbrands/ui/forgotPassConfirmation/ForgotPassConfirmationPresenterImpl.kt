/*
 * Sends the login, shopping-bag and forgot-password SMS requests through NetworkModule, then
 * routes each outcome to the view. Every request runs on the io scheduler, and its result arrives
 * on the Android main thread. Each chain logs its success and its error under the tag "TAG". A
 * response counts as success only when its code string equals "200.0000"; any other code, and any
 * stream error, opens a warning dialog with the message text. postShoppingBags calls
 * getShoppingBag after a successful upload.
 */
package com.talrerex.android.vipbrands.ui.forgotPassConfirmation

import android.util.Log

import com.talrerex.android.vipbrands.data.NetworkModule

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ForgotPassConfirmationPresenterImpl<V : ForgotPassConfirmationView> : ForgotPassConfirmationPresenter<V> {

    override fun postLogin(view: V, user: HashMap<String, String?>) {
        NetworkModule().postLogin("YOUR_HASH_KEY", user as HashMap<String, String>)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { Log.d("TAG", "postLogin: $it") }
            .doOnError { Log.d("TAG", "postLogin: $it") }
            .subscribe({ it ->

                if (it.code.equals("200.0000")) {
                    // On success, the user set is passed on only when both result and set are
                    // non-null; otherwise no view callback runs at all.
                    it.result?.set?.let {
                        view.postData(it)
                    }
                }
                else
                    view.openWarningDialog(it.message.toString())

            }, {view.openWarningDialog(it.message.toString())})
    }

    override fun postShoppingBags(view: V, apiKey: String?, customerId: Int?, shoppingBag: HashMap<String, ArrayList<HashMap<String, Int?>>>) {
        NetworkModule().postShoppingBags("YOUR_HASH_KEY",apiKey, customerId, shoppingBag as HashMap<String, ArrayList<HashMap<String, Int>>>)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { Log.d("TAG", "postShoppingBags: $it") }
            .doOnError { Log.d("TAG", "postShoppingBags: $it") }
            .subscribe({

                // A failed bag upload stops here; only a successful one triggers a refetch of the
                // bag from the server.
                if (it.code != "200.0000") {
                    view.openWarningDialog(it.message.toString())
                }
                else
                    getShoppingBag(view, apiKey, customerId)


            }, {view.openWarningDialog(it.message.toString())})
    }

    /**
     * The view gets postShoppingBag on both success and error, so the caller moves on whether or
     * not the bag was fetched.
     */
    override fun getShoppingBag(view: V, apiKey: String?, customerId: Int?) {
        NetworkModule().getShoppingBag("YOUR_HASH_KEY",apiKey, customerId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { Log.d("TAG", "getShoppingBag: $it") }
            .doOnError { Log.d("TAG", "getShoppingBag: $it") }
            .subscribe({ view.postShoppingBag() }, { view.postShoppingBag() })
    }

    override fun postForgotPassSms(view: V, phone: HashMap<String, String?>) {
        NetworkModule().postForgotPassSms("YOUR_HASH_KEY",phone as HashMap<String, String>)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { Log.d("TAG", "postForgotPassSms: $it") }
            .doOnError { Log.d("TAG", "postForgotPassSms: $it") }
            .subscribe({ it ->

                if (it.code!! == "200.0000") {
                    view.hideResendButton()
                }
                else
                    view.openWarningDialog(it.message!!)

            }, {view.openWarningDialog(it.message.toString())})
    }

}
