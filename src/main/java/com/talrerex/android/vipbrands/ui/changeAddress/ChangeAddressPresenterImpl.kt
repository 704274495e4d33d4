/*
 * Loads country, state and city lists and saves or deletes a customer address through
 * NetworkModule, sending each outcome to the view passed into the call. Each method builds a new
 * NetworkModule and runs the request on the IO scheduler. Results come back on the Android main
 * thread, where they are logged first and then handled. A response counts as success only when its
 * code string equals "200.0000" exactly. A stream error always opens the view's warning dialog,
 * and a non-success code does too in every method except getCity.
 */
package com.talrerex.android.vipbrands.ui.changeAddress

import android.util.Log
import com.talrerex.android.vipbrands.data.NetworkModule
import com.talrerex.android.vipbrands.data.remote.model.country.State
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Holds no fields, so the view must be passed to every call, and results go only to that view.
 */
class ChangeAddressPresenterImpl<V: ChangeAddressView> : ChangeAddressPresenter<V> {
    override fun getCountry(view: V) {
        // subscribeOn puts the request on the IO scheduler; observeOn moves the logging and
        // subscribe callbacks to the main thread, so the view can be updated there.
        NetworkModule().getCountries(accessToken = "YOUR_APP_KEY")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "getCountry: $it ")
            }
            .doOnError {
                Log.d("TAG", "getCountry: $it")
            }
            .subscribe({
                if (it.code!! == "200.0000") {
                    // Countries reach the view only when the result set is non-null; a success
                    // with no set produces no view callback at all.
                    if (it.result?.set != null) view.onCountryLoaded(it.result?.set!!)
                } else {
                    view.openWarningDialog(it.message.toString())
                }
            }, {
                // toString turns a throwable without a message into the text "null", so the dialog
                // still receives a string.
                view.openWarningDialog(it.message.toString())
            })
    }

    override fun getState(view: V, countryId: Int) {
        NetworkModule().getState(accessToken = "YOUR_APP_KEY", countryId = countryId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "getState: $it")
            }
            .doOnError {
                Log.d("TAG", "getState: $it")
            }
            .subscribe({
                if (it.code == "200.0000") {
                    // Builds display names parallel to the set, using each entry's English name or
                    // an empty string. Index i in stateName therefore matches index i in the set:
                    // for example, three entries where the second has no English name give [first
                    // name, "", third name].
                    val stateName = arrayListOf<String>()
                    for (i in 0 until (it.result?.set?.size ?: 0)) {
                        stateName.add(State(
                            id = it.result?.set!![i].id,
                            name = it.result?.set!![i].name
                        ).name?.en.orEmpty())
                    }
                    // A null set is sent as an empty list, so the view gets two lists that are
                    // both empty.
                    view.onStateLoaded(it.result?.set ?: ArrayList(), stateName)
                } else {
                    view.openWarningDialog(it.message.toString())
                }
            }, {
                view.openWarningDialog(it.message.toString())
            })
    }

    override fun getCity(view: V, stateId: Int) {
        NetworkModule().getCity(accessToken = "YOUR_APP_KEY", stateId = stateId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "getCity: $it")
            }
            .doOnError {
                Log.d("TAG", "getCity: $it")
            }
            .subscribe({
                if (it.code == "200.0000") {
                    val cities = arrayListOf<String>()
                    for (i in 0 until (it.result?.set?.size ?: 0)) {
                        cities.add(State(
                            id = it.result?.set!![i].id,
                            name = it.result?.set!![i].name
                        ).name?.en.orEmpty())
                    }
                    // Unlike getState, a null set is passed on as null here, with an empty name
                    // list.
                    view.onCityLoaded(it.result?.set, cities)
                } else {
                    // A non-success code shows no warning here; the view gets null for both lists
                    // instead.
                    view.onCityLoaded(null, null)
                }
            }, {
                view.openWarningDialog(it.message.toString())
            })
    }

    override fun putAddress(
        view: V,
        apiKey: String?,
        customerId: Int?,
        addressId: Int?,
        address: HashMap<String, Any?>
    ) {
        // Sends the app key plus apiKey as the user token; customerId, addressId and the address
        // map are passed as given, nulls included.
        NetworkModule().putAddress(accessToken = "YOUR_APP_KEY", userAccessToken = apiKey,
            customerId = customerId, addressId = addressId, address = address)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "putAddressS: $it")
            }
            .doOnError {
                Log.d("TAG", "putAddressE: $it")
            }
            .subscribe ({
                if (it.code == "200.0000") {
                    // A successful save ends the screen through the view instead of reloading
                    // anything.
                    view.finishChangeAddress()
                } else {
                    view.openWarningDialog(it.message.toString())
                }
            }, {
                view.openWarningDialog(it.message.toString())
            })
    }

    override fun deleteAddress(view: V, apiKey: String?, customerId: Int?, addressId: Int?) {
        // Handles the response the same way as putAddress: success finishes the screen, and
        // anything else opens a warning.
        NetworkModule().deleteAddress(accessToken = "YOUR_APP_KEY",
            userAccessToken = apiKey, customerId = customerId, addressId = addressId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "deleteAddress: $it")
            }
            .doOnError {
                Log.d("TAG", "deleteAddress: $it")
            }
            .subscribe({
                if (it.code == "200.0000") {
                    view.finishChangeAddress()
                } else {
                    view.openWarningDialog(it.message.toString())
                }
            }, {
                view.openWarningDialog(it.message.toString())
            })
    }
}
