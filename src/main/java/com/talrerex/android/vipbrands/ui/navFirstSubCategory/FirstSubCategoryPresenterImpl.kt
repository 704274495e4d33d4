/*
 * Routes a tapped category by its index in the list. If that entry has children, the view opens
 * the next level with ChildrenPar(position, children). Otherwise the view opens products using the
 * entry's name, id and type.
 */
package com.talrerex.android.vipbrands.ui.navFirstSubCategory

import com.talrerex.android.vipbrands.data.remote.model.categoryTree.Children
import com.talrerex.android.vipbrands.data.remote.model.categoryTree.ChildrenPar

import java.util.ArrayList

class FirstSubCategoryPresenterImpl<V : FirstSubCategoryView> : FirstSubCategoryPresenter<V> {

    override fun dataTransferSecondSubCategory(view: V, position: Int, categories: ArrayList<Children>?) {
        categories!![position].children?.let {
            view.openSecondSubCategoryFragment(ChildrenPar(position, it))
        } ?: view.onProduct(categories[position].category?.name, categories[position].category?.id, categories[position].category?.type)
    }

}
