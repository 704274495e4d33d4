/*
 * Drives a product detail screen by calling the shop's remote endpoints and passing the results to
 * the view V. Each method builds a new NetworkModule call, runs it on the IO scheduler, delivers
 * it on the Android main thread, and logs both success and error. It then branches on the
 * response's code string. "200.0000" means success, and the wish list reads also treat "404.0404"
 * as an empty list. Other codes or thrown errors usually open a warning dialog. Read-only loads
 * are registered in requests so that one clear() call disposes all of them, while adding or
 * removing a wish list item chains into getWishListNav to push the refreshed list to the view.
 */
package com.talrerex.android.vipbrands.ui.productDetail

import android.util.Log

import com.talrerex.android.vipbrands.data.NetworkModule

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap

class ProductDetailPresenterImpl<V : ProductDetailView> : ProductDetailPresenter<V> {

    /**
     * The screen's loads, dropped by clear() when it goes. Wish list and bag changes are not
     * kept here, so they still reach the shop after the user leaves.
     */
    private val requests = CompositeDisposable()

    /**
     * Uses clear() rather than dispose(), so the composite stays usable and loads added to it
     * later still run.
     */
    fun clear() = requests.clear()

    override fun postWishlist(
        view: V,
        apiKey: String?,
        customerId: Int?,
        product: HashMap<String, Int?>
    ) {
        NetworkModule().postWishList("YOUR_API_TOKEN", apiKey, customerId, product as HashMap<String, Int>)
            .subscribeOn(
                Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "postWishlist: $it")
            }
            .doOnError {
                Log.d("TAG", "postWishlist: $it")
            }
            .subscribe({
                // Only the exact string "200.0000" counts as success; any other code is dropped
                // silently here, unlike postShoppingBag, which shows the message.
                if(it.code == "200.0000") {
                    // The refresh is asynchronous, so checkWishlistAdded(true) reaches the view
                    // before the new list arrives through sendWishListEvent.
                    getWishListNav(view, apiKey, customerId)
                    view.checkWishlistAdded(true)
                }
            }, {
                // Network or parsing failures land here; a null throwable message becomes the text
                // "null" through Kotlin's nullable toString().
                view.openWarningDialog(it.message.toString())
            })
    }

    override fun deleteWishlist(
        view: V,
        apiKey: String?,
        customerId: Int?,
        product: Int?
    ) {
        NetworkModule().deleteWishList("YOUR_API_TOKEN", apiKey, customerId, product)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "deleteWishlist: $it")
            }
            .doOnError {
                Log.d("TAG", "deleteWishlist: $it")
            }
            .subscribe({
                // Same sequence as postWishlist: refresh the list, then mark the item as no longer
                // in the wish list.
                if(it.code == "200.0000") {
                    getWishListNav(view, apiKey, customerId)
                    view.checkWishlistAdded(false)
                }
            }, {
                view.openWarningDialog(it.message.toString())
            })
    }

    /**
     * Called by both wish list mutations and also callable alone; its subscription is not added to
     * requests, so clear() does not cancel it.
     */
    override fun getWishListNav(view: V, apiKey: String?, customerId: Int?) {
        NetworkModule().getWishList("YOUR_API_TOKEN", apiKey, customerId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "getWishListNav: $it")
            }
            .doOnError {
                Log.d("TAG", "getWishListNav: $it")
            }
            .subscribe({
               if (it.code == "200.0000") {
                    view.sendWishListEvent(it.result?.set)
                } else if (it.code == "404.0404") {
                    view.sendWishListEvent(null)
                } else {
                    view.openWarningDialog(it.message.toString())
                }
            }, {
                view.openWarningDialog(it.message.toString())
            })
    }

    override fun postShoppingBag(
        view: V,
        apiKey: String?,
        customerId: Int?,
        shoppingBag: HashMap<String, Int?>,
        sizeAvailable: Boolean,
    ) {
        NetworkModule().postShoppingBag("YOUR_API_TOKEN", apiKey, customerId, shoppingBag as HashMap<String, Int>)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "postShoppingBag: $it")
            }
            .doOnError {
                Log.d("TAG", "postShoppingBag: $it")
            }
            .subscribe({
                if(it.code == "200.0000") {
                    // sizeAvailable is never sent to the server; it is only echoed back to the
                    // view with the bag's new total quantity and grand total. A success with a
                    // null set updates nothing.
                    if (it.result?.set != null) view.sendShoppingBagEvent(it.result?.set?.totalQty, it.result?.set?.grandTotal, sizeAvailable)
                } else view.openWarningDialog(it.message.toString())
            }, {
                view.openWarningDialog(it.message.toString())
            })
    }

    override fun getProductRelated(view: V, id: Int?) {
        // Tracked in requests, so after clear() neither the success nor the error callback reaches
        // the view.
        requests.add(NetworkModule().getProductRelated("YOUR_API_TOKEN", id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "getProductRelated: $it")
            }
            .doOnError {
                Log.d("TAG", "getProductRelated: $it")
            }
        .subscribe({
            if(it.code == "200.0000") {
                // Checking size for null is really a null check on the list, so an empty list
                // still reaches onProductRelatedLoaded.
                if(it.result?.set?.size != null) view.onProductRelatedLoaded(it.result?.set)
            } else{ view.openWarningDialog(it.message.toString())
            }
        }, {
            view.openWarningDialog(it.message.toString())
        }))
    }

    override fun checkReview(
        view: V,
        apiKey: String?,
        id: Int?,
        productId: Int?,
        openWriteReview: Boolean,
    ) {
        // openWriteReview decides whether failures are shown. With false, non-200 codes and errors
        // are dropped quietly; with true, both open a warning dialog. On success the flag is also
        // passed to setReviewCheck.
        requests.add(NetworkModule().checkReview("YOUR_API_TOKEN", apiKey, id, productId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "checkReview: $it")
            }
            .doOnError {
                Log.d("TAG", "checkReview: $it")
            }
            .subscribe({
                if(it.code == "200.0000") {
                    if(it.result!!.set != null) view.setReviewCheck(it.result?.set, openWriteReview)
                } else {
                    if (openWriteReview) view.openWarningDialog(it.message.toString())
                }
            }, {
                if (openWriteReview) {
                    view.openWarningDialog(it.message.toString())
                }
            }))
    }

    override fun getReviews(view: V, id: Int?) {
        requests.add(NetworkModule().getReview("YOUR_API_TOKEN", id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "getReviews: $it")
            }
            .doOnError {
                Log.d("TAG", "getReviews: $it")
            }
            .subscribe({
                if(it.code == "200.0000") {
                    // Non-200 codes are ignored without a dialog; only thrown errors reach
                    // openWarningDialog.
                    if (it.result!!.set != null) view.setReviews(it.result!!.set)
                }
            }, {
                view.openWarningDialog(it.message.toString())
            }))
    }

    override fun getProducts(
        view: V,
        id: Int?,
        fromDeeplink: Boolean,
    ) {
        requests.add(NetworkModule().getProducts("YOUR_API_TOKEN", id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "getProducts: $it")
            }
            .doOnError {
                Log.d("TAG", "getProducts: $it")
            }
            .subscribe({
                if(it.code == "200.0000") {
                    if (it.result?.set != null) {
                        // With fromDeeplink, the loaded product and countdown go to
                        // navigateProduct. Otherwise the product itself is discarded, and only a
                        // non-null countdown is used to start the counter.
                        if(fromDeeplink) {
                            view.navigateProduct(it.result?.set, it.result?.countdown)
                        } else{
                            if(it.result?.countdown != null) {
                                view.initializeCounter(it.result?.countdown!!)
                            }
                        }
                    }
                }
            }, {
                view.openWarningDialog(it.message.toString())
            }))
    }

    override fun getRelatedProducts(view: V, id: ArrayList<Int>?) {
        // Sends the whole id list in one request and passes the returned products to
        // addRecommendedProduct.
        requests.add(NetworkModule().getRelatedProducts("YOUR_API_TOKEN", id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "getRelatedProducts: $it")
            }
            .doOnError {
                Log.d("TAG", "getRelatedProducts: $it")
            }
            .subscribe({
                if(it.code == "200.0000") {
                    if (it.result!!.set != null) view.addRecommendedProduct(it.result!!.set)
                }
            }, {
                view.openWarningDialog(it.message.toString())
            }))
    }

    override fun getWishListDetail(view: V, apiKey: String?, customerId: Int?, position: Int?,
                                   products: ArrayList<com.talrerex.android.vipbrands.data.remote.model.product.Set>?
    ) {
        // Makes the same request as getWishListNav, but is tracked in requests. Its result,
        // together with the caller's position and products passed through unchanged, opens the
        // product detail; a "404.0404" code opens it with a null wish list.
        requests.add(NetworkModule().getWishList("YOUR_API_TOKEN", apiKey, customerId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "getWishListDetail: $it")
            }
            .doOnError {
                Log.d("TAG", "getWishListDetail: $it")
            }
            .subscribe({
                if(it.code == "200.0000") {
                    view.openProductDetail(it.result?.set, position, products)
                } else if(it.code == "404.0404") {
                    view.openProductDetail(null, position, products)
                } else {
                    view.openWarningDialog(it.message.toString())
                }
            }, {
                view.openWarningDialog(it.message.toString())
            }))
    }
}
