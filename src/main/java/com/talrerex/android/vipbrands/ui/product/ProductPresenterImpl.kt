/*
 * Presenter that sends product, wishlist, shopping bag and story requests through a new
 * NetworkModule on every call and turns each reply into calls on the given ProductView. Every
 * chain subscribes on the io scheduler and observes on the Android main thread, so all view
 * callbacks run on the UI thread. doOnSuccess and doOnError log the raw reply or error before the
 * subscribe handlers run. Replies are branched on their code string: "200.0000" takes the data
 * path, the wishlist reads treat "404.0404" as an empty wishlist, and most other codes or thrown
 * errors open a warning dialog with the message. Adding or deleting a wishlist entry changes the
 * caller's list in place and then calls getWishListNav to refresh the bottom navigation.
 */
package com.talrerex.android.vipbrands.ui.product

import android.util.Log

import com.talrerex.android.vipbrands.data.NetworkModule
import com.talrerex.android.vipbrands.data.remote.model.product.Set
import com.talrerex.android.vipbrands.data.remote.model.productStory.Item

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ProductPresenterImpl <V : ProductView> : ProductPresenter<V> {
    /**
     * Returns the Disposable so the caller can cancel the request; the reply goes to checkForLogin
     * instead of the paged list.
     */
    override fun getProduct(
        view: V,
        offset: Int?,
        categoryId: ArrayList<Int>?,
        newsOnly: String?,
        brandId: ArrayList<Int>?,
        discountsOnly: String?,
        minPrice: Int?,
        maxPrice: Int?,
        sort: String?,
        categoryType: String?
    ): Disposable {
        return NetworkModule().getProduct("YOUR_API_KEY", offset, categoryId, newsOnly,brandId,discountsOnly,minPrice,maxPrice,sort,categoryType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { Log.d("TAG", "getProduct: $it")}
            .doOnError { Log.d("TAG", "getProduct: $it")}
            .subscribe({ response ->
                if (response.code == "200.0000") {
                    // The size check only tests result.set for null: an empty set still reaches
                    // checkForLogin, while a null set is dropped and no view method is called.
                    if (response.result?.set?.size != null) {
                        view.checkForLogin(response.result)
                    }
                }else{
                    // The filter dialog needs both price bounds; with minPrice 100 and maxPrice
                    // null, the plain warning dialog is shown.
                    if (minPrice != null && maxPrice != null){
                        view.openWarningDialogForFilter(response.message.toString())
                    }else{
                        view.openWarningDialog(response.message.toString())
                    }
                }
            }, { throwable ->
                view.openWarningDialog(throwable.message.toString())
            })
    }

    /**
     * Sends the same request as getProduct, but the reply feeds paging; any code other than
     * "200.0000" shows the plain warning dialog, whatever the price filter.
     */
    override fun getProducts(
        view: V,
        offset: Int?,
        categoryId: ArrayList<Int>?,
        apiKey: String?,
        customerId: Int?,
        newsOnly: String?,
        brandId: ArrayList<Int>?,
        discountsOnly: String?,
        minPrice: Int?,
        maxPrice: Int?,
        sort: String?,
        categoryType: String?
    ): Disposable {
        return NetworkModule().getProduct("YOUR_API_KEY", offset, categoryId,newsOnly, brandId,discountsOnly,minPrice,maxPrice,sort,categoryType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { Log.d("TAG", "getProducts: $it")}
            .doOnError { Log.d("TAG", "getProducts: $it")}
            .subscribe({ response ->
                if (response.code == "200.0000") {
                    if (response.result?.set?.size != null && response.code == "200.0000") {
                        // A set of size 0 calls stopLoading and nothing else; any other size is
                        // passed to load.
                        if (response.result?.set?.size == 0) {
                            view.stopLoading()
                        } else {
                            view.load(response.result?.set)
                        }
                    }
                }else{
                    view.openWarningDialog(response.message.toString())
                }
            }, { throwable ->
                view.openWarningDialog(throwable.message.toString())
            })
    }

    /**
     * Fetches the wishlist so the view can match it against an already loaded products list;
     * isLogin is always passed as true.
     */
    override fun getLoginWishList(
        view: V,
        apiKey: String?,
        customerId: Int?,
        products: ArrayList<Set>?,
    ) {
        NetworkModule().getWishList("YOUR_API_KEY", apiKey, customerId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { Log.d("TAG", "getLoginWishList: $it")}
            .doOnError { Log.d("TAG", "getLoginWishList: $it")}
            .subscribe({ response ->
                if (response.code == "200.0000") {
                    view.onProductLoaded(response.result?.set, products,true)
                }else if (response.code == "404.0404"){
                    // Code "404.0404" is passed on as a null wishlist rather than as a warning, so
                    // the view still gets the products.
                    view.onProductLoaded(null,products,true)
                }else{
                    view.openWarningDialog(response.message.toString())
                }
            }, { throwable ->
                view.openWarningDialog(throwable.message.toString())
            })
    }

    override fun postWishList(
        view: V,
        apiKey: String?,
        customerId: Int?,
        product: HashMap<String, Int?>?,
        wishList: ArrayList<com.talrerex.android.vipbrands.data.remote.model.wishlist.Set>?
    ) {
        NetworkModule().postWishList("YOUR_API_KEY", apiKey,customerId,product as HashMap<String, Int>)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { Log.d("TAG", "postWishList: $it")}
            .doOnError { Log.d("TAG", "postWishList: $it")}
            .subscribe({ response ->
                if (response.code == "200.0000") {
                    // The returned entry is appended to the caller's list before the bottom
                    // navigation is refreshed with fromDetail false. Codes other than "200.0000"
                    // cause no view call.
                    wishList?.add(response.result?.set!!)
                    getWishListNav(view,apiKey,customerId,false)
                }
            }, { throwable ->
                view.openWarningDialog(throwable.message.toString())
            })
    }

    override fun deleteWishList(
        view: V,
        apiKey: String?,
        customerId: Int?,
        wishListId: Int?,
        wishList: ArrayList<com.talrerex.android.vipbrands.data.remote.model.wishlist.Set>?
    ) {
        NetworkModule().deleteWishList("YOUR_API_KEY", apiKey, customerId,wishListId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { Log.d("TAG", "deleteWishList: $it")}
            .doOnSuccess { Log.d("TAG", "deleteWishList: $it")}
            .subscribe({ response ->
                if (response.code == "200.0000") {
                    // Removes only the first entry whose id equals wishListId. For example, id 7
                    // in ids [3, 7, 9] removes index 1. The break is needed because the list has
                    // just shrunk, so continuing the index loop would run past its end.
                    for (item in 0 until wishList?.size!!) {
                        if (wishList.size > 0) {
                            if (wishListId == wishList[item].id) {
                                wishList.remove(wishList[item])
                                getWishListNav(view, apiKey, customerId, false)
                                break
                            }
                        }
                    }
                }
            }, { throwable ->
                view.openWarningDialog(throwable.message.toString())
            })
    }

    /**
     * Refreshes the wishlist part of the bottom navigation. fromDetail is only passed through to
     * the view, and postWishList and deleteWishList call this with false.
     */
    override fun getWishListNav(
        view: V,
        apiKey: String?,
        customerId: Int?,
        fromDetail: Boolean
    ) {
        NetworkModule().getWishList("YOUR_API_KEY", apiKey,customerId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { Log.d("TAG", "getWishListNav: $it")}
            .doOnError { Log.d("TAG", "getWishListNav: $it")}
            .subscribe({ response ->
                if (response.code == "200.0000") {
                    view.updateBottomNavigation(response.result?.set,fromDetail)
                }else if (response.code == "404.0404"){
                    view.updateBottomNavigation(null,fromDetail)
                }else{
                    view.openWarningDialog(response.message.toString())
                }
            }, { throwable ->
                view.openWarningDialog(throwable.message.toString())
            })
    }

    /**
     * sizeAvailable is not sent with the request; it is handed back to
     * updateBottomNavigationShopping together with the new total quantity and grand total.
     */
    override fun postShoppingBag(
        view: V,
        apiKey: String?,
        customerId: Int?,
        shoppingBag: HashMap<String, Int?>?,
        sizeAvailable: Boolean
    ) {
        NetworkModule().postShoppingBag("YOUR_API_KEY", apiKey,customerId,shoppingBag as HashMap<String, Int>)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { Log.d("TAG", "postShoppingBag: $it")}
            .doOnError { Log.d("TAG", "postShoppingBag: $it")}
            .subscribe({ response ->
                if (response.code == "200.0000") {
                    // A reply with code "200.0000" but no set updates nothing and shows no
                    // warning.
                    if (response.result?.set != null) {
                        view.updateBottomNavigationShopping(
                            response.result?.set?.totalQty,
                            response.result?.set?.grandTotal, sizeAvailable
                        )
                    }
                }else{
                    view.openWarningDialog(response.message.toString())
                }
            }, { throwable ->
                view.openWarningDialog(throwable.message.toString())
            })

    }

    override fun getStories(
        view: V,
        apiKey: String?,
        category: ArrayList<Int>?,
        brand: ArrayList<Int>?,
        categoryType: String?
    ) {
        NetworkModule().getStories("YOUR_API_KEY",apiKey,category,brand,categoryType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { Log.d("TAG", "getStories: $it")}
            .doOnError { Log.d("TAG", "getStories: $it")}
            .subscribe({ response ->
                if (response.code == "200.0000") {
                    // A missing or empty story set shows nothing, and codes other than "200.0000"
                    // are ignored.
                    if (response.result?.set != null && response.result?.set?.size != 0) {
                        val stories = response.result?.set
                        val storyItem = arrayListOf<Item>()
                        // Flatten the items of every story into one list
                        for (itemStory in stories?.indices!!) {
                            // Stories with null or empty items are skipped. For example, items [a,
                            // b], [] and [c] give [a, b, c], kept in story order.
                            if (stories[itemStory].items != null && stories[itemStory].items?.size != 0) {
                                for (i in stories[itemStory].items?.indices!!) {
                                    storyItem.add(stories[itemStory].items!![i])
                                }
                            }
                        }
                        view.showStories(storyItem)
                    }
                }
            }, { throwable ->
                view.openWarningDialog(throwable.message.toString())
            })
    }
}
