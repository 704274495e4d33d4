/*
 * Posts the email map for a password reset and sends the result to the view on the main thread.
 */
package com.talrerex.android.vipbrands.ui.forgotPassword

import com.talrerex.android.vipbrands.data.NetworkModule
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ForgotPassPresenterImpl<V : ForgotPassView> {

    fun postForgotPass(view: V, email: HashMap<String, String?>) {
        @Suppress("UNCHECKED_CAST")
        NetworkModule().postForgotPass("YOUR_API_KEY", email as HashMap<String, String>)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Only the code "200.0000" finishes the screen; any other code, or the error
                // branch below, shows the message.
                if (it.code == "200.0000") view.finishForgotPass() else view.openWarningDialog(it.message.toString())
            }, { view.openWarningDialog(it.message.toString()) })
    }
}
