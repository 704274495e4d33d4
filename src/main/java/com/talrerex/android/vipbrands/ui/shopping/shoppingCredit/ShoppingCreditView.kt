package com.talrerex.android.vipbrands.ui.shopping.shoppingCredit

interface ShoppingCreditView {
    /**
     * A non-null title marks a success notice rather than an error.
     */
    fun openWarningDialog(title: String?, message: String?)
}
