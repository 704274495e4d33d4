/*
 * Sets out the order summary presenter: each call takes the view to notify, an API key and a
 * customer id, for checkout, coupons, deletion and address lookup.
 */
package com.talrerex.android.vipbrands.ui.orderSummary

import java.util.HashMap

interface OrderSummaryPresenter <V: OrderSummaryView>{
    fun postCheckout(view: V , apiKey: String?, country: Int? , customerId:Int? ,shoppingBag:HashMap<String,Any?>)
    fun postCoupon(view: V , apiKey: String?, customerId: Int? , orderId:Int? , coupon:HashMap<String,String?>)
    fun deleteCheckout(view: V , apiKey: String?, customerId: Int? , orderId:Int?)
    fun getAddress(view: V , apiKey: String?, customerId:Int?)
}
