/*
 * Describes the app's REST API as a Retrofit service. Each method maps one HTTP call to a relative
 * path, and Retrofit builds the request from the annotations: it fills path segments, query
 * parameters, headers and a converted request body from the arguments. Every call sends an
 * X-Auth-Token header. Calls under a customer id path, plus the coupon check, stories and survey
 * answer calls, also send an apiKey header; login, registration and catalog reads send the token
 * alone. Each method returns an RxJava Single that emits one parsed response model or an error,
 * and the request is sent only when the Single is subscribed.
 */
package com.talrerex.android.vipbrands.data.remote

import com.talrerex.android.vipbrands.data.delivery.Delivery
import com.talrerex.android.vipbrands.data.init.AppInit
import com.talrerex.android.vipbrands.data.init.MobileCategories
import com.talrerex.android.vipbrands.data.init.Pay
import com.talrerex.android.vipbrands.data.remote.model.account.Account
import com.talrerex.android.vipbrands.data.remote.model.account.Credit
import com.talrerex.android.vipbrands.data.remote.model.account.InvitationResult
import com.talrerex.android.vipbrands.data.remote.model.address.Address
import com.talrerex.android.vipbrands.data.remote.model.address.AddressPost
import com.talrerex.android.vipbrands.data.remote.model.address.ChangeAddress
import com.talrerex.android.vipbrands.data.remote.model.card.Card
import com.talrerex.android.vipbrands.data.remote.model.categoryTree.Tree
import com.talrerex.android.vipbrands.data.remote.model.checkout.Checkout
import com.talrerex.android.vipbrands.data.remote.model.codToCc.CodToCc
import com.talrerex.android.vipbrands.data.remote.model.country.Countries
import com.talrerex.android.vipbrands.data.remote.model.coupon.Coupon
import com.talrerex.android.vipbrands.data.remote.model.credit.UseCredit
import com.talrerex.android.vipbrands.data.remote.model.forgotPass.ForgotPass
import com.talrerex.android.vipbrands.data.remote.model.home.Home
import com.talrerex.android.vipbrands.data.remote.model.information.Information
import com.talrerex.android.vipbrands.data.remote.model.init.Deeplink
import com.talrerex.android.vipbrands.data.remote.model.myOrder.MyOrder
import com.talrerex.android.vipbrands.data.remote.model.product.Product
import com.talrerex.android.vipbrands.data.remote.model.product.Products
import com.talrerex.android.vipbrands.data.remote.model.product.Review
import com.talrerex.android.vipbrands.data.remote.model.productStory.Story
import com.talrerex.android.vipbrands.data.remote.model.register.FbRegister
import com.talrerex.android.vipbrands.data.remote.model.register.Guest
import com.talrerex.android.vipbrands.data.remote.model.register.Register
import com.talrerex.android.vipbrands.data.remote.model.search.HotSearch
import com.talrerex.android.vipbrands.data.remote.model.search.Search
import com.talrerex.android.vipbrands.data.remote.model.search.SearchSuggestion
import com.talrerex.android.vipbrands.data.remote.model.shoppingBag.Shopping
import com.talrerex.android.vipbrands.data.remote.model.shoppingBag.ShoppingBags
import com.talrerex.android.vipbrands.data.remote.model.survey.SurveyResult
import com.talrerex.android.vipbrands.data.remote.model.wishlist.Wishlist
import com.talrerex.android.vipbrands.data.remote.model.wishlist.WishlistPost
import com.talrerex.android.vipbrands.data.remote.model.writeReview.Review as WriteReview

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ServiceGenerator {

  @GET("mobileCategories?layout=y")
  @Headers("accept: */*")
  fun getMobileCategories(@Header("X-Auth-Token") token: String): Single<MobileCategories>

  /**
   * Needs only the auth token, no customer id or apiKey, and parses into AppInit.
   */
  @GET("init")
  @Headers("accept: */*")
  fun getInit(@Header("X-Auth-Token") token: String) : Single<AppInit>

  /**
   * The status, sort and showInMobile filters are fixed in the path string, so callers cannot
   * change or remove them.
   */
  @GET("mobileSidebarMenu/tree?status[]=a&sort[]=+listOrder&showInMobile=y")
  @Headers("accept: */*")
  fun getTree(@Header("X-Auth-Token") token: String) : Single<Tree>

  /**
   * Pages the product listing 36 at a time, since limit is fixed in the path: offset 0 gives the
   * first page, 36 the second, 72 the third. A null offset, minPrice or maxPrice drops that
   * parameter from the URL. Each ArrayList expands to one repeated parameter per element, so
   * categoryId [3, 7] gives categoryId[]=3&categoryId[]=7, and an empty list adds nothing. The
   * String parameters are non-null and so are always sent.
   */
  @GET("products?status[]=a&showInMobile=y&isRecursive=y&limit=36")
  @Headers("accept: */*")
  fun getProduct(
    @Header("X-Auth-Token") token: String,
    @Query("offset") start : Int?,
    @Query("categoryId[]") categoryId : ArrayList<Int> ,
    @Query("newsOnly") newsOnly : String,
    @Query("brands[]") brandId : ArrayList<Int>,
    @Query("discountsOnly") discountsOnly : String,
    @Query("minPrice") minPrice : Int?,
    @Query("maxPrice") maxPrice : Int?,
    @Query("sort[]") sortBy : String,
    @Query("virtual") virtual: String) : Single<Product>

  /**
   * parentId is substituted into the path, while language is appended as a query parameter; the
   * reply uses the same MobileCategories model as the top-level call.
   */
  @GET("mobileCategory/{parentId}/layout")
  @Headers("accept: */*")
  fun getSubMobileCategories(@Header("X-Auth-Token") token: String,
                             @Path("parentId") parentId: Int?,
                             @Query("language") language: String) : Single<MobileCategories>

  /**
   * The credentials map becomes the request body. postLogin, postRegister, postGuestLogin,
   * postGoogleLogin, postSocialLogin and postPinLogin all parse into the same Register model.
   */
  @Headers("accept: */*", "Content-Type: application/json")
  @POST("customer/login")
  fun postLogin(@Header("X-Auth-Token") token: String,
                @Body user: HashMap<String, String>) : Single<Register>

  /**
   * Needs both the shared token and the customer's apiKey; deleteCard also parses its reply as
   * Card.
   */
  @Headers("accept: */*")
  @GET("customer/{id}/paymentCards")
  fun getCards(
          @Header("X-Auth-Token") token: String,
          @Header("apiKey") apiKey: String,
          @Path("id") customerId: Int?) : Single<Card>

  /**
   * Both ids go into the path and no body is sent; the reply parses as Shopping, the same model
   * that postShoppingBag and putShoppingBag return.
   */
  @Headers("accept: */*")
  @DELETE("customer/{customerId}/shoppingBag/{shoppingBagId}")
  fun deleteShoppingBag(
          @Header("X-Auth-Token") token: String,
          @Header("apiKey") apiKey: String,
          @Path("customerId") customerId: Int?,
          @Path("shoppingBagId") shoppingBagId: Int?) : Single<Shopping>

  /**
   * Adds one item described by a flat map of Int values. postShoppingBags below takes a list of
   * such maps under one key and parses the fuller ShoppingBags model.
   */
  @Headers("accept: */*", "Content-Type: application/json")
  @POST("customer/{customerId}/shoppingBag")
  fun postShoppingBag(
          @Header("X-Auth-Token") token: String,
          @Header("apiKey") apiKey: String,
          @Path("customerId") customerId: Int?,
          @Body shoppingBag: HashMap<String, Int>) : Single<Shopping>

  /**
   * The body is one key mapping to a list of Int maps, so it is written as an object holding an
   * array of objects.
   */
  @Headers("accept: */*", "Content-Type: application/json")
  @POST("customer/{customerId}/shoppingBags")
  fun postShoppingBags(
          @Header("X-Auth-Token") token: String,
          @Header("apiKey") apiKey: String,
          @Path("customerId") customerId: Int?,
          @Body shoppingBag: HashMap<String, ArrayList<HashMap<String, Int>>>) : Single<ShoppingBags>

  /**
   * A quantity change is a PUT to the /qty sub-resource of one bag line, and the body map carries
   * only Int values.
   */
  @Headers("accept: */*", "Content-Type: application/json")
  @PUT("customer/{customerId}/shoppingBag/{shoppingBagId}/qty")
  fun putShoppingBag(
          @Header("X-Auth-Token") token: String,
          @Header("apiKey") apiKey: String,
          @Path("customerId") customerId: Int?,
          @Path("shoppingBagId") shoppingBagId: Int?,
          @Body shoppingBag: HashMap<String, Int>) : Single<Shopping>

  /**
   * coupon and useCredit are non-null Strings, so both query parameters appear on every call; the
   * result is the full ShoppingBags model.
   */
  @Headers("accept: */*", "Content-Type: application/json")
  @GET("customer/{customerId}/shoppingBag")
  fun getShoppingBag(
          @Header("X-Auth-Token") token: String,
          @Header("apiKey") apiKey: String,
          @Path("customerId") customerId: Int?,
          @Query("coupon") coupon: String,
          @Query("useCredit") useCredit: String) : Single<ShoppingBags>

  /**
   * A POST to shoppingBags with no customer id or apiKey that carries the products in the body. It
   * parses into the same ShoppingBags model as the customer bag calls.
   */
  @Headers("accept: */*")
  @POST("shoppingBags")
  fun getLocalShoppingbag(
          @Header("X-Auth-Token") token: String,
          @Body products: HashMap<String, Any>) : Single<ShoppingBags>

  /**
   * Checks a coupon against a product map with the token alone; getCoupon below checks against
   * shopping bags and also needs the apiKey. Both parse into Coupon.
   */
  @Headers("accept: */*")
  @POST("coupon/control/products")
  fun getCouponProducts(@Header("X-Auth-Token") token: String, @Body products: HashMap<String, Any>)
          : Single<Coupon>

  @Headers("accept: */*")
  @POST("coupon/control/shoppingBags")
  fun getCoupon(
          @Header("X-Auth-Token") token: String,
          @Header("apiKey") apiKey: String,
          @Body shoppingBags: HashMap<String, Any>) : Single<Coupon>

  /**
   * The credit state travels as a path segment rather than a body, so the status string becomes
   * part of the URL and is percent-encoded there.
   */
  @Headers("accept: */*")
  @PATCH("customer/{id}/useCredit/{status}")
  fun useCredit(
          @Header("X-Auth-Token") token: String,
          @Header("apiKey") apiKey: String,
          @Path("id") customerId: Int?,
          @Path("status") status: String) : Single<UseCredit>

  /**
   * Creates a checkout for the customer. deleteCheckout removes one by orderId and postCoupon
   * posts to an order's coupon sub-path, and all three parse into Checkout.
   */
  @Headers("accept: */*", "Content-Type: application/json")
  @POST("customer/{customerId}/checkout")
  fun postCheckout(
          @Header("X-Auth-Token") token: String,
          @Header("apiKey") apiKey: String,
          @Path("customerId") customerId: Int?,
          @Body body: HashMap<String, Any>) : Single<Checkout>

  @Headers("accept: */*", "Content-Type: application/json")
  @POST("customer/register")
  fun postRegister(
          @Header("X-Auth-Token") token: String,
          @Body map: HashMap<String, Any>
  ) : Single<Register>

  @Headers("accept: */*", "Content-Type: application/json")
  @POST("customer/guest")
  fun postGuestLogin(
          @Header("X-Auth-Token") token: String,
          @Body user: HashMap<String, Any>
  ) : Single<Register>

  @Headers("accept: */*", "Content-Type: application/json")
  @POST("customer/google-login")
  fun postGoogleLogin(
          @Header("X-Auth-Token") token: String,
          @Body user: HashMap<String, Any>
  ) : Single<Register>

  @Headers("accept: */*", "Content-Type: application/json")
  @POST("customer/social-login")
  fun postSocialLogin(
          @Header("X-Auth-Token") token: String,
          @Body user: HashMap<String, Any>
  ) : Single<Register>

  /**
   * The pin login body holds only String values, while register, guest, Google and social login
   * take maps with Any values.
   */
  @Headers("accept: */*", "Content-Type: application/json")
  @POST("customer/pin")
  fun postPinLogin(
          @Header("X-Auth-Token") token: String,
          @Body user: HashMap<String, String>
  ) : Single<Register>

  /**
   * The id is a String path segment, so Retrofit percent-encodes any reserved characters in it
   * before sending.
   */
  @GET("checkCustomerByFacebookId/{id}")
  @Headers("accept: */*")
  fun getFbUser(
          @Header("X-Auth-Token") token: String,
          @Path("id") id: String
  ) : Single<FbRegister>

  @Headers("accept: */*", "Content-Type: application/json")
  @DELETE("customer/{customerId}/checkout/{orderId}")
  fun deleteCheckout(
          @Header("X-Auth-Token") token: String,
          @Header("apiKey") apiKey: String,
          @Path("customerId") customerId: Int?,
          @Path("orderId") orderId: Int?
  ) : Single<Checkout>

  /**
   * The birth date is sent as a map of Int fields, and the reply parses as Home, the same model
   * putGender returns.
   */
  @Headers("accept: */*", "Content-Type: application/json")
  @PUT("customer/{id}/birthDate")
  fun putBirthday(
          @Header("X-Auth-Token") token: String,
          @Header("apiKey") apiKey: String,
          @Path("id") customerId: Int?,
          @Body map: HashMap<String, Int>
  ) : Single<Home>

  /**
   * Both ids are path segments and no body is sent; the reply parses as Information.
   */
  @Headers("accept: */*", "Content-Type: application/json")
  @PUT("customer/{customerId}/nationality/{nationalityId}")
  fun putNationality(
          @Header("X-Auth-Token") token: String,
          @Header("apiKey") apiKey: String,
          @Path("customerId") customerId: Int?,
          @Path("nationalityId") nationalityId: Int?
  ) : Single<Information>

  /**
   * A GET with both ids in the path that parses into CodToCc. postCodToCc below posts to the
   * order's pay sub-path and parses a Delivery model rather than Pay.
   */
  @Headers("accept: */*", "Content-Type: application/json")
  @GET("customer/{id}/checkOrderForCODToCC/{orderId}")
  fun checkOrderForCODToCC(
          @Header("X-Auth-Token") token: String,
          @Header("apiKey") apiKey: String,
          @Path("id") customerId: Int?,
          @Path("orderId") orderId: Int?
  ) : Single<CodToCc>

  @Headers("accept: */*", "Content-Type: application/json")
  @POST("customer/{id}/order/{orderId}/pay")
  fun postCodToCc(
          @Header("X-Auth-Token") token: String,
          @Header("apiKey") apiKey: String,
          @Path("id") customerId: Int?,
          @Path("orderId") orderId: Int?,
          @Body body: HashMap<String, Any>
  ) : Single<Delivery>

  /**
   * Three payment calls differ only by path: postPay uses pay/{orderId}, orderPayWithToken uses
   * orderPayWithToken/{orderId} and payWithCard uses payWithToken/{orderId}. All three take an Any
   * body map and parse into Pay.
   */
  @Headers("accept: */*", "Content-Type: application/json")
  @POST("customer/{id}/pay/{orderId}")
  fun postPay(
          @Header("X-Auth-Token") token: String,
          @Header("apiKey") apiKey: String,
          @Path("id") customerId: Int?,
          @Path("orderId") orderId: Int?,
          @Body body: HashMap<String, Any>
  ) : Single<Pay>

  /**
   * Parses into Delivery, the model postCodToCc also returns.
   */
  @Headers("accept: */*", "Content-Type: application/json")
  @POST("customer/{customerId}/order/{orderId}/delivery")
  fun postDelivery(
          @Header("X-Auth-Token") token: String,
          @Header("apiKey") apiKey: String,
          @Path("customerId") customerId: Int?,
          @Path("orderId") orderId: Int?,
          @Body body: HashMap<String, Any>
  ) : Single<Delivery>

  /**
   * sort is passed through as one sort[] value exactly as given.
   */
  @GET("customer/{customerId}/orders")
  @Headers("accept: */*")
  fun getOrders(
          @Header("X-Auth-Token") token: String,
          @Header("apiKey") apiKey: String,
          @Path("customerId") customerId: Int?,
          @Query("sort[]") sort: String) : Single<MyOrder>

  /**
   * The content code fills the path, and the reply parses as Account.
   */
  @GET("content/{code}")
  @Headers("accept: */*")
  fun getContent(
          @Header("X-Auth-Token") token: String,
          @Path("code") path: String
  ) : Single<Account>

  /**
   * Countries, states and cities all parse into the Countries model. getState filters by countryId
   * and getCity by stateId, and a null id drops that filter from the URL.
   */
  @GET("countries?isShown=y&sort[]=+listOrder")
  @Headers("accept: */*")
  fun getCountries(
          @Header("X-Auth-Token") token: String
  ) : Single<Countries>

  /**
   * Creating an address parses into AddressPost, while putAddress and deleteAddress parse into
   * ChangeAddress. putCAddress sets the current address through its own path.
   */
  @Headers("accept: */*", "Content-Type: application/json")
  @POST("customer/{customerId}/address")
  fun postAddress(
          @Header("X-Auth-Token") token: String,
          @Header("apiKey") apiKey: String,
          @Path("customerId") customerId: Int?,
          @Body address: HashMap<String, Any>
  ) : Single<AddressPost>

  @Headers("accept: */*", "Content-Type: application/json")
  @PUT("customer/{customerId}/address/{addressId}")
  fun putAddress(
          @Header("X-Auth-Token") token: String,
          @Header("apiKey") apiKey: String,
          @Path("customerId") customerId: Int?,
          @Path("addressId") addressId: Int?,
          @Body address: HashMap<String, Any>
  ) : Single<ChangeAddress>

  @GET("customer/{customerId}/addresses")
  @Headers("accept: */*")
  fun getAddress(
          @Header("X-Auth-Token") token: String,
          @Header("apiKey") apiKey: String,
          @Path("customerId") customerId: Int?
  ) : Single<Address>

  @DELETE("customer/{customerId}/address/{addressId}")
  @Headers("accept: */*", "Content-Type: application/json")
  fun deleteAddress(
          @Header("X-Auth-Token") token: String,
          @Header("apiKey") apiKey: String,
          @Path("customerId") customerId: Int?,
          @Path("addressId") addressId: Int?
  ) : Single<ChangeAddress>

  /**
   * There are two reset routes: this one takes an email map and postForgotPassSms takes a phone
   * map. Both parse into ForgotPass.
   */
  @Headers("accept: */*", "Content-Type: application/json")
  @POST("forgot/password")
  fun postForgotPass(
          @Header("X-Auth-Token") token: String,
          @Body email: HashMap<String, String>
  ) : Single<ForgotPass>

  @Headers("accept: */*", "Content-Type: application/json")
  @POST("forgot/password/sms")
  fun postForgotPassSms(
          @Header("X-Auth-Token") token: String,
          @Body phone: HashMap<String, String>
  ) : Single<ForgotPass>

  /**
   * Sent as PATCH with the gender value as a path segment and no body.
   */
  @Headers("accept: */*", "Content-Type: application/json")
  @PATCH("customer/{id}/gender/{gender}")
  fun putGender(
          @Header("X-Auth-Token") token: String,
          @Header("apiKey") apiKey: String,
          @Path("id") customerId: Int?,
          @Path("gender") genderId: String
  ) : Single<Home>

  /**
   * Account information and password updates both parse into Information; the password map holds
   * only Strings.
   */
  @Headers("accept: */*", "Content-Type: application/json")
  @PUT("customer/{id}/account-information")
  fun putInformation(
          @Header("X-Auth-Token") token: String,
          @Header("apiKey") apiKey: String,
          @Path("id") customerId: Int?,
          @Body map: HashMap<String, Any>
  ) : Single<Information>

  @Headers("accept: */*", "Content-Type: application/json")
  @PUT("customer/{id}/password")
  fun putPassword(
          @Header("X-Auth-Token") token: String,
          @Header("apiKey") apiKey: String,
          @Path("id") customerId: Int?,
          @Body map: HashMap<String, String>
  ) : Single<Information>


  /**
   * showInMobile=y is fixed in both the list path and the delete path.
   */
  @Headers("accept: */*")
  @GET("customer/{customerId}/wishList?showInMobile=y")
  fun getWishList(
          @Header("X-Auth-Token") token: String,
          @Header("apiKey") apiKey: String,
          @Path("customerId") customerId: Int?
  ) : Single<Wishlist>

  /**
   * Adds one product described by an Int map; postWishList and deleteWishList both parse into
   * WishlistPost.
   */
  @Headers("accept: */*", "Content-Type: application/json")
  @POST("customer/{customerId}/wishList")
  fun postWishList(
          @Header("X-Auth-Token") token: String,
          @Header("apiKey") apiKey: String,
          @Path("customerId") customerId: Int?,
          @Body product: HashMap<String, Int>
  ) : Single<WishlistPost>

  @Headers("accept: */*")
  @DELETE("customer/{customerId}/wishList/{wishListId}?showInMobile=y")
  fun deleteWishList(
          @Header("X-Auth-Token") token: String,
          @Header("apiKey") apiKey: String,
          @Path("customerId") customerId: Int?,
          @Path("wishListId") wishListId: Int?
  ) : Single<WishlistPost>

  /**
   * Needs only the token and parses into HotSearch.
   */
  @Headers("accept: */*")
  @GET("search/hots")
  fun getHotSearch(
          @Header("X-Auth-Token") token: String
  ) : Single<HotSearch>

  /**
   * Suggestions, search logging and full search each POST a query map. Suggestions parse into
   * SearchSuggestion, while postSearchLog and postSearch both parse into Search.
   */
  @Headers("accept: */*", "Content-Type: application/json")
  @POST("search/suggestions")
  fun postSearchSuggestions(
          @Header("X-Auth-Token") token: String,
          @Body query: HashMap<String, Any>
  ) : Single<SearchSuggestion>

  @Headers("accept: */*", "Content-Type: application/json")
  @POST("search/log")
  fun postSearchLog(
          @Header("X-Auth-Token") token: String,
          @Body query: HashMap<String, Any>
  ) : Single<Search>

  @Headers("accept: */*", "Content-Type: application/json")
  @POST("search")
  fun postSearch(
          @Header("X-Auth-Token") token: String,
          @Body query: HashMap<String, Any>
  ) : Single<Search>

  /**
   * Parses into the writeReview Review model imported as WriteReview. postReview and checkReview
   * use the product Review model, so the two are different classes that share a simple name.
   */
  @Headers("accept: */*")
  @GET("product/{id}/reviews")
  fun getReview(
          @Header("X-Auth-Token") token: String,
          @Path("id") productId: Int?
  ) : Single<WriteReview>

  @Headers("accept: */*", "Content-Type: application/json")
  @POST("customer/{id}/product/{productId}/review")
  fun postReview(
          @Header("X-Auth-Token") token: String,
          @Header("apiKey") apiKey: String,
          @Path("id") customerId: Int?,
          @Path("productId") productId: Int?,
          @Body reviews: HashMap<String, Any>) : Single<Review>

  /**
   * A GET with the customer and product ids in the path; it returns the product Review model like
   * postReview.
   */
  @Headers("accept: */*")
  @GET("customer/{id}/product/{productId}/review/check")
  fun checkReview(
          @Header("X-Auth-Token") token: String,
          @Header("apiKey") apiKey: String,
          @Path("id") customerId: Int?,
          @Path("productId") productId: Int?) : Single<Review>

  @Headers("accept: */*")
  @POST("customer/{id}/orderPayWithToken/{orderId}")
  fun orderPayWithToken(
          @Header("X-Auth-Token") token: String,
          @Header("apiKey") apiKey: String,
          @Path("id") customerId: Int?,
          @Path("orderId") orderId: Int?,
          @Body body: HashMap<String, Any>
  ) : Single<Pay>

  @Headers("accept: */*")
  @POST("customer/{id}/payWithToken/{orderId}")
  fun payWithCard(
          @Header("X-Auth-Token") token: String,
          @Header("apiKey") apiKey: String,
          @Path("id") customerId: Int?,
          @Path("orderId") orderId: Int?,
          @Body body: HashMap<String, Any>
  ) : Single<Pay>

  /**
   * This path uses the singular paymentCard segment, while getCards uses paymentCards.
   */
  @Headers("accept: */*")
  @DELETE("customer/{id}/paymentCard/{paymentCardId}")
  fun deleteCard(
          @Header("X-Auth-Token") token: String,
          @Header("apiKey") apiKey: String,
          @Path("id") userId: Int?,
          @Path("paymentCardId") paymentId: Int?
  ) : Single<Card>

  /**
   * The leading slash makes Retrofit resolve this path against the host root, so any path segment
   * in the base URL is dropped; postSurveyAnswer behaves the same way.
   */
  @Headers("accept: */*")
  @POST("/customer/{customerId}/order/{orderId}/coupon")
  fun postCoupon(
          @Header("X-Auth-Token") token: String,
          @Header("apiKey") apiKey: String,
          @Path("customerId") customerId: Int?,
          @Path("orderId") orderId: Int?,
          @Body coupon: HashMap<String, String>
  ) : Single<Checkout>

  /**
   * The response type is Any, so the body is parsed without a fixed model and its runtime shape
   * depends on the converter.
   */
  @Headers("accept: */*", "Content-Type: application/json")
  @PUT("customer/{customerId}/currentAddress/{addressId}")
  fun putCAddress(
          @Header("X-Auth-Token") token: String,
          @Header("apiKey") apiKey: String,
          @Path("customerId") customerId: Int?,
          @Path("addressId") addressId: Int?
  ) : Single<Any>

  /**
   * Related items for one product parse into the listing model Product. getRelatedProducts also
   * returns Product but sends repeated tid[] parameters to the products endpoint instead.
   */
  @Headers("accept: */*")
  @GET("product/{id}/related")
  fun getProductRelated(
          @Header("X-Auth-Token") token: String,
          @Path("id") id: Int?
  ) : Single<Product>

  @Headers("accept: */*")
  @GET("products")
  fun getRelatedProducts(
          @Header("X-Auth-Token") token: String,
          @Query("tid[]") path: ArrayList<Int>) : Single<Product>

  /**
   * Fetches one product by id in the path and parses it into Products.
   */
  @Headers("accept: */*")
  @GET("product/{id}")
  fun getProducts(
          @Header("X-Auth-Token") token: String,
          @Path("id") id: Int?): Single<Products>

  /**
   * Posts an email map with the token alone and parses into Guest.
   */
  @Headers("accept: */*", "Content-Type: application/json")
  @POST("customer/check/guest")
  fun postCheckGuestLogin(
          @Header("X-Auth-Token") token: String,
          @Body email: HashMap<String, String>
  ) : Single<Guest>

  @Headers("accept: */*")
  @GET("states")
  fun getState(@Header("X-Auth-Token") token: String, @Query("countryId") id: Int?): Single<Countries>

  @Headers("accept: */*")
  @GET("cities")
  fun getCity(@Header("X-Auth-Token") token: String, @Query("stateId") id: Int?): Single<Countries>

  /**
   * path is encoded as a single segment, so any slash inside it is sent as %2F rather than
   * splitting the URL.
   */
  @Headers("accept: */*")
  @GET("tsoftUrl/{path}")
  fun getObjectFromUrl(@Header("X-Auth-Token") token: String, @Path("path") path: String): Single<Deeplink>

  /**
   * Phone numbers go in an Any map. getInvitations pages results 50 at a time through offset: 0,
   * then 50, then 100.
   */
  @Headers("accept: */*", "Content-Type: application/json")
  @POST("customer/{customerId}/invitation")
  fun postInvitations(
          @Header("X-Auth-Token") token: String,
          @Header("apiKey") apiKey: String,
          @Path("customerId") id: Int?,
          @Body phoneNumbers: HashMap<String, Any>
  ) : Single<InvitationResult>

  @Headers("accept: */*")
  @GET("customer/{customerId}/invitations?limit=50")
  fun getInvitations(
          @Header("X-Auth-Token") token: String,
          @Header("apiKey") apiKey: String,
          @Path("customerId") id: Int?,
          @Query("offset") offset: Int
  ) : Single<Credit>

  /**
   * Best sellers parse into the same Product listing model as the category listing.
   */
  @Headers("accept: */*")
  @GET("search/bestSellers")
  fun getSearchProduct(
          @Header("X-Auth-Token") token: String
  ) : Single<Product>

  /**
   * Each list expands to repeated categories[] or brands[] parameters, and an empty list adds
   * none; virtual is non-null and is always sent.
   */
  @Headers("accept: */*")
  @GET("storyGroups")
  fun getStories(
          @Header("X-Auth-Token") token: String,
          @Header("apiKey") apiKey: String,
          @Query("categories[]") stories: ArrayList<Int>,
          @Query("brands[]") brands: ArrayList<Int>,
          @Query("virtual") virtual: String
  ) : Single<Story>

  /**
   * Fetches the customer's survey into SurveyResult; postSurveyAnswer parses its reply into the
   * same model.
   */
  @Headers("accept: */*", "Content-Type: application/json")
  @GET("customer/{id}/survey")
  fun getSurvey(
          @Header("X-Auth-Token") token: String,
          @Header("apiKey") apiKey: String,
          @Path("id") id: Int?
  ) : Single<SurveyResult>

  /**
   * Carries no customer id in the path and uses a root-relative path, so it ignores any base URL
   * path segment.
   */
  @Headers("accept: */*")
  @POST("/survey/answer")
  fun postSurveyAnswer(
          @Header("X-Auth-Token") token: String,
          @Header("apiKey") apiKey: String,
          @Body answer: HashMap<String, Any>
  ) : Single<SurveyResult>
}
