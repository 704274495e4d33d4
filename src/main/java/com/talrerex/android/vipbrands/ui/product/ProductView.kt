/*
 * Contract the product screen fulfils for ProductPresenterImpl, which calls these methods on the
 * main thread with the results of product, wishlist, shopping bag and story requests. Extending
 * LifecycleOwner makes the screen expose its lifecycle as well.
 */
package com.talrerex.android.vipbrands.ui.product

import androidx.lifecycle.LifecycleOwner

import com.talrerex.android.vipbrands.data.remote.model.product.Option
import com.talrerex.android.vipbrands.data.remote.model.product.Result
import com.talrerex.android.vipbrands.data.remote.model.product.Set
import com.talrerex.android.vipbrands.data.remote.model.productStory.Item

interface ProductView : LifecycleOwner {
    fun updateToolbar(categoryName: String?)
    fun initView()
    fun getProductOption(
        product: Set?,
        productOption: ArrayList<Set>?,
        position: Int,
        apiKey: String?,
        customerId: Int?
    )
    fun openProductDetail(wishList: ArrayList<com.talrerex.android.vipbrands.data.remote.model.wishlist.Set>?, position: Int?, products: ArrayList<Set>?, addToCart: Boolean)
    fun showSizeDialog(
        options: ArrayList<String>?,
        data: Set?,
        products: ArrayList<Set>?,
        position: Int,
        apiKey: String?,
        customerId: Int?
    )

    /**
     * Receives each non-empty set returned by the presenter's getProducts.
     */
    fun load(products: ArrayList<Set>?)
    /**
     * wishList is null when the wishlist request returned code "404.0404"; isLogin is true from
     * the presenter.
     */
    fun onProductLoaded(wishList: ArrayList<com.talrerex.android.vipbrands.data.remote.model.wishlist.Set>?, products: ArrayList<Set>?,isLogin : Boolean)
    fun stopLoading()

    fun openWarningDialog(message : String)

    fun showViewCartDialog()

    fun updateBottomNavigation(wishList: ArrayList<com.talrerex.android.vipbrands.data.remote.model.wishlist.Set>?, fromDetail: Boolean)

    /**
     * sizeAvailable is the flag the caller passed to the presenter's postShoppingBag, returned
     * unchanged.
     */
    fun updateBottomNavigationShopping(shoppingBag: Int?, total: Int?, sizeAvailable: Boolean)

    fun postShoppingBag(
        apiKey: String?,
        customerId: Int?,
        option: Option?,
        product: Set?,
        sizeAvailable: Boolean
    )

    fun getSharedPreferences()
    /**
     * Called only when a getProduct reply without code "200.0000" came from a request that had
     * both minPrice and maxPrice.
     */
    fun openWarningDialogForFilter(message: String)

    /**
     * Receives getProduct's result whenever its set is non-null, even when the set is empty.
     */
    fun checkForLogin(result: Result)
    fun showStories(storyItems: ArrayList<Item>)

}
