/*
 * Contract for loading a customer's cards and reporting to the view.
 */
package com.talrerex.android.vipbrands.ui.accountLogin

interface AccountLoginPresenter<V : AccountLoginView> {
    fun getCards(view: V, apiKey: String?, customerId: Int?)
}
