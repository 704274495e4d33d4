/*
 * Loads a customer's saved addresses from NetworkModule and turns the reply into calls on a
 * MyAddressView. The request runs on the io scheduler and its result arrives on the Android main
 * thread, so every view callback runs on the UI thread. A reply coded "200.0000" is flattened into
 * addressList, which is cleared first. An empty result and a "404.0404" reply both end in
 * finishNewAddress, while any other code or a stream error shows a warning.
 */
package com.talrerex.android.vipbrands.ui.myAddress

import android.util.Log

import com.talrerex.android.vipbrands.data.NetworkModule
import com.talrerex.android.vipbrands.data.remote.model.address.AddressModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MyAddressPresenterImpl<V : MyAddressView> : MyAddressPresenter<V> {

    /**
     * Reused across calls, and the view receives this same instance, so a later successful load
     * clears and refills the list the view already holds.
     */
    val addressList = ArrayList<AddressModel>()

    override fun getAddress(view: V, apiKey: String?, customerId: Int) {
        NetworkModule().getAddress("YOUR_API_TOKEN", apiKey, customerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    // Logging only; the outcome is handled in subscribe below.
                    Log.d("TAG", "getAddress: $it")
                }
                .doOnError {
                    Log.d("TAG", "getAddress: $it")
                }
                .subscribe(
                        { address ->
                            when (address.code!!) {
                                "200.0000" -> {
                                    addressList.clear()
                                    // A "200.0000" reply without a set adds nothing.
                                    if (address.result?.set != null) for (i in 0 until address.result.set.size) {
                                        // Each set entry becomes one AddressModel: its id must be
                                        // non-null, location names use the English text, and the
                                        // address is marked current only when isCurrent is exactly
                                        // "y".
                                        addressList.add(AddressModel(address.result.set[i].id!!, address.result.set[i].name?.firstName
                                                , address.result.set[i].name?.lastName, address.result.set[i].address, address.result.set[i].country?.name?.en
                                                , address.result.set[i].state?.name?.en, address.result.set[i].city?.name?.en
                                                , address.result.set[i].phoneNumber?.countryCode, address.result.set[i].phoneNumber?.combinedNumber, "", address.result.set[i].isCurrent == "y"))
                                    }
                                    if (addressList.isEmpty()) {
                                        view.finishNewAddress()
                                    } else {
                                        view.onAddressLoaded(addressList)
                                    }
                                }
                                "404.0404" -> {
                                    view.finishNewAddress()
                                }
                                else -> {
                                    // A null message is shown as the text "null" because of
                                    // toString.
                                    view.openWarningDialog(address.message.toString())
                                }
                            }
                        },
                        { t: Throwable ->
                            view.openWarningDialog(t.message.toString())
                        }
                )
    }
}
