/*
 * Callback contract for the product detail screen. The presenter in this package calls only the
 * result methods (wish list, bag, reviews, related products, counter, navigation and warning
 * dialog), always from the main thread, and does not call the others.
 */
package com.talrerex.android.vipbrands.ui.productDetail

import com.talrerex.android.vipbrands.data.remote.model.counter.Counter
import com.talrerex.android.vipbrands.data.remote.model.product.Option
import com.talrerex.android.vipbrands.data.remote.model.product.Set
import com.talrerex.android.vipbrands.data.remote.model.writeReview.Reviews

import java.util.ArrayList

interface ProductDetailView {
    fun initViews()
    fun openWarningDialog(message: String)
    fun getProductOption(set: Set?, apiKey: String?, customerId: Int?, fromSize: Boolean)
    /**
     * Receives the bag's total quantity and grand total after an add, plus the sizeAvailable flag
     * the caller gave postShoppingBag.
     */
    fun sendShoppingBagEvent(shoppingBag: Int?, total: Int?, sizeAvailable: Boolean)
    fun onProductRelatedLoaded(set: ArrayList<Set>)
    fun showProductDetail(product: Set?)
    fun showViewCartDialog()
    /**
     * Null means the server answered "404.0404", or a successful answer carried no list.
     */
    fun sendWishListEvent(wishList: ArrayList<com.talrerex.android.vipbrands.data.remote.model.wishlist.Set>?)
    fun setReviewCheck(check: Boolean?, openWriteReview: Boolean)
    fun setReviews(reviews: ArrayList<Reviews>?)
    fun addRecommendedProduct(products: ArrayList<Set>?)
    fun postShoppingBag(
        apiKey: String?,
        customerId: Int?,
        option: Option?,
        set: Set?,
        sizeAvailable: Boolean
    )
    fun showSizeDialog(
        options: ArrayList<String?>?,
        set: Set?,
        apiKey: String?,
        customerId: Int?,
        fromSize: Boolean
    )
    fun checkWishlistAdded(isAdded: Boolean)
    fun loadGallery()
    fun initializeCounter(countdown: Counter?)
    fun navigateProduct(products: Set?, countdown: Counter?)
    /**
     * position and products come back exactly as the caller gave them to getWishListDetail;
     * wishList is null on a "404.0404" answer.
     */
    fun openProductDetail(wishList: ArrayList<com.talrerex.android.vipbrands.data.remote.model.wishlist.Set>?, position: Int?, products: ArrayList<Set>?)
}
