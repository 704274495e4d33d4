/*
 * Loads the shopping bag and its related products over the network and passes the outcome to the
 * view. Each call builds a new NetworkModule, runs the request on the IO scheduler and delivers
 * the callbacks on the Android main thread, so the view methods run on the UI thread. No state is
 * kept between calls. The response code picks the branch: "200.0000" passes the result on, and
 * "404.0404" counts as an empty bag. Other codes and request errors open a warning dialog, except
 * in getRelatedProducts, where non-success codes produce no view call.
 */
package com.talrerex.android.vipbrands.ui.shopping

import android.util.Log

import com.talrerex.android.vipbrands.data.NetworkModule

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * @usage     Responsible for Presenter of Shopping Bag
 **/

class ShoppingBagPresenterImpl<V : ShoppingBagView> : ShoppingBagPresenter<V> {


    override fun getShoppingBag(
        view: V,
        apiKey: String?,
        customerId: Int?,
        coupon: String?,
        useCredit: String?
    ) {
        NetworkModule().getShoppingBag("YOUR_X_API_KEY", apiKey, customerId, coupon, useCredit)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    when {
                        it.code == "200.0000" -> {
                            view.emptyState(it?.result?.apply {
                                this.set
                            })
                        }
                        it.code == "404.0404" -> {
                            // A 404 code is reported as an empty bag, not as a failure.
                            view.emptyState(null)
                        }
                        else -> view.openWarningDialog(it.message.toString())
                    }
                },
                {
                    // Error path: a null throwable message becomes the text "null".
                    view.openWarningDialog(it.message.toString())
                })
    }

    override fun getRelatedProducts(view: V, id: ArrayList<Int>?) {
        NetworkModule().getRelatedProducts("YOUR_X_API_KEY", id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "getRelatedProducts: $it")
            }.doOnError {
                Log.d("TAG", "getRelatedProducts: $it")
            }
            .subscribe(
                {
                    // Only the success code is handled here; any other code ends without calling
                    // the view.
                    when {
                        it.code == "200.0000" -> {
                            // setProducts takes a non-null list, so a missing set skips the call.
                            if (it?.result?.set != null)
                                view.setProducts(it?.result?.set)
                        }
                    }
                },
                {
                    view.openWarningDialog(it.message.toString())
                })
    }

}
