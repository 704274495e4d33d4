/*
 * Every request runs on an IO thread, logs its raw response under "TAG" and reports on the main
 * thread. A code other than "200.0000", or a stream error, shows its message in the warning
 * dialog. Results go back only through view callbacks, except in deleteCheckout, which finishes
 * the screen itself.
 */
package com.talrerex.android.vipbrands.ui.orderSummary

import android.util.Log

import com.talrerex.android.vipbrands.data.NetworkModule
import com.talrerex.android.vipbrands.data.remote.model.address.AddressModel
import com.talrerex.android.vipbrands.ui.BaseActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Presenter of the order summary: the checkout again without a coupon, a coupon on the order, the
 * checkout deleted when the screen is left, and the address list.
 */
class OrderSummaryPresenterImpl<V : OrderSummaryView> : OrderSummaryPresenter<V> {

    override fun postCheckout(view: V, apiKey: String?, country: Int?, customerId: Int?, shoppingBag: HashMap<String, Any?>) {
        NetworkModule().postCheckout("YOUR_API_KEY", apiKey, customerId, shoppingBag)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "postCheckout: $it")
            }
            .subscribe(
                {
                    if (it.code == "200.0000") {
                        // A success without a set updates nothing and shows no warning.
                        if (it.result?.set != null) {
                            view.setOrderSummary(it.result.set, it.result.orderSummary)
                        }
                    } else {
                        view.openWarningDialog(it.message.toString())
                    }
                },
                {
                    view.openWarningDialog(it.message.toString())
                })
    }

    override fun postCoupon(view: V, apiKey: String?, customerId: Int?, orderId: Int?, coupon: HashMap<String, String?>) {
        NetworkModule().postCoupon("YOUR_API_KEY", apiKey, customerId, orderId, coupon)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "postCoupon: $it")
            }
            .subscribe(
                {
                    if (it.code == "200.0000") {
                        // Unlike postCheckout, a success is passed on even when set or
                        // orderSummary is null, so controlCoupon must accept nulls.
                        view.controlCoupon(it.result?.set, it.result?.orderSummary)
                    } else {
                        view.openWarningDialog(it.message.toString())
                    }
                },
                {
                    view.openWarningDialog(it.message.toString())
                })
    }

    /**
     * The screen closes once the checkout is deleted.
     */
    override fun deleteCheckout(view: V, apiKey: String?, customerId: Int?, orderId: Int?) {
        // On a failed code or an error the screen stays open and shows the warning instead.
        NetworkModule().deleteCheckout("YOUR_API_KEY", apiKey, customerId, orderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "deleteCheckout: $it")
            }
            .subscribe(
                {
                    // Requires the view to be a BaseActivity, because it is cast to one to close
                    // the screen.
                    if (it.code == "200.0000") {
                        (view as BaseActivity).finish()
                    } else {
                        view.openWarningDialog(it.message.toString())
                    }
                },
                {
                    view.openWarningDialog(it.message.toString())
                })
    }

    override fun getAddress(view: V, apiKey: String?, customerId: Int?) {
        NetworkModule().getAddress("YOUR_API_KEY", apiKey, customerId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "getAddress: $it")
            }
            .subscribe(
                {
                    if (it.code == "200.0000") {
                        // Each address becomes an AddressModel with English country, state and
                        // city names and an empty string in the tenth field. Its current flag is
                        // true only when isCurrent is "y".
                        val addressList = arrayListOf<AddressModel>()
                        // A missing set gives an empty list, which is still delivered to the view.
                        it.result?.set?.forEach { a ->
                            addressList.add(AddressModel(a.id!!, a.name?.firstName, a.name?.lastName, a.address, a.country?.name?.en,
                                a.state?.name?.en, a.city?.name?.en, a.phoneNumber?.countryCode, a.phoneNumber?.combinedNumber,
                                "", a.isCurrent == "y"))
                        }
                        view.onAddressLoaded(addressList)
                    } else {
                        view.openWarningDialog(it.message.toString())
                    }
                },
                {
                    view.openWarningDialog(it.message.toString())
                })
    }
}
