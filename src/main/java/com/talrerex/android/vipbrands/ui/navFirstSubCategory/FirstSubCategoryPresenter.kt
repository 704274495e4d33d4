/*
 * Declares the one step that routes a tapped category to a deeper level or to its products.
 */
package com.talrerex.android.vipbrands.ui.navFirstSubCategory

import com.talrerex.android.vipbrands.data.remote.model.categoryTree.Children

import java.util.ArrayList

interface FirstSubCategoryPresenter<in V : FirstSubCategoryView> {

    fun dataTransferSecondSubCategory(view: V, position: Int, categories: ArrayList<Children>?)

}
