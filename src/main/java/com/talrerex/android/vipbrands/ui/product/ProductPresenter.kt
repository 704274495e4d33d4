/*
 * Defines a presenter contract tied to a ProductView subtype, and each call receives the view it
 * reports to. The two product-listing queries return a Disposable, which the caller owns and
 * disposes. The other calls return nothing: they change the wishlist or shopping bag, or load the
 * wishlist and stories.
 */
package com.talrerex.android.vipbrands.ui.product

import com.talrerex.android.vipbrands.data.remote.model.wishlist.Set
import io.reactivex.disposables.Disposable

interface ProductPresenter<V: ProductView> {

    /**
     * Every filter is nullable, so which ones are left unset is up to the implementation.
     */
    fun getProducts(view: V,
                     offset : Int?,
                    categoryId : ArrayList<Int>?,
                    apiKey: String?,
                    customerId : Int?,
                    newsOnly: String?,
                    brandId: ArrayList<Int>?,
                    discountsOnly: String?,
                    minPrice: Int?,
                    maxPrice: Int?,
                    sort: String?,
                    categoryType: String?): Disposable

    /**
     * Takes the same filters as getProducts, but without apiKey or customerId.
     */
    fun getProduct(
        view: V,
        offset: Int?,
        categoryId: ArrayList<Int>?,
        newsOnly: String?,
        brandId: ArrayList<Int>?,
        discountsOnly: String?,
        minPrice: Int?,
        maxPrice: Int?,
        sort: String?,
        categoryType: String?): Disposable

    /**
     * The wishlist Set here is the wishlist model's Set, imported above.
     */
    fun postWishList(view: V, apiKey: String ?, customerId: Int?, product: HashMap<String,Int ?>?, wishList : ArrayList<Set>?)

    fun deleteWishList(view: V, apiKey: String ?, customerId: Int?, wishListId: Int?, wishList : ArrayList<Set>?)


    //shopping bag
    fun postShoppingBag(view: V, apiKey: String ?, customerId: Int?, shoppingBag : HashMap<String,Int ?>?,sizeAvailable: Boolean)

    fun getWishListNav(view : V, apiKey: String ?, customerId: Int?, fromDetail: Boolean)

    /**
     * Uses the product model's Set, which is a different type from the wishlist Set used by
     * postWishList and deleteWishList.
     */
    fun getLoginWishList(view: V, apiKey: String ?, customerId: Int?, products: ArrayList<com.talrerex.android.vipbrands.data.remote.model.product.Set>?)
    fun getStories( view: V, apiKey: String ?,category: ArrayList<Int>?, brand: ArrayList<Int>?, categoryType: String?)
}
