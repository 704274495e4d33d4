/*
 * Presenter-to-screen callbacks for showing warnings, passing customer credit and saving
 * credit-use status.
 */
package com.talrerex.android.vipbrands.ui.shopping.shoppingEmpty

interface ShoppingBagEmptyView {
    fun openWarningDialog(message: String)
    fun setCustomerCredit(credit: Int?)
    fun saveUseCreditPreference(status: String?)
}
