/*
 * Callbacks through which the presenter drives the category screen: render the loaded list, open a
 * sub-category or product screen, or show a warning dialog.
 */
package com.talrerex.android.vipbrands.ui.navCategory

import com.talrerex.android.vipbrands.data.remote.model.categoryTree.ChildrenPar
import com.talrerex.android.vipbrands.data.remote.model.categoryTree.Set
import com.talrerex.android.vipbrands.data.remote.model.product.Name

interface NavCategoryView {

    fun openFirstSubCategoryFragment(args: ChildrenPar?)

    fun onCategoriesLoaded(set: ArrayList<Set>)

    fun onProduct(categoryName: Name?, categoryId: Int?, categoryType: String?)

    fun openWarningDialog(message: String?)
}
