/*
 * Fetches the wish list and related products through NetworkModule, running each request on the io
 * scheduler and delivering it on the main thread. Response code strings are mapped onto
 * WishListView callbacks.
 */
package com.talrerex.android.vipbrands.ui.wishlist

import android.util.Log
import com.talrerex.android.vipbrands.data.NetworkModule
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class WishListPresenterImpl<V : WishListView> : WishListPresenter<V> {

    override fun getWishList(view: V, apiKey: String?, customerId: Int?) {
        NetworkModule().getWishList("YOUR_API_KEY", apiKey, customerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // "200.0000" hands over the wish set, "404.0404" counts as having no list, and
                    // any other code shows the server message.
                    when (it.code) {
                        "200.0000" -> {
                            // If the result or set is missing, emptyState receives null and the
                            // logout screen is shown.
                            val wish = it?.result?.set
                            view.emptyState(wish)
                        }
                        "404.0404" -> {
                            view.emptyState(null)
                        }
                        else -> {
                            view.openWarningDialog(it.message.toString())
                        }
                    }
                }, {
                    // Network or parsing errors show the throwable's message, which reads "null"
                    // when it has none.
                    view.openWarningDialog(it.message.toString())
                })
    }

    override fun getRelatedProducts(view: V, id: ArrayList<Int>?) {
        NetworkModule().getRelatedProducts("YOUR_API_KEY", id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    Log.d("TAG", "getRelatedProducts: $it")
                }.doOnError {
                    Log.d("TAG", "getRelatedProducts: $it")
                }
                .subscribe({
                    // Unlike getWishList, any other code is ignored without a dialog, and a null
                    // set posts nothing.
                    if (it.code == "200.0000") {
                        if (it.result?.set != null) {
                            view.setProducts(it.result?.set)
                        }
                    }
                }, {
                    view.openWarningDialog(it.message.toString())
                })
    }
}
