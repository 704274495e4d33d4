/*
 * Declares the operations a search-product screen calls for bag and wish-list changes; each takes
 * the view to report back to, plus a nullable API key and customer id that are passed on to the
 * network calls.
 */
package com.talrerex.android.vipbrands.ui.searchProduct

import com.talrerex.android.vipbrands.data.remote.model.wishlist.Set

import java.util.ArrayList
import java.util.HashMap

interface SearchProductPresenter<V: SearchProductView>{
    fun getWishListNav(view:V,apiKey:String?,customerId:Int?)
    fun postShoppingBag(view: V,apiKey: String?,customerId: Int?,shoppingBag:HashMap<String,Int?>,sizeAvailable:Boolean)
    fun postWishList(view:V,apiKey: String?,customerId: Int?,product:HashMap<String,Int?>,wishList:ArrayList<Set>?)
    fun deleteWishList(view:V,apiKey: String?,customerId: Int?,wishListId:Int?,wishList:ArrayList<Set>?)
}
