/*
 * Talks to the shopping bag, wishlist, coupon, checkout, address and related-product endpoints
 * through NetworkModule, and turns each reply into calls on a ShoppingBagFullView. Every method
 * follows the same pattern: build a new NetworkModule, run the request on the RxJava io scheduler,
 * deliver the result on the Android main thread, log it, then branch on the reply's code string.
 * "200.0000" means success, and the bag, wishlist and address calls treat "404.0404" as an empty
 * result. The only state kept between calls is addressList, which getAddress refills before it
 * chooses between the order summary and the new-address screen. postWishlist is the one method
 * that chains a second request, refreshing the wishlist through getWishListNav.
 */
package com.talrerex.android.vipbrands.ui.shopping.shoppingFull

import android.content.Context
import android.util.Log

import com.talrerex.android.vipbrands.data.NetworkModule
import com.talrerex.android.vipbrands.data.remote.model.address.AddressModel
import com.talrerex.android.vipbrands.data.remote.model.checkout.OrderSummary

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Sent as the first argument of every NetworkModule request in this file, apart from the per-user
 * apiKey values that the methods receive as parameters.
 */
private const val API_KEY = "YOUR_API_KEY"

/**
 * Generic over the view type, so any ShoppingBagFullView subtype can be driven. The view is passed
 * in on each call and never stored in a field.
 */
class ShoppingBagFullPresenterImpl<V: ShoppingBagFullView>: ShoppingBagFullPresenter<V> {
    /**
     * Written only by getAddress. The list object is never replaced, only cleared and refilled, so
     * anything holding this reference sees the latest contents.
     */
    val addressList = arrayListOf<AddressModel>()

    /**
     * Fetches one product by id and passes its set to onProductDetail, together with the caller's
     * context unchanged. A success reply whose result or set is null produces no view call.
     */
    override fun getProduct(view: V, id: Int?, context: Context?) {
        NetworkModule().getProducts(API_KEY, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    Log.d("TAG", "getProduct: $it")
                }
                .doOnError {
                    Log.d("TAG", "getProduct: $it")
                }
                .subscribe(
                        {
                            // The code is compared as an exact string, so a reply code such as
                            // "200.0" or "200" falls into the warning branch.
                            if (it.code.equals("200.0000", ignoreCase = false)) {
                                if (it.result?.set !== null) {
                                    view.onProductDetail(it.result?.set, context)
                                }
                            } else {
                                view.openWarningDialog("${it.message}")
                            }
                        },
                        {
                            // Transport and parsing failures arrive here as a Throwable. Its
                            // message is interpolated into a string, so a null message is shown as
                            // the text null.
                            view.openWarningDialog("${it.message}")
                        }
                )
    }

    /**
     * Loads the signed-in customer's bag and sends the coupon and useCredit choice with the
     * request. initView goes to onProductLoaded unchanged, and sendEvent decides whether the
     * loaded bag is also reported through view.sendEvent.
     */
    override fun getShoppingBag(view: V, apiKey: String?, customerId: Int?,
                                currency: com.talrerex.android.vipbrands.data.remote.model.country.Set?, initView: Boolean,
                                sendEvent: Boolean, coupon: String?, useCredit: String?) {
        NetworkModule().getShoppingBag(API_KEY, apiKey, customerId, coupon, useCredit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            if (it.code.equals("200.0000", ignoreCase = false)) {
                                // size is nullable, so this check only tests whether set is null.
                                // An empty list still passes and reaches onProductLoaded, while a
                                // missing result or set produces no view call at all.
                                if (it.result?.set?.size !== null) {
                                    val shoppingBag = it.result?.set
                                    // The whole result is passed, not just the set, so the view
                                    // also gets the bag summary. apiKey and customerId are passed
                                    // along with it.
                                    view.onProductLoaded(it.result, apiKey, customerId, currency, initView)
                                    if (sendEvent) {
                                        // shoppingBag comes from the same result that was just
                                        // given to onProductLoaded, so the event reports the same
                                        // set and summary that the view loaded.
                                        view.sendEvent(shoppingBag, it.result?.shoppingBagSummary)
                                    }
                                }
                            } else if (it.code.equals("404.0404", ignoreCase = false)) {
                                // A "404.0404" reply counts as an empty bag: the empty-bag screen
                                // opens, the badge is reset to 0, and sendEvent receives nulls
                                // even when the sendEvent flag is false.
                                view.openShoppingBagEmptyFragment()
                                view.shoppingBagSetBadgeCount(0)
                                view.sendEvent(null, null)
                            } else {
                                view.openWarningDialog("${it.message}")
                            }
                        },
                        {
                            view.openWarningDialog("${it.message}")
                        }
                )
    }

    /**
     * Adds a product to the customer's wishlist. It does not update the navigation locally; a
     * qualifying reply triggers a fresh wishlist fetch through getWishListNav.
     */
    override fun postWishlist(view: V, apiKey: String?, customerId: Int?, product: HashMap<String, Int?>) {
        NetworkModule().postWishList(API_KEY, apiKey, customerId, product)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    Log.d("TAG", "postWishlist: $it")
                }
                .doOnError {
                    Log.d("TAG", "postWishlist: $it")
                }
                .subscribe(
                        {
                            // equals here is the default case-sensitive comparison, the same as
                            // the ignoreCase = false calls elsewhere. A reply with code "412.7000"
                            // is handled like success, so it also triggers the refresh and no
                            // warning dialog appears.
                            if (it.code.equals("200.0000") || it.code.equals("412.7000")) {
                                getWishListNav(view, apiKey, customerId)
                            } else {
                                view.openWarningDialog("${it.message}")
                            }
                        },
                        {
                            view.openWarningDialog("${it.message}")
                        }
                )
    }

    /**
     * Fetches the customer's wishlist and passes its set to updateBottomNavigation. The view
     * therefore receives null both for a "404.0404" reply and for a success reply without a
     * result.
     */
    override fun getWishListNav(view: V, apiKey: String?, customerId: Int?) {
        NetworkModule().getWishList(API_KEY, apiKey, customerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    Log.d("TAG", "getWishListNav: $it")
                }
                .doOnError {
                    Log.d("TAG", "getWishListNav: $it")
                }
                .subscribe(
                        {
                            if (it.code.equals("200.0000")) {
                                view.updateBottomNavigation(it.result?.set)
                            } else if (it.code.equals("404.0404")) {
                                view.updateBottomNavigation(null)
                            } else {
                                view.openWarningDialog("${it.message}")
                            }
                        },
                        {
                            view.openWarningDialog("${it.message}")
                        }
                )
    }

    /**
     * Adds an item to the customer's bag on the server. Non-success codes and stream errors both
     * show the server or throwable message in a warning dialog.
     */
    override fun postShoppingBag(view: V, apiKey: String?, customerId: Int?, shoppingBag: HashMap<String, Int?>) {
        NetworkModule().postShoppingBag(API_KEY, apiKey, customerId, shoppingBag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    Log.d("TAG", "postShoppingBag: $it")
                }
                .doOnError {
                    Log.d("TAG", "postShoppingBag: $it")
                }
                .subscribe(
                        {
                            if (it.code.equals("200.0000")) {
                                it.result?.set
                            } else {
                                view.openWarningDialog("${it.message}")
                            }
                        },
                        {
                            view.openWarningDialog("${it.message}")
                        }
                )
    }

    /**
     * Removes one bag entry by shoppingBagId. fromWishList and isLastItem are not sent to the
     * server; on success they are handed back unchanged to updateProductLoaded.
     */
    override fun deleteShoppingBag(view: V, apiKey: String?, customerId: Int?, shoppingBagId: Int?, fromWishList: Boolean?, isLastItem: Boolean) {
        NetworkModule().deleteShoppingBag(API_KEY, apiKey, customerId, shoppingBagId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    Log.d("TAG", "deleteShoppingBag: $it")
                }
                .doOnError {
                    Log.d("TAG", "deleteShoppingBag: $it")
                }
                .subscribe(
                        {
                            if (it.code.equals("200.0000")) {
                                view.updateProductLoaded(fromWishList, isLastItem)
                            }
                        },
                        {
                            view.openWarningDialog("${it.message}")
                        }
                )
    }

    /**
     * Checks a coupon against the bag contents. Unlike getCouponProducts, every failure, whether a
     * non-success code or a stream error, calls removeCoupon before showing the warning dialog.
     */
    override fun getCoupon(view: V, apiKey: String?, shoppingBags: HashMap<String, Any?>) {
        NetworkModule().getCoupon(API_KEY, apiKey, shoppingBags)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    Log.d("TAG", "getCoupon: $it")
                }
                .doOnError {
                    Log.d("TAG", "getCoupon: $it")
                }
                .subscribe(
                        {
                            if (it.code.equals("200.0000")) {
                                if (it.result?.set !== null) {
                                    // set was checked against null on the line above within this
                                    // same callback, so the non-null assertion holds when
                                    // controlCoupon is called.
                                    view.controlCoupon(it.result?.set!!)
                                }
                            } else {
                                view.removeCoupon()
                                view.openWarningDialog("${it.message}")
                            }
                        },
                        {
                            view.removeCoupon()
                            view.openWarningDialog("${it.message}")
                        }
                )
    }

    /**
     * Requests coupon product data without a user apiKey and reuses controlCoupon for a non-null
     * set. On failure removeCoupon is not called, so any coupon already applied in the view is
     * left in place.
     */
    override fun getCouponProducts(view: V, products: HashMap<String, Any?>) {
        NetworkModule().getCouponProducts(API_KEY, products)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    Log.d("TAG", "getCouponProducts: $it")
                }
                .doOnError {
                    Log.d("TAG", "getCouponProducts: $it")
                }
                .subscribe(
                        {
                            if (it.code.equals("200.0000")) {
                                if (it.result?.set !== null) {
                                    view.controlCoupon(it.result?.set!!)
                                }
                            } else {
                                view.openWarningDialog("${it.message}")
                            }
                        },
                        {
                            view.openWarningDialog("${it.message}")
                        }
                )
    }

    /**
     * Prices a bag that is held on the device and sent as products, with no apiKey or customerId.
     * The reply is handled like getShoppingBag, including the "404.0404" empty-bag path.
     */
    override fun getLocalShoppingbag(view: V, products: HashMap<String, Any?>, initView: Boolean, sendEvent: Boolean,
                                     currency: com.talrerex.android.vipbrands.data.remote.model.country.Set?) {
        NetworkModule().getLocalShoppingbag(API_KEY, products)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    Log.d("TAG", "getLocalShoppingbag: $it")
                }
                .doOnError {
                    Log.d("TAG", "getLocalShoppingbag: $it")
                }
                .subscribe(
                        {
                            if (it.code.equals("200.0000", ignoreCase = false)) {
                                if (it.result?.set?.size !== null) {
                                    val shoppingBag = it.result?.set
                                    // apiKey and customerId go to onProductLoaded as null here.
                                    // This is the only difference from the success branch of
                                    // getShoppingBag.
                                    view.onProductLoaded(it.result, null, null, currency, initView)
                                    if (sendEvent) {
                                        view.sendEvent(shoppingBag, it.result?.shoppingBagSummary)
                                    }
                                }
                            } else if (it.code.equals("404.0404", ignoreCase = false)) {
                                view.openShoppingBagEmptyFragment()
                                view.shoppingBagSetBadgeCount(0)
                                view.sendEvent(null, null)
                            } else {
                                view.openWarningDialog("${it.message}")
                            }
                        },
                        {
                            view.openWarningDialog("${it.message}")
                        }
                )
    }

    /**
     * Submits the bag for checkout with the customer's apiKey and customerId. On success with a
     * non-null set, the set and orderSummary go to dataTransferOrderSummary along with the same
     * apiKey and customerId.
     */
    override fun postCheckout(view: V, apiKey: String?, country: Int?, customerId: Int?, shoppingBag: HashMap<String, Any?>) {
        NetworkModule().postCheckout(API_KEY, apiKey, customerId, shoppingBag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    Log.d("TAG", "postCheckout: $it")
                }
                .doOnError {
                    Log.d("TAG", "postCheckout: $it")
                }
                .subscribe(
                        {
                            if (it.code.equals("200.0000", ignoreCase = false)) {
                                if (it.result?.set != null) {
                                    view.dataTransferOrderSummary(it.result?.set, it.result?.orderSummary, apiKey, customerId)
                                }
                            } else {
                                view.openWarningDialog("${it.message}")
                            }
                        },
                        {
                            view.openWarningDialog("${it.message}")
                        }
                )
    }

    /**
     * Changes the existing bag entry identified by shoppingBagId. On success updateProductLoaded
     * always receives false for both fromWishList and isLastItem, unlike deleteShoppingBag, which
     * forwards its caller's flags.
     */
    override fun putShoppingBag(view: V, apiKey: String?, customerId: Int?, shoppingBagId: Int?, shoppingBag: HashMap<String, Int?>) {
        NetworkModule().putShoppingBag(API_KEY, apiKey, customerId, shoppingBagId, shoppingBag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    Log.d("TAG", "putShoppingBag: $it")
                }
                .doOnError {
                    Log.d("TAG", "putShoppingBag: $it")
                }
                .subscribe(
                        {
                            if (it.code.equals("200.0000", ignoreCase = false)) {
                                view.updateProductLoaded(false, false)
                            } else {
                                view.openWarningDialog("${it.message}")
                            }
                        },
                        {
                            view.openWarningDialog("${it.message}")
                        }
                )
    }

    /**
     * Decides where checkout goes next: the saved addresses are loaded into addressList, then the
     * order summary opens if at least one exists, otherwise the new-address screen opens. checkout
     * and orderSummary play no part in the request and are passed on unchanged to whichever screen
     * opens.
     */
    override fun getAddress(view: V, context: Context?, apiKey: String?, customerId: Int?,
                            checkout: com.talrerex.android.vipbrands.data.remote.model.checkout.Set, orderSummary: OrderSummary?) {
        NetworkModule().getAddress(API_KEY, apiKey, customerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    Log.d("TAG", "getAddress: $it")
                }
                .doOnError {
                    Log.d("TAG", "getAddress: $it")
                }
                .subscribe(
                        {
                            if (it.code!! == "200.0000"){
                                // Cleared on a "200.0000" or "404.0404" (no address yet) reply. Any
                                // other code shows the server message and does not continue to the
                                // branch below.
                                addressList.clear()
                                // Looping by index up to size, with 0 when result or set is null,
                                // turns a success reply without a set into an empty list. That
                                // empty list then leads to openNewAddress.
                                for (items in 0 until (it.result?.set?.size ?: 0)) {
                                    // Only an exact lowercase "y" marks the default address; "Y"
                                    // or a null isCurrent gives false. For example, two addresses
                                    // with isCurrent "n" and "y" produce entries whose isDefault
                                    // is false and true.
                                    val isDefault = it.result?.set!![items].isCurrent.equals("y")
                                    // Country, state and city keep only their English names, and
                                    // the phone is stored as country code plus combined number.
                                    // The id is asserted non-null with !!, so an address without
                                    // an id throws while the list is being built.
                                    val currentAddress = AddressModel(
                                            it.result?.set!![items].id!!,
                                            it.result!!.set[items].name?.firstName,
                                            it.result!!.set[items].name?.lastName,
                                            it.result!!.set[items].address,
                                            it.result!!.set[items].country?.name?.en,
                                            it.result!!.set[items].state?.name?.en,
                                            it.result!!.set[items].city?.name?.en,
                                            it.result!!.set[items].phoneNumber?.countryCode,
                                            it.result!!.set[items].phoneNumber?.combinedNumber,
                                            "", isDefault
                                    )
                                    addressList.add(currentAddress)
                                }
                            } else if (it.code == "404.0404") {
                                addressList.clear()
                            } else {
                                view.openWarningDialog("${it.message}")
                                return@subscribe
                            }
                            // Without a saved address the user has to add one before the order summary
                            if (addressList.isNotEmpty()){
                                view.openOrderSummary(context, checkout, orderSummary)
                            } else {
                                view.openNewAddress(context, checkout, orderSummary)
                            }
                        },
                        {
                            view.openWarningDialog("${it.message}")
                        }
                )
    }

    /**
     * Loads suggested products for the given ids. A success reply without a set calls setNoProduct
     * instead of setSuggestedProducts.
     */
    override fun getRelatedProducts(view: V, id: ArrayList<Int>) {
        NetworkModule().getRelatedProducts(API_KEY, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    Log.d("TAG", "getRelatedProducts: $it")
                }
                .doOnError {
                    Log.d("TAG", "getRelatedProducts: $it")
                }
                .subscribe(
                        {
                            // Here the code is checked with the default case-sensitive equals, and
                            // only a "200.0000" reply reaches either view call.
                            if (it.code.equals("200.0000")) {
                                if (it.result?.set !== null) {
                                    view.setSuggestedProducts(it.result?.set)
                                } else {
                                    view.setNoProduct()
                                }
                            }
                        },
                        {
                            view.openWarningDialog("${it.message}")
                        }
                )
    }

    /**
     * Sends the use-credit status to the server. Only after a "200.0000" reply does it store the
     * same status and update flag through saveUseCreditPreference, so the saved preference stays
     * unchanged when the server rejects the change.
     */
    override fun useCredit(view: V, apiKey: String?, customerId: Int?, status: String?, update: Boolean?) {
        NetworkModule().useCredit(API_KEY, apiKey, customerId, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    Log.d("TAG", "useCredit: $it")
                }
                .doOnError {
                    Log.d("TAG", "useCredit: $it")
                }
                .subscribe(
                        {
                            if (it.code.equals("200.0000")) {
                                view.saveUseCreditPreference(status, update)
                            } else {
                                view.openWarningDialog("${it.message}")
                            }
                        },
                        {
                            // Errors show the throwable message
                            view.openWarningDialog("${it.message}")
                        }
                )
    }
}
