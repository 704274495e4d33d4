/*
 * Sends shopping-bag and wish-list requests through a new NetworkModule for each call, running
 * them on the io scheduler and delivering results on the Android main thread. Each response is
 * judged by its string code: the success code updates the view or the caller's wish list, while
 * any other code or a stream error opens a warning dialog with the message. Adding to or deleting
 * from the wish list is followed by getWishListNav, which fetches the list again and hands it to
 * the view, so the bottom navigation follows the server after each change. The presenter keeps no
 * state of its own.
 */
package com.talrerex.android.vipbrands.ui.searchProduct

import android.util.Log

import com.talrerex.android.vipbrands.data.NetworkModule
import com.talrerex.android.vipbrands.data.remote.model.wishlist.Set

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap

class SearchProductPresenterImpl<V : SearchProductView> : SearchProductPresenter<V> {

    override fun postShoppingBag(view: V, apiKey: String?, customerId: Int?, shoppingBag: HashMap<String, Int?>,sizeAvailable:Boolean) {
        // The map is cast to non-null values before the call; sizeAvailable is not sent, only
        // passed back to the view together with the totals.
        NetworkModule().postShoppingBag("YOUR_API_TOKEN",apiKey,customerId,shoppingBag as HashMap<String, Int>)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess{Log.d("TAG", "postShoppingBag: $it")}
            .doOnError{Log.d("TAG", "postShoppingBag: $it")}
            .subscribe({
                if (it.code=="200.0000"){
                    // A success response without a set leaves the view unchanged and opens no
                    // dialog.
                    if (it.result?.set!=null){
                        view.updateBottomNavigationShopping(it.result?.set?.totalQty,it.result?.set?.grandTotal,sizeAvailable)
                    }
                }else{
                    view.openWarningDialog(it.message.toString())
                }
            },{
                view.openWarningDialog(it.message.toString())
            })
    }

    override fun postWishList(view: V, apiKey: String?, customerId: Int?, product: HashMap<String, Int?>,wishList: ArrayList<Set>?) {
        NetworkModule().postWishList("YOUR_API_TOKEN",apiKey,customerId,product as HashMap<String, Int>)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess{Log.d("TAG", "postWishList: $it")}
            .doOnError{Log.d("TAG", "postWishList: $it")}
            .subscribe({ post ->
                if (post.code=="200.0000"){
                    // The caller's list is changed in place first, then fetched again so the view
                    // receives the server's copy; a null list skips the add but still triggers the
                    // fetch.
                    wishList?.add(post.result?.set!!)
                    getWishListNav(view,apiKey,customerId)
                }else{
                    view.openWarningDialog(post.message.toString())
                }
            },{
                view.openWarningDialog(it.message.toString())
            })
    }

    override fun deleteWishList(view: V, apiKey: String?, customerId: Int?, wishListId: Int?,wishList: ArrayList<Set>?) {
        NetworkModule().deleteWishList("YOUR_API_TOKEN",apiKey,customerId,wishListId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess{Log.d("TAG", "deleteWishList: $it")}
            .doOnError{Log.d("TAG", "deleteWishList: $it")}
            .subscribe({ post ->
                if (post.code=="200.0000"){
                    // Finds the first entry whose id equals wishListId, removes it, fetches the
                    // list again and leaves the callback; if no entry matches, nothing is fetched
                    // and no dialog appears.
                    wishList!!.size.let {
                        for (i in 0 until it){
                            if (wishListId==wishList[i]!!.id){
                                wishList.remove(wishList[i])
                                getWishListNav(view,apiKey,customerId)
                                return@subscribe
                            }
                        }
                    }
                }else{
                    view.openWarningDialog(post.message.toString())
                }
            },{
                view.openWarningDialog(it.message.toString())
            })
    }

    override fun getWishListNav(view: V, apiKey: String?, customerId: Int?) {
        NetworkModule().getWishList("YOUR_API_TOKEN",apiKey,customerId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess{Log.d("TAG", "getWishListNav: $it")}
            .doOnError{Log.d("TAG", "getWishListNav: $it")}
            .subscribe({
                if (it.code=="200.0000"){
                    view.updateBottomNavigation(it.result?.set)
                }else if (it.code=="404.0404"){
                    view.updateBottomNavigation(null)
                }else{
                    view.openWarningDialog(it.message.toString())
                }
            },{
                view.openWarningDialog(it.message.toString())
            })
    }
}
