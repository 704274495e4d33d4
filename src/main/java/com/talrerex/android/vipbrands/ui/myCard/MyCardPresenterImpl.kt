/*
 * Loads and deletes the customer's saved cards over the network. Each request runs on an IO
 * thread, and its result reaches the view on the main thread.
 */
package com.talrerex.android.vipbrands.ui.myCard

import com.talrerex.android.vipbrands.data.NetworkModule
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MyCardPresenterImpl<V : MyCardView> : MyCardPresenter<V> {

    /**
     * "404.0404" (no saved card) hands the view a null list.
     */
    override fun getCards(view: V, apiKey: String?, customerId: Int?) {
        NetworkModule().getCards("YOUR_API_KEY", apiKey, customerId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                when (it.code) {
                    "200.0000" -> view.setCards(it.result?.set)
                    "404.0404" -> view.setCards(null)
                    else -> view.openWarningDialog(it.message.toString(), false)
                }
            }, { view.openWarningDialog(it.message.toString(), false) })
    }

    /**
     * position is only passed through, so the view can drop that row once the server confirms the
     * delete.
     */
    override fun deleteCard(view: V, apiKey: String?, customerId: Int?, paymentCardId: Int?, position: Int) {
        NetworkModule().deleteCard("YOUR_API_KEY", apiKey, customerId, paymentCardId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Delete failures open the dialog with fromDelete true and fetch failures with
                // false, so the view can tell them apart.
                if (it.code == "200.0000") view.removeCard(position) else view.openWarningDialog(it.message.toString(), true)
            }, { view.openWarningDialog(it.message.toString(), true) })
    }
}
