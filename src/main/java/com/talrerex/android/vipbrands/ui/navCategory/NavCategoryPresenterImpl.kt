/*
 * Loads the category tree from NetworkModule and turns a tapped category into either a
 * sub-category or a product navigation on the view. getTree runs the request on the io scheduler
 * and delivers the result or an error message to the view on the main thread.
 */
package com.talrerex.android.vipbrands.ui.navCategory

import android.util.Log
import com.talrerex.android.vipbrands.data.NetworkModule
import com.talrerex.android.vipbrands.data.remote.model.categoryTree.ChildrenPar
import com.talrerex.android.vipbrands.data.remote.model.categoryTree.Set
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NavCategoryPresenterImpl<V : NavCategoryView> : NavCategoryPresenter<V> {

    override fun getTree(view: V) {

        val app_key = "YOUR_APP_KEY"

        // The request runs on an io thread and the result is observed on the main thread, so view
        // callbacks may touch UI.
        val obj = NetworkModule().getTree(app_key)
        obj
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    Log.d("TAG", "getTree: $it")
                }
                .doOnError {
                    Log.d("TAG", "getTree: $it")
                }
                .subscribe({

                    // Only the exact string "200.0000" counts as success. A success code with a
                    // null set does nothing, with no list and no dialog.
                    if (it.code == "200.0000") {
                        if (it.result?.set != null) {
                            Log.d("TAG", "getTree: ${it.message}")
                            view.onCategoriesLoaded(it.result?.set)
                        }
                    } else
                        view.openWarningDialog("${it.message}")

                }) {
                    // Transport or parsing failures surface the throwable's message, which may be
                    // null, in the same dialog.
                    view.openWarningDialog(it.message)
                }
    }

    override fun dataTransferFirstSubCategory(view: V, position: Int, categories: Set?) {

        // For example, a set with children at row 2 opens the sub-category screen with
        // ChildrenPar(2, children). A set without children goes to the product screen with its
        // category id, name and type. A null set calls onProduct with three nulls.
        if (categories?.children != null)
            view.openFirstSubCategoryFragment(ChildrenPar(position, categories.children))
        else {
            val id = categories?.category?.id
            val name = categories?.category?.name

            view.onProduct(name, id, categories?.type)
        }
    }
}
