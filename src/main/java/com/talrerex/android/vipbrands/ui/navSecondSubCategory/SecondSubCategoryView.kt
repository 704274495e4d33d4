/*
 * Lists the calls the category fragment makes to fill its list and navigate back.
 */
package com.talrerex.android.vipbrands.ui.navSecondSubCategory

import com.talrerex.android.vipbrands.data.remote.model.categoryTree.Children

interface SecondSubCategoryView {
    fun initViews()
    fun onCategoriesLoaded(subCategories: ArrayList<Children>?)
    fun backToPreviousCategory()
}
