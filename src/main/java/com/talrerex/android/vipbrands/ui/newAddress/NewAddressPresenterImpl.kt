/*
 * Fetches country, state and city lists and submits a new address through NetworkModule, passing
 * each outcome to the NewAddressView supplied with the call. Every method follows the same
 * pattern. It subscribes on the IO scheduler, delivers on the main thread and logs both success
 * and error. It then treats a response code of "200.0000" as success and anything else as a server
 * warning. The presenter keeps no state of its own, so the view decides the order: states are
 * requested by country id and cities by state id. Stream errors open the warning dialog with the
 * exception message.
 */
package com.talrerex.android.vipbrands.ui.newAddress

import android.util.Log

import com.talrerex.android.vipbrands.data.NetworkModule
import com.talrerex.android.vipbrands.data.remote.model.address.AddressPost
import com.talrerex.android.vipbrands.data.remote.model.country.Countries
import com.talrerex.android.vipbrands.data.remote.model.country.State

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NewAddressPresenterImpl<V : NewAddressView> : NewAddressPresenter<V> {
    override fun getCountry(view: V) {
        NetworkModule().getCountries("YOUR_API_KEY")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { countries: Countries? -> Log.d("TAG", "getCountry: $countries ") }
            .doOnError { e: Throwable? -> Log.d("TAG", "getCountry: $e") }
            .subscribe({ countries: Countries ->
                if (countries.code!! == "200.0000") {
                    // A successful response without a result set calls nothing on the view, so no
                    // list and no warning appear.
                    if (countries.result?.set != null) {
                        view.onCountryLoaded(countries.result?.set!!)
                    }
                } else {
                    // The server message is converted with toString, so a null message is shown as
                    // the text "null".
                    view.openWarningDialog(countries.message.toString())
                }
            }) { e: Throwable ->
                view.openWarningDialog(e.message.toString())
            }
    }

    override fun getState(view: V, countryId: Int) {
        NetworkModule().getState(
            "YOUR_API_KEY", countryId
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { countries: Countries? -> Log.d("TAG", "getState: $countries") }
            .doOnError { e: Throwable? -> Log.d("TAG", "getState: $e") }
            .subscribe({ countries: Countries ->
                if (countries.code == "200.0000") {
                    // The names list runs parallel to the result set: entry i is the English name
                    // of set item i, or "" when it has none. For example, a set of three states
                    // gives three names in the same order.
                    val cityName: MutableList<String> = ArrayList()
                    for (i in 0 until (countries.result?.set?.size ?: 0)) {
                        cityName.add(
                            State(
                                countries.result!!.set!![i].id,
                                countries.result!!.set!![i].name
                            ).name?.en.orEmpty()
                        )
                    }
                    // A missing set is replaced by an empty list, so on success the view always
                    // receives a non-null list here.
                    view.onStateLoaded(countries.result?.set ?: ArrayList(), cityName)
                } else {
                    view.openWarningDialog(countries.message.toString())
                }
            }) { e: Throwable ->
                view.openWarningDialog(e.message.toString())
            }
    }

    override fun getCity(view: V, stateId: Int) {
        NetworkModule().getCity(
            "YOUR_API_KEY", stateId
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { countries: Countries? -> Log.d("TAG", "getCity: $countries") }
            .doOnError { e: Throwable? -> Log.d("TAG", "getCity: $e") }
            .subscribe({ countries: Countries ->
                if (countries.code == "200.0000") {
                    val cityName: MutableList<String> = ArrayList()
                    for (i in 0 until (countries.result?.set?.size ?: 0)) {
                        cityName.add(
                            State(
                                countries.result!!.set!![i].id,
                                countries.result!!.set!![i].name
                            ).name?.en.orEmpty()
                        )
                    }
                    // Unlike getState, the set is passed as-is and may be null even on a success
                    // code.
                    view.onCityLoaded(countries.result?.set, cityName)
                } else {
                    // A non-success city response shows no warning. The view instead receives null
                    // for both lists, whereas getState would show the server message.
                    view.onCityLoaded(null, null)
                }
            }) { e: Throwable ->
                view.openWarningDialog(e.message.toString())
            }
    }

    /**
     * The apiKey and customerId arguments are forwarded unchanged next to the address map. Only a
     * success code calls finishNewAddress, so the view stays open when the server rejects the
     * address.
     */
    override fun postAddress(
        view: V,
        apiKey: String?,
        customerId: Int?,
        address: HashMap<String, Any?>
    ) {
        NetworkModule().postAddress(
            "YOUR_API_KEY",
            apiKey, customerId, address
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { addressPost: AddressPost? -> Log.d("TAG", "postAddress: $addressPost") }
            .doOnError { e: Throwable? -> Log.d("TAG", "postAddress: $e") }
            .subscribe({ addressPost: AddressPost ->
                if (addressPost.code == "200.0000") {
                    view.finishNewAddress()
                } else {
                    view.openWarningDialog(addressPost.message.toString())
                }
            }) { e: Throwable ->
                view.openWarningDialog(e.message.toString())
            }
    }
}
