/*
 * Callbacks for the suggested-items screen: bag updates after a post, warning messages, and
 * opening product details from either a wishlist or a product list.
 */
package com.talrerex.android.vipbrands.ui.shopping.ShoppingSuggested

import com.talrerex.android.vipbrands.data.remote.model.wishlist.Set

/**
 * @usage     Responsible for Views of Shopping Suggested
 **/

interface ShoppingSuggestedView {
    fun openWarningDialog(message: String)
    fun updateBottomNavigationShopping(shoppingBag: Int?,total: Int?,sizeAvailable: Boolean)
    /**
     * wishList uses the wishlist model's Set, while products uses the product model's Set, so the
     * two lists hold different element types.
     */
    fun openProductDetail(
        wishList: ArrayList<Set>?,
        position: Int?,
        products: ArrayList<com.talrerex.android.vipbrands.data.remote.model.product.Set>?,
        addToCart: Boolean
    )
}
