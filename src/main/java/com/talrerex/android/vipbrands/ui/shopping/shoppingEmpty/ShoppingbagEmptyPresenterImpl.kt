/*
 * Presenter for the empty shopping bag that keeps no state between calls. getInvitations reads the
 * customer's credit and passes it to the view. useCredit switches credit use on the server and,
 * once the server accepts, has the view store the same status.
 */
package com.talrerex.android.vipbrands.ui.shopping.shoppingEmpty

import android.util.Log

import com.talrerex.android.vipbrands.data.NetworkModule

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Presenter of the empty bag: the customer's credit (first invitation page) and the credit switch.
 */
class ShoppingbagEmptyPresenterImpl<V : ShoppingBagEmptyView> : ShoppingBagEmptyPresenter<V> {

    override fun getInvitations(view: V, apiKey: String?, customerId: Int?) {
        NetworkModule().getInvitations("YOUR_API_KEY", apiKey, customerId, 0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                // Only success is logged; a failure goes straight to the error callback.
                Log.d("TAG", "getInvitations: $it")
            }
            .subscribe(
                {
                    if (it.code == "200.0000") {
                        // A successful reply without a result passes a null credit to the view.
                        view.setCustomerCredit(it.result?.set?.credit)
                    } else {
                        view.openWarningDialog(it.message.toString())
                    }
                },
                {
                    view.openWarningDialog(it.message.toString())
                })
    }

    override fun useCredit(view: V, apiKey: String?, customerId: Int?, status: String?) {
        NetworkModule().useCredit("YOUR_API_KEY", apiKey, customerId, status)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "useCredit: $it")
            }
            .subscribe(
                {
                    if (it.code == "200.0000") {
                        // The view saves the status that was sent, not a value from the reply. It
                        // does so only after the server accepts, so a failed request leaves the
                        // stored choice unchanged.
                        view.saveUseCreditPreference(status)
                    } else {
                        view.openWarningDialog(it.message.toString())
                    }
                },
                {
                    view.openWarningDialog(it.message.toString())
                })
    }
}
