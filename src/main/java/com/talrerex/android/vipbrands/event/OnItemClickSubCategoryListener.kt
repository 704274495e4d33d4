/*
 * Four callbacks: a tap with an optional wishlist id, like with the product and current wishlist,
 * unlike with a non-null wishlist id, and add to cart.
 */
package com.talrerex.android.vipbrands.event

import android.view.View

import com.talrerex.android.vipbrands.data.remote.model.product.Set
import com.talrerex.android.vipbrands.data.remote.model.wishlist.Set as WishListSet

import java.util.ArrayList

interface OnItemClickSubCategoryListener {
    fun onItemClick(v: View, position: Int, wishListId: Int?)
    fun onLikedItemClick(product: Set, wishList: ArrayList<WishListSet>)
    fun onUnLikedItemClick(wishListId: Int, wishList: ArrayList<WishListSet>)
    fun addToCartClick(position: Int)
}
