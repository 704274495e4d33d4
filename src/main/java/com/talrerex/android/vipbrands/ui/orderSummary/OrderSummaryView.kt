/*
 * Receives the summary presenter's results: a fresh checkout, a coupon outcome whose values may be
 * null, the address list, and error messages to show.
 */
package com.talrerex.android.vipbrands.ui.orderSummary

import com.talrerex.android.vipbrands.data.remote.model.address.AddressModel
import com.talrerex.android.vipbrands.data.remote.model.checkout.OrderSummary
import com.talrerex.android.vipbrands.data.remote.model.checkout.Set

/**
 * Callbacks of the order summary screen; Set is the checkout.
 */
interface OrderSummaryView {
    fun getUserCurrency()
    fun onAddressLoaded(address: ArrayList<AddressModel>)
    fun openWarningDialog(message: String)
    fun controlCoupon(orderValue: Set?, orderSummaryForPayment: OrderSummary?)
    fun setOrderSummary(checkout: Set, checkoutOrderSummary: OrderSummary?)
}
