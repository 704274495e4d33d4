/*
 * Declares presenter calls for the empty bag: fetching invitations and setting customer credit
 * use.
 */
package com.talrerex.android.vipbrands.ui.shopping.shoppingEmpty

interface ShoppingBagEmptyPresenter<V: ShoppingBagEmptyView> {
    fun getInvitations(view: V, apiKey: String?, customerId: Int?)
    fun useCredit(view: V, apiKey: String?, customerId: Int?, status: String?)
}
