/*
 * Declares what the shopping bag screen asks of its presenter: loading the bag from the server or
 * from local parameters, adding, changing and deleting bag entries, checkout and address lookup,
 * related and coupon products, wishlist and credit use. No view is held; each call receives the
 * view to act on as its first argument. The click listener passes the fragment itself in that
 * place.
 */
package com.talrerex.android.vipbrands.ui.shopping.shoppingFull

import android.content.Context

import com.talrerex.android.vipbrands.data.remote.model.checkout.OrderSummary

interface ShoppingBagFullPresenter<V: ShoppingBagFullView> {
    fun getShoppingBag(view: V, apiKey: String?, customerId: Int?, currency: com.talrerex.android.vipbrands.data.remote.model.country.Set?, initView: Boolean, sendEvent: Boolean, coupon: String?, useCredit: String?)
    fun getLocalShoppingbag(view: V, requestParams: HashMap<String, Any?>, initView: Boolean, sendEvent: Boolean, currency: com.talrerex.android.vipbrands.data.remote.model.country.Set?)
    fun postShoppingBag(view: V, apiKey: String?, customerId: Int?, requestParams: HashMap<String, Int?>)
    fun putShoppingBag(view: V, apiKey: String?, customerId: Int?, shoppingBagId: Int?, requestParams: HashMap<String, Int?>)
    /**
     * fromWishlist and lastProduct let a delete tell a wishlist move apart from an ordinary one
     * and flag the final item. The click listener passes true and the fragment's isLastItem.
     */
    fun deleteShoppingBag(view: V, apiKey: String?, customerId: Int?, shoppingBagId: Int?, fromWishlist: Boolean?, lastProduct: Boolean)
    fun postCheckout(view: V, apiKey: String?, country: Int?, customerId: Int?, requestParams: HashMap<String, Any?>)
    fun getAddress(view: V, context: Context?, apiKey: String?, customerId: Int?, checkout: com.talrerex.android.vipbrands.data.remote.model.checkout.Set, orderSummary: OrderSummary?)
    fun getRelatedProducts(view: V, productId: java.util.ArrayList<Int>)
    fun getCouponProducts(view: V, couponProducts: HashMap<String, Any?>)
    fun getProduct(view: V, productId: Int?, context: Context?)
    fun getWishListNav(view: V, apiKey: String?, customerId: Int?)
    fun getCoupon(view: V, apiKey: String?, couponCode: HashMap<String, Any?>)
    fun postWishlist(view: V, apiKey: String?, customerId: Int?, product: HashMap<String, Int?>)
    fun useCredit(view: V, apiKey: String?, customerId: Int?, credit: String?, useCredit: Boolean?)
}
