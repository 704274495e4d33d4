/*
 * Wishlist callbacks: a tap, add to cart with product and wishlist ids, and unlike.
 */
package com.talrerex.android.vipbrands.event

import android.view.View

interface OnItemClickWishListListener {
    fun onItemClick(v: View, position: Int)
    fun onAddToCartClick(position: Int, productId: Int, wishListId: Int)
    fun onUnLikedItemClick(wishListId: Int, position: Int)

}
