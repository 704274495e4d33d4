/*
 * Each call runs one request on an IO thread, logs the raw response and answers the view on the
 * main thread. There, a code other than "200.0000" or a stream error opens the warning dialog. The
 * calls never invoke one another: each hands its result to a view callback. The chain only moves
 * on when the view starts the next presenter call.
 */
package com.talrerex.android.vipbrands.ui.orderPin

import android.util.Log

import com.talrerex.android.vipbrands.data.NetworkModule
import com.talrerex.android.vipbrands.data.remote.model.checkout.OrderSummary
import com.talrerex.android.vipbrands.data.remote.model.checkout.Set
import com.talrerex.android.vipbrands.data.remote.model.country.Set as CountrySet
import com.talrerex.android.vipbrands.data.remote.model.user.User

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Presenter of the guest PIN step: the PIN sign-in, then the same chain as the checkout sign-in
 * (local bag uploaded, bag read back, checkout, addresses).
 */
class OrderPinPresenterImpl<V : OrderPinView> : OrderPinPresenter<V> {

    override fun postPinLogin(view: V, user: HashMap<String, String?>) {
        NetworkModule().postPinLogin("YOUR_API_KEY", user)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                // Logs each raw response under "TAG" before the result is handled; every call
                // below does the same.
                Log.d("TAG", "postPinLogin: $it")
            }
            .subscribe(
                {
                    if (it.code == "200.0000") {
                        val set = it.result?.set
                        val customer = set?.customer
                        // Builds the User from the customer and the returned token. The seventh
                        // argument is always null here, and nationality is passed as its code3.
                        view.postData(User(customer?.registerType, set?.token, customer?.id, customer?.name?.firstName,
                            customer?.name?.lastName, customer?.email, null, customer?.nationality?.code3,
                            customer?.personalInfo?.gender, customer?.isSubscribed, set?.expireDate), customer)
                    } else {
                        view.openWarningDialog(it.message.toString())
                    }
                },
                {
                    view.openWarningDialog(it.message.toString())
                })
    }

    override fun postShoppingBags(view: V, apiKey: String?, customerId: Int?, shoppingBag: HashMap<String, ArrayList<HashMap<String, Int?>>>) {
        NetworkModule().postShoppingBags("YOUR_API_KEY", apiKey, customerId, shoppingBag as HashMap<String, ArrayList<HashMap<String, Int>>>)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "postShoppingBags: $it")
            }
            .subscribe(
                {
                    if (it.code == "200.0000") {
                        // A success with no set ends quietly: neither the next step nor a warning
                        // follows.
                        if (it.result?.set != null) {
                            // On success the bag is read back through the view's getShoppingBag
                            // with the same api key and customer id.
                            view.getShoppingBag(apiKey, customerId)
                        }
                    } else {
                        view.openWarningDialog(it.message.toString())
                    }
                },
                {
                    view.openWarningDialog(it.message.toString())
                })
    }

    override fun getShoppingBag(view: V, apiKey: String?, customerId: Int?, currency: CountrySet?) {
        NetworkModule().getShoppingBag("YOUR_API_KEY", apiKey, customerId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "getShoppingBag: $it")
            }
            .subscribe(
                {
                    if (it.code == "200.0000") {
                        // The bag set and the currency passed in go to the view, which builds the
                        // checkout from them.
                        view.dataTransferCheckout(it.result!!.set!!, apiKey, customerId, currency)
                    } else {
                        view.openWarningDialog(it.message.toString())
                    }
                },
                {
                    view.openWarningDialog(it.message.toString())
                })
    }

    override fun postCheckout(view: V, apiKey: String, country: Int?, customerId: Int?, shoppingBag: HashMap<String, Any?>) {
        NetworkModule().postCheckout("YOUR_API_KEY", apiKey, customerId, shoppingBag)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "postCheckout: $it")
            }
            .subscribe(
                {
                    if (it.code == "200.0000") {
                        // As with the bag upload, a success without a set stops the chain with no
                        // message.
                        if (it.result?.set != null) {
                            // The null check above smart-casts it.result, so its fields are read
                            // without safe calls.
                            view.dataTransferOrderSummary(it.result.set, it.result.orderSummary, apiKey, customerId)
                        }
                    } else {
                        view.openWarningDialog(it.message.toString())
                    }
                },
                {
                    view.openWarningDialog(it.message.toString())
                })
    }

    override fun getAddress(view: V, apiKey: String?, customerId: Int?, checkout: Set?, orderSummary: OrderSummary?) {
        NetworkModule().getAddress("YOUR_API_KEY", apiKey, customerId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "getAddress: $it")
            }
            .subscribe(
                {
                    // Saved addresses decide the next screen. At least one address goes straight
                    // to the summary. An empty list, a missing set or any other code goes to
                    // address entry.
                    if (it.code == "200.0000" && !it.result?.set.isNullOrEmpty()) {
                        view.openOrderSummaryActivity(checkout!!, orderSummary)
                    } else {
                        view.openOrderAddress(checkout!!, orderSummary)
                    }
                },
                {
                    // Only a stream error warns here; a failed code still moves on to address
                    // entry.
                    view.openWarningDialog(it.message.toString())
                })
    }
}
