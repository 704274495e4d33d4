/*
 * Callbacks the fragment implements so the presenter can drive it: load the list, open the next
 * level, go back, or open the products for a category.
 */
package com.talrerex.android.vipbrands.ui.navFirstSubCategory

import com.talrerex.android.vipbrands.data.remote.model.categoryTree.Children
import com.talrerex.android.vipbrands.data.remote.model.categoryTree.ChildrenPar
import com.talrerex.android.vipbrands.data.remote.model.product.Name

import java.util.ArrayList

interface FirstSubCategoryView {

    fun initViews()

    fun onCategoriesLoaded(position: Int?, subCategories: ArrayList<Children>?)

    fun openSecondSubCategoryFragment(args: ChildrenPar?)

    fun backToPreviousCategory()

    fun onProduct(categoryName: Name?, categoryId: Int?, categoryType: String?)

}
