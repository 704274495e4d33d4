/*
 * Presenter for the search screen that keeps no state: each method sends one request and turns the
 * reply into one call on the view passed in. Only the code "200.0000" counts as success; any other
 * code opens the warning with the reply's own message. Hot searches go straight to the view. Best
 * sellers and search results go through checkForLogin, whose flags say whether the list is
 * popular, whether to send the search event and whether to scroll. getLoginWishList then hands
 * those products back together with the wish list.
 */
package com.talrerex.android.vipbrands.ui.search

import android.util.Log

import com.talrerex.android.vipbrands.data.NetworkModule
import com.talrerex.android.vipbrands.data.remote.model.product.Set

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Each call builds a fresh NetworkModule, runs on the io scheduler and answers the view on the
 * main thread. A failed request shows the throwable's message through openWarningDialog.
 */
class SearchPresenterImpl<V : SearchView> {

    fun getHotSearch(view: V) {
        NetworkModule().getHotSearch("YOUR_API_TOKEN")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { Log.d("TAG", "getHotSearch: $it") }
            .doOnError { Log.d("TAG", "getHotSearch: $it") }
            .subscribe({
                // A successful reply with no result set shows nothing at all, not even a warning.
                if (it.code == "200.0000") {
                    if (it.result?.set != null) view.showHotSearch(it.result.set)
                } else view.openWarningDialog(it.message.toString())
            }, {
                view.openWarningDialog(it.message.toString())
            })
    }

    /**
     * The best sellers shown before any search: not a search result, so no event and no scroll.
     */
    fun getSearchProducts(view: V) {
        NetworkModule().getSearchProduct("YOUR_API_TOKEN")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { Log.d("TAG", "getSearchProducts: $it") }
            .doOnError { Log.d("TAG", "getSearchProducts: $it") }
            .subscribe({
                if (it.code == "200.0000") {
                    // The flags are isPopular true, sendEvent false and scrollEnable false.
                    if (it.result?.set != null) view.checkForLogin(it.result.set, true, false, false)
                } else view.openWarningDialog(it.message.toString())
            }, {
                view.openWarningDialog(it.message.toString())
            })
    }

    /**
     * The search map is sent as given.
     */
    fun postSearchSuggestions(view: V, search: HashMap<String, Any>) {
        NetworkModule().postSearchSuggestions("YOUR_API_TOKEN", search)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { Log.d("TAG", "postSearchSuggestions: $it") }
            .doOnError { Log.d("TAG", "postSearchSuggestions: $it") }
            .subscribe({
                // Suggestions only help while typing, so a failure shows nothing.
                if (it.code == "200.0000" && it.result?.set != null) view.showSuggestions(it.result.set)
            }, {
                // Errors are only logged, and a non-200 reply is ignored above, so suggestions
                // never raise a dialog.
                Log.d("TAG", "postSearchSuggestions: $it")
            })
    }

    /**
     * sendEvent and scrollEnable pass through to checkForLogin unchanged, with isPopular false.
     */
    fun postSearch(view: V, search: HashMap<String, Any>, sendEvent: Boolean, scrollEnable: Boolean) {
        NetworkModule().postSearch("YOUR_API_TOKEN", search)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { Log.d("TAG", "postSearch: $it") }
            .doOnError { Log.d("TAG", "postSearch: $it") }
            .subscribe({
                // Unlike getHotSearch, a successful reply with no set also opens the warning,
                // showing that reply's message.
                if (it.code == "200.0000" && it.result?.set != null) {
                    view.checkForLogin(it.result.set, false, sendEvent, scrollEnable)
                } else view.openWarningDialog(it.message.toString())
            }, {
                view.openWarningDialog(it.message.toString())
            })
    }

    /**
     * Code "404.0404" is an empty wish list, so the products are shown with none liked.
     */
    fun getLoginWishList(view: V, apiKey: String?, customerId: Int?, products: ArrayList<Set>?, scrollEnable: Boolean) {
        NetworkModule().getWishList("YOUR_API_TOKEN", apiKey, customerId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { Log.d("TAG", "getLoginWishList: $it") }
            .doOnError { Log.d("TAG", "getLoginWishList: $it") }
            .subscribe({
                // Both success codes pass products through unchanged with isLogin true. Only the
                // wish list argument differs, and it is null for an empty list.
                when (it.code) {
                    "200.0000" -> view.onProductLoaded(it.result?.set, products, true, scrollEnable)
                    "404.0404" -> view.onProductLoaded(null, products, true, scrollEnable)
                    else -> view.openWarningDialog(it.message.toString())
                }
            }, {
                view.openWarningDialog(it.message.toString())
            })
    }
}
