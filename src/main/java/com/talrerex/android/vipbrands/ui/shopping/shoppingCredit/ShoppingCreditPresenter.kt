package com.talrerex.android.vipbrands.ui.shopping.shoppingCredit

interface ShoppingCreditPresenter <in V : ShoppingCreditView> {
    /**
     * Sends the numbers for this account and reports the outcome through view.
     */
    fun setContacts(view: V, apiKey: String?, customerId: Int?, contacts: HashMap<String, Any>, message: String?)
}
