package com.talrerex.android.vipbrands.ui.credit

import com.talrerex.android.vipbrands.data.NetworkModule
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CreditPresenterImpl<V : CreditView> {

    /**
     * The first page of invitations and the credit; the page is drawn again from them.
     */
    fun getInvitations(view: V, apiKey: String?, customerId: Int?) {
        NetworkModule().getInvitations("YOUR_API_KEY", apiKey, customerId, 0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val set = it.result?.set
                if (it.code == "200.0000" && set != null) view.updatePage(set) else view.openWarningDialog(it.message)
            }, { view.openWarningDialog(it.message) })
    }

    /**
     * Sends the invitations; once sent, the page is reloaded so they show in the list.
     */
    fun setContacts(view: V, apiKey: String?, customerId: Int?, phoneNumbers: HashMap<String, Any>) {
        NetworkModule().postInvitations("YOUR_API_KEY", apiKey, customerId, phoneNumbers)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.code == "200.0000") getInvitations(view, apiKey, customerId) else view.openWarningDialog(it.message)
            }, { view.openWarningDialog(it.message) })
    }
}
