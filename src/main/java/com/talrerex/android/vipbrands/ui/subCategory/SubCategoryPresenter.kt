/*
 * Operations a subcategory screen's presenter offers: loading the child categories of a parent,
 * adding to the shopping bag, and adding, listing or deleting wishlist items, each reporting back
 * through the given view.
 */
package com.talrerex.android.vipbrands.ui.subCategory

import com.talrerex.android.vipbrands.data.remote.model.wishlist.Set

interface SubCategoryPresenter<V : SubCategoryView> {

    fun getSubMobileCategories(view: V, parentId: Int?, language: String?)
    fun postShoppingBag(view: V, apiKey: String?, customerId: Int?, shoppingBag: HashMap<String, Int>)
    fun postWishList(view: V, apiKey: String?, customerId: Int?, product: HashMap<String, Int>, wishList: ArrayList<Set>? = null)
    fun getWishListNav(view: V, apiKey: String?, customerId: Int?, fromDetail: Boolean)
    fun deleteWishList(view: V, apiKey: String?, customerId: Int?, wishListId: Int?, wishList: ArrayList<Set>?)
}
