/*
 * Presenter contract for the bag: load it for a customer with coupon and credit options, or fetch
 * related products by id.
 */
package com.talrerex.android.vipbrands.ui.shopping

import java.util.ArrayList

interface ShoppingBagPresenter<V: ShoppingBagView> {

    fun getShoppingBag (view: V, apiKey: String?, customerId: Int?, coupon: String?, useCredit: String?)

    fun getRelatedProducts (view: V, id: ArrayList<Int>?)
}
