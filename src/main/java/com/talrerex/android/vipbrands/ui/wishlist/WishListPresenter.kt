/*
 * The contract for loading a user's wish list and the products related to it into a view.
 */
package com.talrerex.android.vipbrands.ui.wishlist

interface WishListPresenter<V : WishListView> {
    fun getWishList(view: V, apiKey: String?, customerId: Int?)
    fun getRelatedProducts(view: V, id: ArrayList<Int>?)
}
