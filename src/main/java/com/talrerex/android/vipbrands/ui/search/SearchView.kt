package com.talrerex.android.vipbrands.ui.search

import com.talrerex.android.vipbrands.data.remote.model.product.Set
import com.talrerex.android.vipbrands.data.remote.model.search.HotSearchSet

/**
 * The presenter calls these on the main thread. scrollEnable is true for a search result and
 * false for the best-seller list shown before any search.
 */
interface SearchView {
    fun initViews()
    fun getSharedPreferences()
    fun checkForLogin(products: ArrayList<Set>, isPopular: Boolean, sendEvent: Boolean, scrollEnable: Boolean)
    /**
     * A null wishList means the server reported no wish list entries.
     */
    fun onProductLoaded(wishList: ArrayList<com.talrerex.android.vipbrands.data.remote.model.wishlist.Set>?, products: ArrayList<Set>?, isLogin: Boolean, scrollEnable: Boolean)
    fun openWarningDialog(message: String)
    fun showSuggestions(suggestions: List<String>)
    fun sendSearchEvent()
    fun showHotSearch(hotSearchSets: ArrayList<HotSearchSet>)
}
