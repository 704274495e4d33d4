/*
 * Loads the bag and wish list badge counts and handles bottom tab selection for a MainView.
 */
package com.talrerex.android.vipbrands.ui.main

interface MainPresenter<V: MainView>{
    fun getShoppingBag(view: V, apiKey: String?, customerId: Int?)
    fun getWishList(view: V, apiKey: String?, customerId: Int?)
    fun bottomOnTabSelect(view: V, tabId: Int)
}
