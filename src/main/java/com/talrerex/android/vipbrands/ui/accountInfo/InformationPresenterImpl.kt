/*
 * Sends the edited account information and, only on a "200.0000" that carries a set, gives the
 * view a User rebuilt from the server's answer.
 */
package com.talrerex.android.vipbrands.ui.accountInfo

import com.talrerex.android.vipbrands.data.NetworkModule
import com.talrerex.android.vipbrands.data.remote.model.user.User
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class InformationPresenterImpl<V : InformationView> {

    /**
     * On "200.0000" the view gets the customer as the server saved it; any other code or a failure
     * shows the message.
     */
    fun putInformation(view: V, apiKey: String?, customerId: Int?, body: HashMap<String, Any?>) {
        NetworkModule().putInformation("YOUR_API_KEY", apiKey, customerId, body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val set = it.result?.set
                // A "200.0000" without a set also ends in the warning dialog.
                if (it.code == "200.0000" && set != null) {
                    // The name, email, gender, subscription and register type come from the
                    // response, and apiKey and customerId come from the caller. Password, country
                    // and expireDate are left null, and the raw set is passed alongside.
                    view.changeUser(User(set.registerType, apiKey, customerId, set.name?.firstName, set.name?.lastName, set.email,
                        null, null, set.personalInfo?.gender, set.isSubscribed, null), set)
                } else view.openWarningDialog(it.message.toString())
            }, { view.openWarningDialog(it.message.toString()) })
    }
}
