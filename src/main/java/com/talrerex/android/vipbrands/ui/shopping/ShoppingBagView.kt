/*
 * Callbacks that ShoppingBagPresenterImpl invokes on the main thread; emptyState receives null
 * when the bag comes back with the 404 code.
 */
package com.talrerex.android.vipbrands.ui.shopping

import com.talrerex.android.vipbrands.data.remote.model.product.Set
import com.talrerex.android.vipbrands.data.remote.model.shoppingBag.Results

/**
 * @usage     Responsible for Views of Shopping Bag
 **/

interface ShoppingBagView {

    fun initViews()

    fun emptyState(result: Results?)

    fun setProducts(products: ArrayList<Set>)

    fun openWarningDialog(message: String)
}
