/*
 * Fetches the shopping bag and wish list through NetworkModule, turns each reply into a badge
 * count on the view, and maps bottom tab ids to navigation labels. Each fetch builds a new
 * NetworkModule, runs the request on the io scheduler and delivers the reply on the Android main
 * thread, so view methods run on the UI thread. The reply's code string picks the branch: a failed
 * request or an unlisted code sets the badge to 0.
 */
package com.talrerex.android.vipbrands.ui.main

import android.util.Log
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.NetworkModule
import com.talrerex.android.vipbrands.eventbus.WishListUpdateBusService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class MainPresenterImpl<V: MainView> : MainPresenter<V>{
    override fun getShoppingBag(view: V, apiKey: String?, customerId: Int?) {
        NetworkModule().getShoppingBag("YOUR_SERVICE_TOKEN", apiKey, customerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { Log.d("TAG", "getShoppingBag: $it") }
                .doOnError { Log.d("TAG", "getShoppingBag: $it") }
                .subscribe({
                    when {
                        // The badge is the sum of qty over every item in result.set. Quantities 2
                        // and 3 give 5, and an empty set gives 0.
                        it.code.equals("200.0000") -> {
                            val qtys = it.result?.set?.size?.let { it1 ->
                                (0 until it1).map { i ->
                                    it.result.set[i].qty!!
                                }
                            }
                            // qtys is null when result or set is null. The badge is then left as
                            // it was.
                            if (qtys != null) {
                                view.shoppingBagSetBadgeCount(qtys.sum())
                            }
                        }
                        it.code.equals("404.0404") -> {
                            view.shoppingBagSetBadgeCount(0)
                        }
                        else -> {
                            view.shoppingBagSetBadgeCount(0)
                        }
                    }
                }, {
                    // A failed request also sets the badge to 0.
                    view.shoppingBagSetBadgeCount(0)
                })
    }

    override fun getWishList(view: V, apiKey: String?, customerId: Int?) {
        NetworkModule()
                .getWishList("YOUR_SERVICE_TOKEN", apiKey, customerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { Log.d("TAG", "getWishList: $it") }
                .doOnError { Log.d("TAG", "getWishList: $it") }
                .subscribe({
                    when {
                        it.code.equals("200.0000") -> {
                            // The wish list badge counts entries, not quantities. A 200 reply with
                            // a null set updates nothing and posts nothing.
                            if (it.result?.set?.size!=null){
                                view.wishListSetBadgeCount(it.result.set.size)
                                // A sticky post keeps the latest list for subscribers that
                                // register later.
                                EventBus.getDefault()
                                        .postSticky(WishListUpdateBusService(it.result.set, true))
                            }
                           }
                        it.code.equals("404.0404") -> {
                            view.wishListSetBadgeCount(0)
                            // A 404 reply posts a null list. Other codes and failed requests post
                            // nothing.
                            EventBus.getDefault()
                                    .postSticky(WishListUpdateBusService(null, true))
                        }
                        else -> {
                            view.wishListSetBadgeCount(0)
                        }
                    }
                }, {
                    view.wishListSetBadgeCount(0)
                })

    }

    override fun bottomOnTabSelect(view: V, tabId: Int) {
        // Tab ids not listed here are ignored.
        when (tabId) {
            R.id.navigation_shopping_bag -> view.navigate("Shopping Bag")
            R.id.navigation_my_account ->
               view.navigate("My Account")
            R.id.navigation_home -> view.navigate("Home")
            R.id.navigation_search -> view.navigate("Search")
            R.id.navigation_wishlist -> view.navigate("Wish List")
        }

    }
}
