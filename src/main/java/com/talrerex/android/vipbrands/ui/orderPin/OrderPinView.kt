/*
 * Callbacks the PIN presenter drives in order: postData after sign-in, getShoppingBag after the
 * bag upload, dataTransferCheckout with the bag read back, and dataTransferOrderSummary after
 * checkout. The next screen is then one of the two open methods.
 */
package com.talrerex.android.vipbrands.ui.orderPin

import com.talrerex.android.vipbrands.data.remote.model.checkout.OrderSummary
import com.talrerex.android.vipbrands.data.remote.model.checkout.Set
import com.talrerex.android.vipbrands.data.remote.model.country.Set as CountrySet
import com.talrerex.android.vipbrands.data.remote.model.register.Customer
import com.talrerex.android.vipbrands.data.remote.model.shoppingBag.Set as ShoppingBagSet
import com.talrerex.android.vipbrands.data.remote.model.user.User

/**
 * Screen contract of the guest PIN sign-in before checkout; Set is the checkout.
 */
interface OrderPinView {
    fun initView()
    fun getShoppingBag(apiKey: String?, customerId: Int?)
    fun getUserCurrency()
    fun loginOnClick()
    fun postData(user: User, customer: Customer?)
    fun openOrderAddress(checkout: Set, orderSummary: OrderSummary?)
    fun openOrderSummaryActivity(checkout: Set, orderSummary: OrderSummary?)
    fun openWarningDialog(message: String)
    /**
     * products is the shopping bag as read back from the server, with the currency to price it in.
     */
    fun dataTransferCheckout(products: ArrayList<ShoppingBagSet>, apiKey: String?, customerId: Int?, currency: CountrySet?)
    fun dataTransferOrderSummary(checkout: Set, orderSummary: OrderSummary?, apiKey: String?, customerId: Int?)
}
