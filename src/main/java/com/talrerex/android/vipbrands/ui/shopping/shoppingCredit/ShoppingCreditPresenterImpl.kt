package com.talrerex.android.vipbrands.ui.shopping.shoppingCredit

import android.util.Log
import com.talrerex.android.vipbrands.data.NetworkModule
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ShoppingCreditPresenterImpl <V: ShoppingCreditView> : ShoppingCreditPresenter<V> {

    override fun setContacts(
        view: V,
        apiKey: String?,
        customerId: Int?,
        phoneNumbers: HashMap<String, Any>,
        message: String?
    ) {
        // The request runs on the io scheduler. Callbacks come back on the main thread, so the
        // view can touch its layout.
        NetworkModule().postInvitations("YOUR_SERVICE_TOKEN", apiKey, customerId, phoneNumbers)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "setContacts: $it")
            }
            .doOnError {
                Log.d("TAG", "setContacts: $it")
            }
            .subscribe({
                // Only the code "200.0000" counts as success and shows the caller's message.
                // Otherwise the server's message is shown.
                if (it?.code == "200.0000") {
                    view.openWarningDialog("info", message)
                } else {
                    view.openWarningDialog(null, it?.message)
                }
            }, {
                // Network or parsing failures show the throwable's message.
                view.openWarningDialog(null, it?.message)
            })
    }

}
