/*
 * Runs each subcategory screen request through NetworkModule as an RxJava call, logs the outcome
 * and hands results or error messages back to the view passed in. Every call does its work on the
 * IO scheduler and delivers on the Android main thread. A response counts as success only when its
 * code string equals "200.0000". Adding or deleting a wishlist item first edits the caller's list
 * in place, then calls getWishListNav to refresh the bottom navigation.
 */
package com.talrerex.android.vipbrands.ui.subCategory

import android.util.Log

import com.talrerex.android.vipbrands.data.NetworkModule
import com.talrerex.android.vipbrands.data.remote.model.wishlist.Set

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SubCategoryPresenterImpl<V : SubCategoryView> : SubCategoryPresenter<V> {

    override fun getSubMobileCategories(view: V, parentId: Int?, language: String?) {

        val api = NetworkModule().getSubMobileCategories("YOUR_API_KEY", parentId, language)

        // Subscribing on IO keeps the network work off the main thread; observing on main lets the
        // callbacks touch views.
        api.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { Log.d("TAG", "getSubMobileCategories: $it") }
            .doOnError { Log.d("TAG", "getSubMobileCategories: $it") }
            .subscribe({
                if (it.code == "200.0000") {
                    // A 200 response with no result set calls nothing on the view, so no dialog
                    // appears either.
                    if (it.result?.set != null) {

                        view.onSubMobileCategoriesLoaded(it.result?.set, language)
                    }
                } else {
                    view.openWarningDialog(it.message.toString())
                }
            }, {
                // Network or parsing failures end up here and show the throwable's message, which
                // prints as "null" when it has none.
                view.openWarningDialog(it.message.toString())
            })
    }

    override fun postShoppingBag(
        view: V,
        apiKey: String?,
        customerId: Int?,
        shoppingBag: HashMap<String, Int>
    ) {
        val api =
            NetworkModule().postShoppingBag("YOUR_API_KEY", apiKey, customerId, shoppingBag)
        api.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { Log.d("TAG", "postShoppingBag: $it") }
            .doOnError { Log.d("TAG", "postShoppingBag: $it") }
            .subscribe({
                if (it.code == "200.0000") {
                    // The bottom navigation gets the bag's total quantity and grand total from the
                    // response, either of which may be null.
                    if (it.result?.set != null) {
                        view.updateBottomNavigationShopping(
                            it.result?.set?.totalQty,
                            it.result?.set?.grandTotal
                        )
                    }
                } else {
                    view.openWarningDialog(it.message.toString())
                }
            }, {
                view.openWarningDialog(it.message.toString())
            })
    }

    override fun postWishList(
        view: V,
        apiKey: String?,
        customerId: Int?,
        product: HashMap<String, Int>,
        wishList: ArrayList<Set>?
    ) {
        val api = NetworkModule().postWishList("YOUR_API_KEY", apiKey, customerId, product)
        api.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { Log.d("TAG", "postWishList: $it") }
            .doOnError { Log.d("TAG", "postWishList: $it") }
            .subscribe({
                // On success the returned item is appended to the caller's list before the
                // wishlist is reloaded with fromDetail false.
                if (it.code == "200.0000") {
                    wishList?.add(it.result?.set!!)
                    getWishListNav(view, apiKey, customerId, false)
                } else {
                    view.openWarningDialog(it.message.toString())
                }
            }, {
                view.openWarningDialog(it.message.toString())
            })
    }

    override fun getWishListNav(view: V, apiKey: String?, customerId: Int?, fromDetail: Boolean) {
        val api = NetworkModule().getWishList("YOUR_API_KEY", apiKey, customerId)
        api.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { Log.d("TAG", "getWishListNav: $it") }
            .doOnError { Log.d("TAG", "getWishListNav: $it") }
            .subscribe({
                if (it.code == "200.0000") {
                    view.updateBottomNavigation(it.result?.set, fromDetail)
                } else if (it.code == "404.0404") {
                    view.updateBottomNavigation(null, fromDetail)
                } else {
                    view.openWarningDialog(it.message.toString())
                }
            }, {
                view.openWarningDialog(it.message.toString())
            })
    }

    override fun deleteWishList(
        view: V,
        apiKey: String?,
        customerId: Int?,
        wishListId: Int?,
        wishList: ArrayList<Set>?
    ) {
        val api = NetworkModule().deleteWishList("YOUR_API_KEY", apiKey, customerId, wishListId)
        api.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { Log.d("TAG", "deleteWishList: $it") }
            .doOnError { Log.d("TAG", "deleteWishList: $it") }
            .subscribe({
                if (it.code == "200.0000") {
                    // Only the first entry whose id matches is removed, and the loop stops at once
                    // because removal shifts later indices and the range was fixed from the
                    // original size. Example: ids [4, 7, 9] with wishListId 7 remove index 1,
                    // leaving [4, 9], then reload. With no match the list is unchanged and no
                    // reload happens.
                    for (index in 0 until wishList!!.size) {
                        if (wishListId == wishList[index].id) {
                            wishList.remove(wishList[index])
                            getWishListNav(view, apiKey, customerId, false)
                            break
                        }
                    }
                } else {
                    view.openWarningDialog(it.message.toString())
                }
            }, {
                view.openWarningDialog(it.message.toString())
            })
    }
}
