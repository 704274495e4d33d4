/*
 * Declares the product detail operations a presenter runs for a view of type V. These cover
 * loading the product, related products, reviews and wishlist data, and posting wishlist,
 * review-check and shopping bag requests. Each call receives the view to work with, so one
 * implementation can serve any ProductDetailView.
 */
package com.talrerex.android.vipbrands.ui.productDetail

import com.talrerex.android.vipbrands.data.remote.model.product.Set

interface ProductDetailPresenter<V : ProductDetailView> {
    fun getProducts(view: V, id: Int?, fromDeeplink: Boolean)
    fun getProductRelated(view: V, id: Int?)
    fun getRelatedProducts(view: V, id: ArrayList<Int>?)
    fun getReviews(view: V, productId : Int?)
    fun postWishlist(view: V, apiKey: String?, customerId: Int?, product: HashMap<String, Int?>)
    fun deleteWishlist(view: V, apiKey: String?, customerId: Int?, product: Int?)
    fun getWishListDetail(
        view: V,
        apiKey: String?,
        customerId: Int?,
        position: Int?,
        products: ArrayList<Set>?
    )

    fun getWishListNav(view: V, apiKey: String?, customerId: Int?)
    fun checkReview(view: V, apiKey: String?, customerId: Int?, productId: Int?, openWriteReview: Boolean)
    fun postShoppingBag(view: V, apiKey: String?, customerId: Int?, shoppingBag: HashMap<String, Int?>, sizeAvailable: Boolean)
}
