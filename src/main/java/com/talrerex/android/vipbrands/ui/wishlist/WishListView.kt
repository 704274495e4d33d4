/*
 * The callbacks a wish-list presenter drives: emptyState with the wish set or null,
 * openWarningDialog for errors, and setProducts for related products.
 */
package com.talrerex.android.vipbrands.ui.wishlist

import com.talrerex.android.vipbrands.data.remote.model.wishlist.Set
import com.talrerex.android.vipbrands.data.remote.model.product.Set as ProductSet

interface WishListView {
    fun emptyState(set : ArrayList<Set>?)
    fun initViews()
    fun openWarningDialog(message: String)
    fun setProducts(products : ArrayList<ProductSet>)
}
