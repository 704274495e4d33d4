/*
 * Presenter contract: fetch the category tree and route a tapped category to its next screen.
 */
package com.talrerex.android.vipbrands.ui.navCategory

import com.talrerex.android.vipbrands.data.remote.model.categoryTree.Set

interface NavCategoryPresenter<V:NavCategoryView> {

    fun dataTransferFirstSubCategory(view: V, position: Int, categories: Set?)

    fun getTree(view: V)
}
