package com.talrerex.android.vipbrands.ui.wishlist.wishListLogin

import com.talrerex.android.vipbrands.data.NetworkModule
import com.talrerex.android.vipbrands.data.remote.model.wishlist.Set
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class WishListLoginPresenterImpl<V : WishListLoginView> {

    /**
     * Flag "n" shows the reloaded list; "y" (the entry was moved to the product detail) only
     * updates the badge and the event. A "404.0404" is an empty wish list.
     */
    fun getWishlist(view: V, apiKey: String?, customerId: Int?, flag: String) {
        NetworkModule().getWishList("YOUR_API_KEY", apiKey, customerId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                when (it.code) {
                    "200.0000" -> wishListLoaded(view, it.result?.set, apiKey, customerId, flag)
                    "404.0404" -> wishListLoaded(view, null, apiKey, customerId, flag)
                    else -> view.openWarningDialog(it.message.toString())
                }
            }, {
                view.openWarningDialog(it.message.toString())
            })
    }

    private fun wishListLoaded(view: V, wishList: ArrayList<Set>?, apiKey: String?, customerId: Int?, flag: String) {
        if (flag == "n") view.onProductLoaded(wishList, apiKey, customerId)
        view.wishlistBadgeCount(wishList)
        view.sendEventWishList(wishList)
    }

    fun deleteWishlist(view: V, apiKey: String?, customerId: Int?, wishListId: Int, flag: String) {
        NetworkModule().deleteWishList("YOUR_API_KEY", apiKey, customerId, wishListId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.code == "200.0000") getWishlist(view, apiKey, customerId, flag)
                else view.openWarningDialog(it.message.toString())
            }, {
                view.openWarningDialog(it.message.toString())
            })
    }

    /**
     * A product added to the bag leaves the wish list: the bag badge is refreshed and the entry
     * deleted, and the reloaded wish list decides where the view goes.
     */
    @Suppress("UNCHECKED_CAST")
    fun postShoppingBag(view: V, apiKey: String?, customerId: Int?, body: HashMap<String, Any?>, wishListId: Int) {
        // The values are Ints; a null "productOption" is left out of the JSON.
        NetworkModule().postShoppingBag("YOUR_API_KEY", apiKey, customerId, body as HashMap<String, Int>)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.code == "200.0000") {
                    getShoppingBag(view, apiKey, customerId)
                    deleteWishlist(view, apiKey, customerId, wishListId, "n")
                } else view.openWarningDialog(it.message.toString())
            }, {
                view.openWarningDialog(it.message.toString())
            })
    }

    private fun getShoppingBag(view: V, apiKey: String?, customerId: Int?) {
        NetworkModule().getShoppingBag("YOUR_API_KEY", apiKey, customerId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.code == "200.0000") view.updateBottomNavigationShopping(it.result?.set)
                else view.openWarningDialog(it.message.toString())
            }, {
                view.openWarningDialog(it.message.toString())
            })
    }
}
