/*
 * Contract for loading a customer's addresses into a MyAddressView.
 */
package com.talrerex.android.vipbrands.ui.myAddress

interface MyAddressPresenter<V :MyAddressView> {

    fun getAddress(view: V, apiKey :String?, customerId:Int)
}
