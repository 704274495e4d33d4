/*
 * Wraps every shop call the screens make: each method forwards to the ServiceGenerator that
 * Retrofit generates, after turning nullable arguments into what that interface takes. A null
 * string becomes "", a null list becomes an empty ArrayList, a map body is only re-typed by
 * asBody, and Int ids go through as they are, null included. User-scoped calls pair the app
 * accessToken with the user token and customerId. getShoppingBag defaults coupon to "" and
 * useCredit to "n", but passing useCredit = null explicitly sends "" instead. Each module takes
 * its service from the companion's cache once, when it is built.
 */
package com.talrerex.android.vipbrands.data

import com.talrerex.android.vipbrands.data.remote.ServiceGenerator
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The screens' way to the shop's server: ServiceGenerator built by Retrofit (Gson, RxJava 2).
 * Takes the arguments as the screens hold them (nullable); a missing user token or text goes out
 * empty, a missing list or body goes out empty.
 */
class NetworkModule {

    /**
     * Taken once at construction, so a later change to baseUrl reaches only NetworkModule
     * instances created after it, while this one keeps calling the old server. Instances built
     * while baseUrl is unchanged share one cached service.
     */
    private val service = service()

    /**
     * These three calls carry only the app token; no user token or customer id is sent.
     */
    fun getMobileCategories(accessToken: String) = service.getMobileCategories(accessToken)
    fun getInit(accessToken: String) = service.getInit(accessToken)
    fun getTree(accessToken: String) = service.getTree(accessToken)
    /**
     * Fills the filter gaps before the call. With only start = 0 and discountsOnly = "y" set,
     * categoryId and brandId go out as empty lists, newsOnly, sortBy and virtual as "", and start,
     * minPrice and maxPrice as given (0, null, null).
     */
    fun getProduct(accessToken: String, start: Int?, categoryId: ArrayList<Int>?, newsOnly: String?, brandId: ArrayList<Int>?,
                   discountsOnly: String?, minPrice: Int?, maxPrice: Int?, sortBy: String?, virtual: String?) =
        service.getProduct(accessToken, start, categoryId ?: arrayListOf(), newsOnly.orEmpty(), brandId ?: arrayListOf(),
            discountsOnly.orEmpty(), minPrice, maxPrice, sortBy.orEmpty(), virtual.orEmpty())
    /**
     * A null parentId is passed on as null, while a null language becomes "".
     */
    fun getSubMobileCategories(accessToken: String, parentId: Int?, language: String?) =
        service.getSubMobileCategories(accessToken, parentId, language.orEmpty())

    // Customer, sign-in and profile
    fun postLogin(accessToken: String, user: HashMap<String, out String?>) = service.postLogin(accessToken, asBody(user))
    /**
     * Register and the other sign-in bodies accept values of any type; asBody hands on the same
     * map under a non-null value type, without copying or filtering it.
     */
    fun postRegister(accessToken: String, map: HashMap<String, out Any?>) = service.postRegister(accessToken, asBody(map))
    fun postGuestLogin(accessToken: String, user: HashMap<String, out Any?>) = service.postGuestLogin(accessToken, asBody(user))
    fun postGoogleLogin(accessToken: String, user: HashMap<String, out Any?>) = service.postGoogleLogin(accessToken, asBody(user))
    fun postSocialLogin(accessToken: String, user: HashMap<String, out Any?>) = service.postSocialLogin(accessToken, asBody(user))
    fun postPinLogin(accessToken: String, user: HashMap<String, out String?>) = service.postPinLogin(accessToken, asBody(user))
    fun postCheckGuestLogin(accessToken: String, email: HashMap<String, out String?>) = service.postCheckGuestLogin(accessToken, asBody(email))
    /**
     * A null id is sent as an empty string, not left out.
     */
    fun getFbUser(accessToken: String, id: String?) = service.getFbUser(accessToken, id.orEmpty())
    fun postForgotPass(accessToken: String, email: HashMap<String, out String?>) = service.postForgotPass(accessToken, asBody(email))
    fun postForgotPassSms(accessToken: String, phone: HashMap<String, out String?>) = service.postForgotPassSms(accessToken, asBody(phone))
    /**
     * From here on, calls for a signed-in customer take userAccessToken and customerId. A null
     * token goes out as "" and a null customerId as null, so a screen without a session still
     * makes the request instead of failing here.
     */
    fun putBirthday(accessToken: String, userAccessToken: String?, customerId: Int?, map: HashMap<String, out Int?>) =
        service.putBirthday(accessToken, userAccessToken.orEmpty(), customerId, asBody(map))
    /**
     * A null gender is sent as "", not omitted.
     */
    fun putGender(accessToken: String, userAccessToken: String?, customerId: Int?, gender: String?) =
        service.putGender(accessToken, userAccessToken.orEmpty(), customerId, gender.orEmpty())
    /**
     * nationalityId passes through as null when unset.
     */
    fun putNationality(accessToken: String, userAccessToken: String?, customerId: Int?, nationalityId: Int?) =
        service.putNationality(accessToken, userAccessToken.orEmpty(), customerId, nationalityId)
    fun putInformation(accessToken: String, userAccessToken: String?, customerId: Int?, map: HashMap<String, out Any?>) =
        service.putInformation(accessToken, userAccessToken.orEmpty(), customerId, asBody(map))
    fun putPassword(accessToken: String, userAccessToken: String?, customerId: Int?, map: HashMap<String, out String?>) =
        service.putPassword(accessToken, userAccessToken.orEmpty(), customerId, asBody(map))
    /**
     * The path is passed as given, or "" when null.
     */
    fun getContent(accessToken: String, path: String?) = service.getContent(accessToken, path.orEmpty())

    // Countries and addresses
    fun getCountries(accessToken: String) = service.getCountries(accessToken)
    /**
     * The state and city lookups pass their parent id unchanged, null included.
     */
    fun getState(accessToken: String, countryId: Int?) = service.getState(accessToken, countryId)
    fun getCity(accessToken: String, stateId: Int?) = service.getCity(accessToken, stateId)
    fun getAddress(accessToken: String, userAccessToken: String?, customerId: Int?) =
        service.getAddress(accessToken, userAccessToken.orEmpty(), customerId)
    fun postAddress(accessToken: String, userAccessToken: String?, customerId: Int?, address: HashMap<String, out Any?>) =
        service.postAddress(accessToken, userAccessToken.orEmpty(), customerId, asBody(address))
    /**
     * Updating an address needs both the customer id and the address id; the body has the same map
     * type postAddress takes.
     */
    fun putAddress(accessToken: String, userAccessToken: String?, customerId: Int?, addressId: Int?, address: HashMap<String, out Any?>) =
        service.putAddress(accessToken, userAccessToken.orEmpty(), customerId, addressId, asBody(address))
    fun deleteAddress(accessToken: String, userAccessToken: String?, customerId: Int?, addressId: Int?) =
        service.deleteAddress(accessToken, userAccessToken.orEmpty(), customerId, addressId)
    /**
     * Sends only the ids, with no body.
     */
    fun putCAddress(accessToken: String, userAccessToken: String?, customerId: Int?, addressId: Int?) =
        service.putCAddress(accessToken, userAccessToken.orEmpty(), customerId, addressId)

    // Products, reviews, wish list
    fun getProducts(accessToken: String, id: Int?) = service.getProducts(accessToken, id)
    fun getProductRelated(accessToken: String, id: Int?) = service.getProductRelated(accessToken, id)
    /**
     * A null ids list is sent as an empty list.
     */
    fun getRelatedProducts(accessToken: String, ids: ArrayList<Int>?) = service.getRelatedProducts(accessToken, ids ?: arrayListOf())
    /**
     * Stories send the user token but no customerId; null filter lists become empty lists and a
     * null virtual becomes "".
     */
    fun getStories(accessToken: String, userAccessToken: String?, categories: ArrayList<Int>?, brands: ArrayList<Int>?, virtual: String?) =
        service.getStories(accessToken, userAccessToken.orEmpty(), categories ?: arrayListOf(), brands ?: arrayListOf(), virtual.orEmpty())
    fun getReview(accessToken: String, productId: Int?) = service.getReview(accessToken, productId)
    fun checkReview(accessToken: String, userAccessToken: String?, customerId: Int?, productId: Int?) =
        service.checkReview(accessToken, userAccessToken.orEmpty(), customerId, productId)
    fun postReview(accessToken: String, userAccessToken: String?, customerId: Int?, productId: Int?, reviews: HashMap<String, out Any?>) =
        service.postReview(accessToken, userAccessToken.orEmpty(), customerId, productId, asBody(reviews))
    fun getWishList(accessToken: String, userAccessToken: String?, customerId: Int?) =
        service.getWishList(accessToken, userAccessToken.orEmpty(), customerId)
    fun postWishList(accessToken: String, userAccessToken: String?, customerId: Int?, product: HashMap<String, out Int?>) =
        service.postWishList(accessToken, userAccessToken.orEmpty(), customerId, asBody(product))
    fun deleteWishList(accessToken: String, userAccessToken: String?, customerId: Int?, wishListId: Int?) =
        service.deleteWishList(accessToken, userAccessToken.orEmpty(), customerId, wishListId)
    fun getHotSearch(accessToken: String) = service.getHotSearch(accessToken)
    /**
     * Search bodies accept any value type and pass through asBody unchanged.
     */
    fun postSearchSuggestions(accessToken: String, query: HashMap<String, out Any?>) = service.postSearchSuggestions(accessToken, asBody(query))
    fun postSearch(accessToken: String, query: HashMap<String, out Any?>) = service.postSearch(accessToken, asBody(query))
    fun getSearchProduct(accessToken: String) = service.getSearchProduct(accessToken)
    /**
     * As with getContent, a null path becomes "".
     */
    fun getObjectFromUrl(accessToken: String, path: String?) = service.getObjectFromUrl(accessToken, path.orEmpty())

    // Shopping bag, coupons, credit
    fun getShoppingBag(accessToken: String, userAccessToken: String?, customerId: Int?, coupon: String? = null, useCredit: String? = "n") =
        service.getShoppingBag(accessToken, userAccessToken.orEmpty(), customerId, coupon.orEmpty(), useCredit.orEmpty())
    /**
     * Adds one item; the body map holds Int values only.
     */
    fun postShoppingBag(accessToken: String, userAccessToken: String?, customerId: Int?, shoppingBag: HashMap<String, out Int?>) =
        service.postShoppingBag(accessToken, userAccessToken.orEmpty(), customerId, asBody(shoppingBag))
    /**
     * Adds several items at once. The body is a map of lists of Int maps with no nullable values,
     * so it goes to the service as it is, without asBody.
     */
    fun postShoppingBags(accessToken: String, userAccessToken: String?, customerId: Int?, shoppingBag: HashMap<String, ArrayList<HashMap<String, Int>>>) =
        service.postShoppingBags(accessToken, userAccessToken.orEmpty(), customerId, shoppingBag)
    fun putShoppingBag(accessToken: String, userAccessToken: String?, customerId: Int?, shoppingBagId: Int?, shoppingBag: HashMap<String, out Int?>) =
        service.putShoppingBag(accessToken, userAccessToken.orEmpty(), customerId, shoppingBagId, asBody(shoppingBag))
    fun deleteShoppingBag(accessToken: String, userAccessToken: String?, customerId: Int?, shoppingBagId: Int?) =
        service.deleteShoppingBag(accessToken, userAccessToken.orEmpty(), customerId, shoppingBagId)
    /**
     * Despite the get prefix, this sends the products as a request body; only the app token is
     * passed, with no user token or customerId.
     */
    fun getLocalShoppingbag(accessToken: String, products: HashMap<String, out Any?>) = service.getLocalShoppingbag(accessToken, asBody(products))
    fun getCouponProducts(accessToken: String, products: HashMap<String, out Any?>) = service.getCouponProducts(accessToken, asBody(products))
    /**
     * Sends the user token but no customerId; the bag contents go as the body.
     */
    fun getCoupon(accessToken: String, userAccessToken: String?, shoppingBags: HashMap<String, out Any?>) =
        service.getCoupon(accessToken, userAccessToken.orEmpty(), asBody(shoppingBags))
    /**
     * status is a string and becomes "" when null.
     */
    fun useCredit(accessToken: String, userAccessToken: String?, customerId: Int?, status: String?) =
        service.useCredit(accessToken, userAccessToken.orEmpty(), customerId, status.orEmpty())
    fun postInvitations(accessToken: String, userAccessToken: String?, customerId: Int?, phoneNumbers: HashMap<String, out Any?>) =
        service.postInvitations(accessToken, userAccessToken.orEmpty(), customerId, asBody(phoneNumbers))
    /**
     * offset is a non-null Int, so every caller must supply a page start.
     */
    fun getInvitations(accessToken: String, userAccessToken: String?, customerId: Int?, offset: Int) =
        service.getInvitations(accessToken, userAccessToken.orEmpty(), customerId, offset)

    // Checkout, payment, orders
    fun postCheckout(accessToken: String, userAccessToken: String?, customerId: Int?, body: HashMap<String, out Any?>) =
        service.postCheckout(accessToken, userAccessToken.orEmpty(), customerId, asBody(body))
    /**
     * Removes a pending order by orderId; no body is sent.
     */
    fun deleteCheckout(accessToken: String, userAccessToken: String?, customerId: Int?, orderId: Int?) =
        service.deleteCheckout(accessToken, userAccessToken.orEmpty(), customerId, orderId)
    fun postCoupon(accessToken: String, userAccessToken: String?, customerId: Int?, orderId: Int?, coupon: HashMap<String, out String?>) =
        service.postCoupon(accessToken, userAccessToken.orEmpty(), customerId, orderId, asBody(coupon))
    fun getCards(accessToken: String, userAccessToken: String?, customerId: Int?) =
        service.getCards(accessToken, userAccessToken.orEmpty(), customerId)
    fun deleteCard(accessToken: String, userAccessToken: String?, customerId: Int?, paymentId: Int?) =
        service.deleteCard(accessToken, userAccessToken.orEmpty(), customerId, paymentId)
    /**
     * postPay and payWithCard take the same arguments and body type but reach different service
     * methods.
     */
    fun postPay(accessToken: String, userAccessToken: String?, customerId: Int?, orderId: Int?, body: HashMap<String, out Any?>) =
        service.postPay(accessToken, userAccessToken.orEmpty(), customerId, orderId, asBody(body))
    fun payWithCard(accessToken: String, userAccessToken: String?, customerId: Int?, orderId: Int?, body: HashMap<String, out Any?>) =
        service.payWithCard(accessToken, userAccessToken.orEmpty(), customerId, orderId, asBody(body))
    /**
     * This is the only body parameter that may itself be null. A null body is replaced by an empty
     * map, so the request still carries a body.
     */
    fun postDelivery(accessToken: String, userAccessToken: String?, customerId: Int?, orderId: Int?, body: HashMap<String, out Any?>?) =
        service.postDelivery(accessToken, userAccessToken.orEmpty(), customerId, orderId, asBody(body ?: hashMapOf()))
    /**
     * A check with no body; only the ids identify the order.
     */
    fun checkOrderForCODToCC(accessToken: String, userAccessToken: String?, customerId: Int?, orderId: Int?) =
        service.checkOrderForCODToCC(accessToken, userAccessToken.orEmpty(), customerId, orderId)
    fun postCodToCc(accessToken: String, userAccessToken: String?, customerId: Int?, orderId: Int?, body: HashMap<String, out Any?>) =
        service.postCodToCc(accessToken, userAccessToken.orEmpty(), customerId, orderId, asBody(body))
    fun orderPayWithToken(accessToken: String, userAccessToken: String?, customerId: Int?, orderId: Int?, body: HashMap<String, out Any?>) =
        service.orderPayWithToken(accessToken, userAccessToken.orEmpty(), customerId, orderId, asBody(body))
    /**
     * A null sort becomes "".
     */
    fun getOrders(accessToken: String, userAccessToken: String?, customerId: Int?, sort: String?) =
        service.getOrders(accessToken, userAccessToken.orEmpty(), customerId, sort.orEmpty())
    fun getSurvey(accessToken: String, userAccessToken: String?, customerId: Int?) =
        service.getSurvey(accessToken, userAccessToken.orEmpty(), customerId)
    /**
     * Survey answers send the user token but no customerId.
     */
    fun postSurveyAnswer(accessToken: String, userAccessToken: String?, answer: HashMap<String, out Any?>) =
        service.postSurveyAnswer(accessToken, userAccessToken.orEmpty(), asBody(answer))

    /**
     * Shared by every NetworkModule. Retrofit.Builder.baseUrl rejects a URL whose path does not
     * end in '/', so a new baseUrl needs the trailing slash. The service is rebuilt only when the
     * next instance is created.
     */
    companion object {
        /** The shop's server; the stand-in in stubs/shopserver listens here by default. */
        var baseUrl = "http://127.0.0.1:8089/"

        // Remembers which URL the cached service was built for, since baseUrl can change under it.
        // For example, built holds URL A and baseUrl is then set to B. The next service() call
        // sees A != B, builds a new service and stores (B, new). Setting baseUrl back to A builds
        // yet another, because only one is kept. service() is synchronized, so two instances
        // created at once do not both build.
        private var built: Pair<String, ServiceGenerator>? = null

        /** One Retrofit service per base URL, built on first use and again after baseUrl changes. */
        @Synchronized
        private fun service(): ServiceGenerator = built?.takeIf { it.first == baseUrl }?.second
            ?: Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(ServiceGenerator::class.java)
                .also { built = baseUrl to it }

        /** Gson leaves null map values out of the JSON, so a body with nulls goes out without those keys. */
        @Suppress("UNCHECKED_CAST")
        private fun <V : Any> asBody(map: HashMap<String, out V?>) = map as HashMap<String, V>
    }
}
