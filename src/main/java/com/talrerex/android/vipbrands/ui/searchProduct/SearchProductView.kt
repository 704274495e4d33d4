/*
 * Holds the callbacks the search-product screen implements: the presenter reports bag totals,
 * wish-list contents and warnings through them, while the size, option, detail and bag methods
 * carry a chosen product and its list position between dialogs and requests.
 */
package com.talrerex.android.vipbrands.ui.searchProduct

import com.talrerex.android.vipbrands.data.remote.model.product.Option
import com.talrerex.android.vipbrands.data.remote.model.product.Set as ProductSet
import com.talrerex.android.vipbrands.data.remote.model.wishlist.Set as WishListSet

import java.util.ArrayList

interface SearchProductView {
    fun showViewCartDialog()
    /**
     * sizeAvailable is echoed unchanged from the presenter's postShoppingBag call.
     */
    fun updateBottomNavigationShopping(shoppingBag:Int?,total:Int?,sizeAvailable: Boolean)
    fun updateBottomNavigation(wishList:ArrayList<WishListSet>?)
    fun openWarningDialog(message:String)
    fun openProductDetail(wishList:ArrayList<WishListSet>?,position:Int?,products:ArrayList<ProductSet>?,addToCart:Boolean)
    fun getProductOption(set:ProductSet?, list: ArrayList<ProductSet>?,position: Int,apiKey:String?,customerId:Int?)
    fun showSizeDialog(options: ArrayList<String>?,set:ProductSet?, list: ArrayList<ProductSet>?, position: Int, apiKey: String?, customerId:Int?)
    fun postShoppingBag(apiKey:String?,customerId:Int?,option:Option?,set:ProductSet?,sizeAvailable:Boolean)
}
