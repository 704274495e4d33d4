/*
 * Callbacks the confirmation presenter drives: warnings, the returned user set, bag completion and
 * hiding the resend button.
 */
package com.talrerex.android.vipbrands.ui.forgotPassConfirmation

import com.talrerex.android.vipbrands.data.remote.model.register.Set

interface ForgotPassConfirmationView {
    fun openWarningDialog(message : String, btnText : String? = null)
    fun postData(user: Set)
    fun postShoppingBag()
    fun hideResendButton()
}
