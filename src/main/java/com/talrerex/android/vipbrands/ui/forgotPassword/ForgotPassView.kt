/*
 * Callbacks of the forgot-password presenter: a success, or a message to warn with.
 */
package com.talrerex.android.vipbrands.ui.forgotPassword

interface ForgotPassView {
    fun finishForgotPass()
    fun openWarningDialog(message: String)
}
