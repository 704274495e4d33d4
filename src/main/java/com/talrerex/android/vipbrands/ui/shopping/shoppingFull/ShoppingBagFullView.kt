/*
 * Lists the callbacks the shopping bag screen provides: showing loaded bag contents, switching to
 * the empty-bag screen, and moving to address entry, order summary, product detail or the
 * wishlist. It also covers badge and bottom navigation updates, suggested products, coupon
 * control, saving credit use and warning dialogs.
 */
package com.talrerex.android.vipbrands.ui.shopping.shoppingFull

import android.content.Context

import com.talrerex.android.vipbrands.data.remote.model.checkout.OrderSummary
import com.talrerex.android.vipbrands.data.remote.model.coupon.Set
import com.talrerex.android.vipbrands.data.remote.model.shoppingBag.Results
import com.talrerex.android.vipbrands.data.remote.model.shoppingBag.ShoppingBagSummary

interface ShoppingBagFullView {
    /**
     * Unlike updateProductsLoaded below, this carries whether the change came from the wishlist
     * and whether the bag is now empty.
     */
    fun updateProductLoaded(fromWishList: Boolean?, shoppingBagEmpty: Boolean)
    fun onProductLoaded(result: Results?, apiKey: String?, customerId: Int?, currency: com.talrerex.android.vipbrands.data.remote.model.country.Set?, initView: Boolean)
    fun openShoppingBagEmptyFragment()
    fun getUserCurrency()
    fun shoppingBagSetBadgeCount(itemId: Int?)
    fun initView(isCall: Boolean)
    /**
     * The click listener calls this right after writing a quantity change to the local store.
     */
    fun updateProductsLoaded()
    fun sendEvent(products: java.util.ArrayList<com.talrerex.android.vipbrands.data.remote.model.shoppingBag.Set>?, shoppingBagSummary: ShoppingBagSummary?)
    fun openNewAddress(context: Context?, checkout: com.talrerex.android.vipbrands.data.remote.model.checkout.Set, orderSummary: OrderSummary?)
    fun openOrderSummary(context: Context?, checkout: com.talrerex.android.vipbrands.data.remote.model.checkout.Set, orderSummary: OrderSummary?)
    fun dataTransferOrderSummary(checkout: com.talrerex.android.vipbrands.data.remote.model.checkout.Set, orderSummary: OrderSummary?, apiKey: String?, customerId: Int?)
    fun setSuggestedProducts(products: java.util.ArrayList<com.talrerex.android.vipbrands.data.remote.model.product.Set>?)
    fun setNoProduct()
    fun onProductDetail(product: com.talrerex.android.vipbrands.data.remote.model.product.Set?, context: Context?)
    /**
     * Set here is the coupon model brought in by the import above. The other Set types in this
     * interface are written with their full package.
     */
    fun controlCoupon(total: Set)
    fun updateBottomNavigation(wishList: java.util.ArrayList<com.talrerex.android.vipbrands.data.remote.model.wishlist.Set>?)
    fun saveUseCreditPreference(creditUseStatus: String?, isSave: Boolean?)
    fun openWishList()
    fun openWarningDialog(message: String?)
    fun removeCoupon()
}
