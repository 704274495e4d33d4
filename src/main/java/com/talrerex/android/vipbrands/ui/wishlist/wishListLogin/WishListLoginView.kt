/*
 * Callbacks for the signed-in wish list screen. They cover the loaded list, the badge and
 * analytics updates, the bag badge and warnings, and the steps from a chosen entry through its
 * options and size dialog to adding it to the bag. Each bag step carries apiKey, customerId and
 * wishListId forward, so the final post can also delete that entry from the wish list.
 */
package com.talrerex.android.vipbrands.ui.wishlist.wishListLogin

import com.talrerex.android.vipbrands.data.remote.model.product.Option
import com.talrerex.android.vipbrands.data.remote.model.wishlist.Set
import com.talrerex.android.vipbrands.data.remote.model.product.Set as ProductSet
import com.talrerex.android.vipbrands.data.remote.model.shoppingBag.Set as ShoppingBagSet

interface WishListLoginView {
    /**
     * products is null when the server reported an empty wish list.
     */
    fun onProductLoaded(products: ArrayList<Set>?, apiKey: String?, customerId: Int?)
    fun getProductDetail(wishList: Set?)
    fun getProductOption(set: ProductSet?, apiKey: String?, customerId: Int?, wishListId: Int)
    fun showSizeDialog(options: ArrayList<String>?, set: ProductSet?, apiKey: String?, customerId: Int?, wishListId: Int)
    fun postShoppingBag(apiKey: String?, customerId: Int?, size: Option?, set: ProductSet?, wishListId: Int)
    fun openWarningDialog(message: String)
    fun updateBottomNavigationShopping(shoppingBag: ArrayList<ShoppingBagSet>?)
    fun sendEventWishList(wishList: ArrayList<Set>?)
    fun wishlistBadgeCount(wishList: ArrayList<Set>?)
}
