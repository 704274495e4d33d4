/*
 * Five callbacks: item and story taps by position with an optional wishlist id, like and unlike
 * with the current wishlist, and add to cart.
 */
package com.talrerex.android.vipbrands.event

import android.view.View

import com.talrerex.android.vipbrands.data.remote.model.product.Set
import com.talrerex.android.vipbrands.data.remote.model.wishlist.Set as WishListSet

import java.util.ArrayList

interface ItemClick {
    fun onItemClick(v: View, position: Int, wishListId: Int?)
    fun storyClick(position: Int, wishListId: Int?)
    /**
     * Liking passes the whole product Set, while unliking passes only a non-null wishlist id.
     */
    fun onLikedItemClick(product: Set, wishList: ArrayList<WishListSet>)
    fun onUnLikedItemClick(wishListId: Int, wishList: ArrayList<WishListSet>)
    fun addToCartClick(position: Int)
}
