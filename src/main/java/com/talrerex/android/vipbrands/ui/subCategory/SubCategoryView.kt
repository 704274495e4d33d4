/*
 * Callbacks a subcategory screen provides: setting up its views, loading and listing mobile
 * categories, updating the wishlist and shopping bag counters in the bottom navigation, opening
 * product details and showing warnings.
 */
package com.talrerex.android.vipbrands.ui.subCategory

interface SubCategoryView {

    fun initViews()
    fun getCategories()

    /**
     * SubCategoryPresenterImpl passes null here when the wishlist request returns code 404.0404.
     */
    fun updateBottomNavigation(wishList: ArrayList<com.talrerex.android.vipbrands.data.remote.model.wishlist.Set>?, fromDetail: Boolean)
    fun updateBottomNavigationShopping(shoppingBag: Int?, total: Int?)
    fun onSubMobileCategoriesLoaded(
        set: ArrayList<com.talrerex.android.vipbrands.data.remote.model.mobileCategories.Set>,
        language: String?
    )

    fun setAdapter(
        set: ArrayList<com.talrerex.android.vipbrands.data.remote.model.mobileCategories.Set>,
        language: String?,
        isLogin: Boolean,
        wishList: ArrayList<com.talrerex.android.vipbrands.data.remote.model.wishlist.Set>?
    )

    fun openProductDetail(
        wishList: ArrayList<com.talrerex.android.vipbrands.data.remote.model.wishlist.Set>?,
        position: Int?,
        product: com.talrerex.android.vipbrands.data.remote.model.product.Set?,
        addToCart: Boolean
    )

    fun openWarningDialog(message: String?)
}
