/*
 * Shows one product's detail screen: HTML title and description, prices and discount, an image
 * gallery, reviews and related products. It also lets the user like, share, pick a size or
 * quantity and add the product to the shopping bag. Fields such as product, currency, wishListId,
 * openFrom and addToCart are set first, either by newInstance or by productDetail. initViews then
 * renders them and asks mPresenter for related items, reviews and the review check, and the
 * presenter answers through the ProductDetailView callbacks implemented here. Adding to the bag
 * goes through the presenter when an apiKey is stored, and otherwise into the local Room table
 * through dao. Clicking a related product reuses this same fragment: the fields are overwritten
 * and initViews runs again.
 */
package com.talrerex.android.vipbrands.ui.productDetail

import android.animation.Animator
import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import android.webkit.WebView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.talrerex.android.vipbrands.GlobalApp
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.init.Cargo
import com.talrerex.android.vipbrands.data.local.roomDatabase.AppDatabase
import com.talrerex.android.vipbrands.data.local.roomDatabase.Dao
import com.talrerex.android.vipbrands.data.local.roomDatabase.GetAllCountry
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.CargoTable
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.ShoppingBagTable
import com.talrerex.android.vipbrands.data.remote.model.country.Set
import com.talrerex.android.vipbrands.data.remote.model.product.Gallery
import com.talrerex.android.vipbrands.data.remote.model.product.Option
import com.talrerex.android.vipbrands.data.remote.model.writeReview.Reviews
import com.talrerex.android.vipbrands.event.CustomItemClickListener
import com.talrerex.android.vipbrands.event.setSafeOnClickListener
import com.talrerex.android.vipbrands.eventbus.WishListUpdateBusService
import com.talrerex.android.vipbrands.ui.BaseFragment
import com.talrerex.android.vipbrands.ui.allReview.AllReviewActivity
import com.talrerex.android.vipbrands.ui.login.LoginActivity
import com.talrerex.android.vipbrands.ui.main.MainActivity
import com.talrerex.android.vipbrands.ui.product.ProductFragment
import com.talrerex.android.vipbrands.ui.product.SizeAdapter
import com.talrerex.android.vipbrands.ui.productDetail.adapter.MyPageIndicator
import com.talrerex.android.vipbrands.ui.productDetail.adapter.ProductPagerAdapter
import com.talrerex.android.vipbrands.ui.productDetail.adapter.ReviewAdapter
import com.talrerex.android.vipbrands.ui.productDetail.adapter.ViewedAdapter
import com.talrerex.android.vipbrands.ui.writeReview.WriteReviewActivity
import com.talrerex.android.vipbrands.util.animation.AnimationController
import com.talrerex.android.vipbrands.util.codeUtil.DeeplinkModel
import com.talrerex.android.vipbrands.util.codeUtil.EventController
import com.talrerex.android.vipbrands.util.codeUtil.EventModel
import com.talrerex.android.vipbrands.util.codeUtil.NavigationUtil
import com.bumptech.glide.Glide
import com.example.perihan.sqliteexample.data.ShoppingBagModel
import com.github.chrisbanes.photoview.PhotoView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.greenrobot.eventbus.EventBus

/**
 * Almost every step calls requireView, so the view must be created before initView or initViews
 * runs. Presenter results arrive through the overridden ProductDetailView methods below.
 */
class ProductDetailFragment : BaseFragment(), ProductDetailView{
    /**
     * Assigned only when the size sheet is built in showSizeDialog. setClickable is reached only
     * from that adapter's own click callback, so it is set by the time it is read.
     */
    lateinit var sizeAdapter: SizeAdapter
    /**
     * Origin tag for this screen. When it equals "ShoppingbagEmpty" or "Shoppingbag", back and
     * continue-shopping actions return to the bag. navigateProduct sets it to "Link" and related
     * clicks set it to "Related Products".
     */
    var openFrom: String? = null
    var product: com.talrerex.android.vipbrands.data.remote.model.product.Set? = null
    /**
     * Scratch list reused to sum prices for analytics events. postShoppingBag and
     * sendWishListEvent clear it before refilling, so earlier sums never leak in.
     */
    var eventPrice = ArrayList<Int>()
    /**
     * Quantity picked in showQtyDialog, starting at 1. It is sent with every bag add and, for a
     * guest, added on top of an existing local row's quantity.
     */
    var qty = 1
    var country: String? = null
    var apiKey: String? = null
    /**
     * Read from preferences with a default of 0, and checkLogin treats 0 as not logged in.
     */
    var customerId: Int? = null
    var language: String? = null
    /**
     * Created on first use and cleared in onDetach, so no loads report back after the fragment has
     * gone.
     */
    private val mPresenter: ProductDetailPresenterImpl<ProductDetailView> by lazy { ProductDetailPresenterImpl<ProductDetailView>() }
    /**
     * Filled by setReviews and passed as a parcelable list to AllReviewActivity.
     */
    private var allReviews: ArrayList<Reviews>? = null
    lateinit var mIndicator: MyPageIndicator
    /**
     * Cash-on-delivery price after convertPrice. The screen shows it truncated to an integer, and
     * it is the "price" side of the discount formula.
     */
    var price: Double? = 0.0
    /**
     * Price before discount, after conversion. It is the base of the discount percentage and the
     * struck-through full price.
     */
    var priceDis: Double? = 0.0
    /**
     * Credit card price after conversion. It is the value sent in analytics events and used in the
     * share text.
     */
    var priceCredit: Double? = 0.0
    /**
     * Country entry supplying the currency code and payment methods. getUserCurrency replaces it
     * by matching code3 against the stored country.
     */
    var currency: Set? = null
    /**
     * Raw preference text shown as-is in the perfumes discount label, unlike txtDiscount, which is
     * computed.
     */
    var discountRate: String? = null
    /**
     * Last wishlist received in sendWishListEvent. The unlike button scans it to recover a missing
     * wishListId.
     */
    var wishlist: ArrayList<com.talrerex.android.vipbrands.data.remote.model.wishlist.Set> = ArrayList()
    var isLogin: Boolean = false
    /**
     * Together with defaultInt this debounces like and unlike at 1000 ms. A tap 600 ms after the
     * last one is ignored but still resets the timer, so the user must pause a full second.
     */
    private var lastTimeClick: Long = 0
    private val defaultInt: Int = 1000
    /**
     * Chooses which of like or unlike the scroll listener shows. It is set optimistically on tap,
     * from initViews, and by checkWishlistAdded.
     */
    var isAddedWishList: Boolean = false
    /**
     * Server id of this product's wishlist entry, needed by deleteWishlist. A null value means it
     * is not known yet.
     */
    var wishListId: Int? = null
    /**
     * Set just before leaving for another activity or the share chooser, so onPause skips
     * showBottomBar once. onPause resets it each time.
     */
    var notShowBottomBar: Boolean = false
    /**
     * When true, initViews opens the add-to-bag flow straight away, as if the add button had been
     * tapped.
     */
    var addToCart: Boolean? = false
    /**
     * Set by any add and by a successful login result. With openFrom pointing at the bag, it makes
     * the back button open the bag tab.
     */
    var isAddedShoppingBag: Boolean = false
    var relatedClick: Boolean = false
    /**
     * Request code for LoginActivity; onActivityResult compares against it.
     */
    var TASK_REQUEST_LOGIN = 0
    /**
     * The no-argument Handler binds to the creating thread's Looper. It runs the timed label and
     * sheet changes after a bag add, and onDetach clears it.
     */
    val handler = Handler()
    /**
     * Result of the presenter's review check, forwarded unchanged to AllReviewActivity as "check".
     */
    private var checkReview: Boolean? = false
    /**
     * Inflated root kept so that setReviews and initializeCounter can look up views directly.
     */
    var rootView: View? = null
    /**
     * Product id that wishListId belongs to. initViews shows the liked state only when it equals
     * the current product id.
     */
    var wishListProductId: Int? = null
    private var preferences: SharedPreferences? = null
    /**
     * Kept so each initViews run removes the previous listener before adding a new one. Without
     * this, repeated renders from related clicks would stack listeners.
     */
    private var scrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null

    lateinit var cargo: List<Cargo>
    /**
     * Shipping rows loaded by getFeeFromApplicationInit; doCalculations reads the free-shipping
     * threshold from the first row.
     */
    lateinit var cargoR: List<CargoTable>

    lateinit var appDataConnection: AppDatabase
    lateinit var dao: Dao

    companion object {
        /**
         * Builds the fragment by writing every optional argument straight into its fields rather
         * than into an arguments Bundle.
         */
        fun newInstance(
                product: com.talrerex.android.vipbrands.data.remote.model.product.Set? = null,
                currency: Set? = null,
                wishListId: Int? = null,
                wishListProductId: Int? = null,
                from: String? = null,
                addToCart: Boolean? = false
        ): ProductDetailFragment {
            val productDetailFragment = ProductDetailFragment()
            productDetailFragment.product = product
            productDetailFragment.currency = currency
            productDetailFragment.wishListId = wishListId
            productDetailFragment.wishListProductId = wishListProductId
            productDetailFragment.openFrom = from
            productDetailFragment.addToCart = addToCart
            return productDetailFragment
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Requires a non-null container; the database singleton and its dao are fetched here,
        // before any render step uses them.
        val context = container!!.context
        appDataConnection = AppDatabase.getInstance(context)!!
        dao = appDataConnection.appDao()
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.activity_product_detail, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after the view exists, so the requireView calls in initView can succeed.
        initView()
    }

    /**
     * initView wires every click listener once, then loads the product either from a pending deep
     * link or from the product already set on the fragment.
     */
    @SuppressLint("SetTextI18n")
    fun initView() {

        val lytDetail = view?.findViewById<RelativeLayout>(R.id.lytDetail)
        // Slides the detail panel in from the right on first show.
        lytDetail?.animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_right)

        val rlWriteReview = requireView().findViewById<RelativeLayout>(R.id.rlWriteReview)
        // A logged-in user triggers checkReview with openWriteReview true, and setReviewCheck then
        // opens WriteReviewActivity. Otherwise the user is sent to login for a result.
        rlWriteReview.setSafeOnClickListener{
            if (isLogin) {
                mPresenter.checkReview(this, apiKey, customerId, product?.id, true)

            } else {
                notShowBottomBar = true
                val intent = Intent(context, LoginActivity::class.java)
                startActivityForResult(intent, TASK_REQUEST_LOGIN)
            }
        }

        val lytAllProducts = view?.findViewById<RelativeLayout>(R.id.lytAllProducts)
        // Opens the brand's product list on the "HOME" stack. brandId uses !!, so this tap
        // requires product.brand.id to be present.
        lytAllProducts?.setSafeOnClickListener {
            val bundle = Bundle()

            bundle.putBoolean("fromCategory", false)
            bundle.putBoolean("fromSubCategory", true)
            bundle.putBoolean("fromAllProducts", true)
            bundle.putParcelable("brandName", product?.brand?.name)
            bundle.putInt("brandId", product?.brand?.id!!)
            val productFragment = ProductFragment.newInstance()

            productFragment.arguments = bundle
            multipleStackNavigator?.start(productFragment, "HOME")
        }

        val txtAllReviews = requireView().findViewById<TextView>(R.id.txtAllReviews)
        // Hands the cached reviews, rating data and review-check result to AllReviewActivity;
        // notShowBottomBar keeps the bar hidden while away.
        txtAllReviews.setSafeOnClickListener {
            notShowBottomBar = true
            val intent = Intent(context, AllReviewActivity::class.java)
            intent.putParcelableArrayListExtra("allReviews", allReviews)
            intent.putExtra("productId", product?.id)
            intent.putExtra("productRateCount", product?.rateCount)
            intent.putExtra("productRateAvg", product?.rateAvg)
            intent.putExtra("check", checkReview)
            startActivity(intent)
        }

        val btnAddToShoppigBag = view?.findViewById<TextView>(R.id.btnAddToShoppigBag)
        // fromSize is false, so tapping a size in the sheet adds that size immediately.
        btnAddToShoppigBag?.setSafeOnClickListener {
            this.getProductOption(product, apiKey, customerId, false)
        }

        val btnSize = view?.findViewById<Button>(R.id.btnSize)

        // fromSize is true, so tapping a size only arms the sheet's add label; the add happens on
        // that label's tap.
        btnSize?.setSafeOnClickListener {
            getProductOption(product, apiKey, customerId, true)
        }

        val btnQty = view?.findViewById<Button>(R.id.btnQty)
        btnQty?.setSafeOnClickListener {
            showQtyDialog()
        }

        val btnLike = view?.findViewById<ImageButton>(R.id.btnLike)
        btnLike?.setSafeOnClickListener {
            // Acts only if at least 1000 ms have passed since the last like or unlike tap.
            if (SystemClock.elapsedRealtime() - lastTimeClick >= defaultInt) {
                if (isLogin) {
                    // Flips the buttons before the server answers, then posts the wishlist add and
                    // sends an Add_To_WishList event whose value is priceCredit truncated to an
                    // integer.
                    isAddedWishList = true
                    requireView().findViewById<ImageButton>(R.id.btnLike).visibility = View.GONE
                    requireView().findViewById<ImageButton>(R.id.btnUnLike).visibility = View.VISIBLE
                    val valuess = hashMapOf("product" to product?.id)
                    mPresenter.postWishlist(this, apiKey, customerId, valuess)

                    var eventList = ArrayList<EventModel>()
                    eventList.add(EventModel("value", priceCredit?.toInt()))
                    eventList.add(EventModel("currency", currency?.currency?.code))
                    eventList.add(EventModel("productId", product?.tsoftId))
                    eventList.add(EventModel("title", product?.title?.en))
                    EventController.sendEvent("Add_To_WishList", eventList)

                    setAnimation()
                } else {
                    notShowBottomBar = true
                    val intent = Intent(context, LoginActivity::class.java)
                    startActivityForResult(intent, TASK_REQUEST_LOGIN)
                }
            }
            lastTimeClick = SystemClock.elapsedRealtime()
        }

        val btnUnLike = requireView().findViewById<ImageButton>(R.id.btnUnLike)
        btnUnLike.setSafeOnClickListener {

            if (SystemClock.elapsedRealtime() - lastTimeClick >= defaultInt) {

                isAddedWishList = false
                requireView().findViewById<ImageButton>(R.id.btnLike).visibility = View.VISIBLE
                requireView().findViewById<ImageButton>(R.id.btnUnLike).visibility = View.GONE

                // When the entry id is unknown, it is searched for in the cached wishlist by
                // product id; if several match, the last one wins. The id is cleared after the
                // delete, so a later unlike searches again.
                if (wishListId == null)
                    for (i in 0 until wishlist.size)
                        if (product?.id == wishlist[i].product?.id)
                            wishListId = wishlist[i].id

                mPresenter.deleteWishlist(this, apiKey, customerId, wishListId)
                wishListId = null
            }
            lastTimeClick = SystemClock.elapsedRealtime()
        }

        val btnShare = requireView().findViewById<ImageButton>(R.id.btnShare)
        btnShare.setSafeOnClickListener {
            share()
        }

        val btnBack = requireView().findViewById<ImageButton>(R.id.btnBack)
        btnBack.setSafeOnClickListener {
            // After an add, a screen opened from the bag goes back to the bag tab; in every other
            // case it does a plain back.
            if(isAddedShoppingBag && ( openFrom == "ShoppingbagEmpty" || openFrom == "Shoppingbag"))
                goToShoppingBag()
            else
                onBackPressed(context)
        }

        // With navigation available, GlobalApp must hold a DeeplinkModel under "deeplinkModel",
        // because the non-null cast fails otherwise.
        if (NavigationUtil.navigationAvailable) {
            val deeplinkModel = GlobalApp.getData("deeplinkModel") as DeeplinkModel
            if (deeplinkModel.productId != null) {
                // Fetches the linked product with the deep-link flag. initViews is not called
                // here, so rendering waits for the presenter's navigateProduct callback. The
                // product parameters are then removed so the link is consumed only once.
                mPresenter.getProducts(this, deeplinkModel.productId, true)
                NavigationUtil.removeDeeplinkParameters("product")
            } else {
                // With no pending link id, the passed product is rendered at once and the fetch
                // runs alongside it.
                mPresenter.getProducts(this, product?.id, false)
                initViews()
            }
        } else {
            mPresenter.getProducts(this, product?.id, false)
            initViews()
        }
    }

    /**
     * Renders whatever product the fields currently hold. It is safe to call again: related clicks
     * and navigateProduct re-enter it after changing product.
     */
    override fun initViews() {
        // Loads cargoR first, because doCalculations reads cargoR[0] further down.
        getFeeFromApplicationInit()
        val devicesAndroidVersion = Build.VERSION.SDK_INT
        if (devicesAndroidVersion >= Build.VERSION_CODES.LOLLIPOP) {
            activity?.window?.statusBarColor = resources.getColor(R.color.productBackground)
        }

        // A null or empty options list hides the size button and leaves quantity; a non-empty list
        // hides the quantity button. Quantity can therefore be chosen only for products without
        // options.
        if (product?.options != null) {
            if (product != null && product?.options!!.size == 0) {
                val btnSize = view?.findViewById<Button>(R.id.btnSize)
                if (btnSize != null) {
                    btnSize.visibility = View.GONE
                }
            } else {
                val btnQty = view?.findViewById<Button>(R.id.btnQty)
                if (btnQty != null) {
                    btnQty.visibility = View.GONE
                }
            }
        } else {
            val btnSize = view?.findViewById<Button>(R.id.btnSize)
            if (btnSize != null) {
                btnSize.visibility = View.GONE
            }
        }

        // Must run before the language check, the wishlist state and checkReview, since all of
        // them read fields it fills.
        checkLogin()

        val productTitleWebView: String?
        if (language == "ar") {
            // Arabic layout: both cash-on-delivery texts are right-aligned, and the discount block
            // gets a 30-pixel right margin via fresh wrap-content params.
            productTitleWebView = product?.styledTitle?.ar
            requireView().findViewById<TextView>(R.id.txtCashOnDeliveryPrice).gravity = Gravity.RIGHT
            requireView().findViewById<TextView>(R.id.txtCashOnDelivery).gravity = Gravity.RIGHT
            val lp = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
            lp.rightMargin = 30
            requireView().findViewById<LinearLayout>(R.id.lytDiscount).layoutParams = lp
        } else {
            productTitleWebView = product?.styledTitle?.en
        }
        // A missing title loads an empty page instead of leaving the previous product's title in
        // place.
        requireView().findViewById<WebView>(R.id.productTitleWebView).loadData(
                productTitleWebView ?: "",
                "text/html; charset=UTF-8",
                null
        )

        val scrollBounds = Rect()
        // The scroll view's hit rectangle is measured once here and reused by every later scroll
        // event.
        view?.findViewById<ScrollView>(R.id.scrollView)?.getHitRect(scrollBounds)

        scrollChangedListener?.let { view?.findViewById<ScrollView>(R.id.scrollView)?.viewTreeObserver?.removeOnScrollChangedListener(it) }
        // On each scroll, share and the matching like or unlike button are shown while any part of
        // lytScroll is visible within scrollBounds. When lytScroll is out of view, all three are
        // hidden. A new LayoutTransition is set each time so these changes animate.
        scrollChangedListener = ViewTreeObserver.OnScrollChangedListener {

            val transition = LayoutTransition()

            view?.findViewById<FrameLayout>(R.id.lytButton)?.layoutTransition = transition

            if (view?.findViewById<LinearLayout>(R.id.lytScroll) != null
                    && view?.findViewById<LinearLayout>(R.id.lytScroll)!!.getLocalVisibleRect(
                            scrollBounds
                    )
            ) {
                if (isAddedWishList) {
                    view?.findViewById<ImageButton>(R.id.btnUnLike)?.visibility = View.VISIBLE
                    view?.findViewById<ImageButton>(R.id.btnLike)?.visibility = View.GONE
                } else {
                    view?.findViewById<ImageButton>(R.id.btnLike)?.visibility = View.VISIBLE
                    view?.findViewById<ImageButton>(R.id.btnUnLike)?.visibility = View.GONE
                }

                view?.findViewById<ImageButton>(R.id.btnShare)?.visibility = View.VISIBLE
            } else {
                view?.findViewById<ImageButton>(R.id.btnLike)?.visibility = View.GONE
                view?.findViewById<ImageButton>(R.id.btnUnLike)?.visibility = View.GONE
                view?.findViewById<ImageButton>(R.id.btnShare)?.visibility = View.GONE

            }
        }
        scrollChangedListener?.let { view?.findViewById<ScrollView>(R.id.scrollView)?.viewTreeObserver?.addOnScrollChangedListener(it) }
        // Render order matters: doCalculations needs cargoR, currency and the price fields.
        // Related products and reviews are requested only after the visible parts are filled.
        showProductDetail(product)

        doCalculations()

        loadGallery()

        mPresenter.getProductRelated(this, product?.id)

        mPresenter.getReviews(this, product?.id)

        // Continues an add-to-cart that was requested when the screen was opened, using the
        // add-button path with fromSize false.
        if (addToCart != null)
            if (addToCart == true) {
                getProductOption(product, apiKey, customerId, false)
            }

        val txtAllProducts = view?.findViewById<TextView>(R.id.txtAllProducts)

        if (txtAllProducts != null) {

            val brandName = product?.brand?.name?.en
            // The label uses the brand's English name, whatever the language.
            txtAllProducts.text = getString(R.string.explore_all_products, brandName)
        }
        val txtProductNumber = view?.findViewById<TextView>(R.id.txtProductNumber)
        if (txtProductNumber != null) {
            txtProductNumber.text = "(".plus(product?.brand?.countProducts).plus(")")
        }

        // A missing brand count hides the whole "all products" row.
        if (product?.brand?.countProducts == null) {
            view?.findViewById<RelativeLayout>(R.id.lytAllProducts)?.visibility = View.GONE
        }

        // Liked state requires a known entry id, a matching product id and a stored apiKey; every
        // other case shows the unliked button.
        if (wishListId != null) {
            if (wishListProductId == product?.id && apiKey != null) {
                isAddedWishList = true
                requireView().findViewById<ImageButton>(R.id.btnLike).visibility = View.GONE
                requireView().findViewById<ImageButton>(R.id.btnUnLike).visibility = View.VISIBLE
            } else {
                isAddedWishList = false
                requireView().findViewById<ImageButton>(R.id.btnLike).visibility = View.VISIBLE
                requireView().findViewById<ImageButton>(R.id.btnUnLike).visibility = View.GONE
            }
        } else {
            isAddedWishList = false
            requireView().findViewById<ImageButton>(R.id.btnLike).visibility = View.VISIBLE
            requireView().findViewById<ImageButton>(R.id.btnUnLike).visibility = View.GONE
        }


        // Passes false, so setReviewCheck only stores the result and opens nothing.
        if (isLogin) {
            mPresenter.checkReview(this, apiKey, customerId, product?.id, false)
        }
    }

    /**
     * Fills every price label, sends Viewed_Content and toggles the discount blocks. For example,
     * price 80 and priceDis 100 give (100 - 80) / 100 = 0.2, shown as "20% OFF". If either price
     * is 0, the percent is 0 and the discount rows are hidden; toInt truncates, so 0.199 shows 19.
     */
    private fun doCalculations() {
        val freeShipping = cargoR[0].colFree
        price = convertPrice(product?.price?.sellWithVat)
        priceDis = convertPrice(product?.price?.sellWithVatWithoutDiscount)
        priceCredit = convertPrice(product?.price?.sellWithVatAtCC)

        // The free-shipping threshold from the first cargo row is converted, truncated to an
        // integer and shown with the currency code.
        val number = convertPrice(freeShipping)?.toInt()
        requireView().findViewById<TextView>(R.id.txtFreeShipping).text = resources.getString(R.string.free_shipping, number?.toString().plus(" ").plus(currency?.currency?.code))

        val eventItemList = ArrayList<EventModel>()

        // The category is added only when present, so the event's field count varies between
        // products.
        if (product?.category?.name != null)
            eventItemList.add(EventModel("category", product?.category?.name?.en))
        eventItemList.add(EventModel("value", priceCredit?.toInt()))
        eventItemList.add(EventModel("currency", currency?.currency?.code))
        eventItemList.add(EventModel("content_id", product?.tsoftId?.toString()))
        eventItemList.add(EventModel("content_type", "product"))

        EventController.sendEvent("Viewed_Content", eventItemList)

        requireView().findViewById<TextView>(R.id.txtCreditCardPrice).text = priceCredit?.toInt()?.toString().plus(" ").plus(currency?.currency?.code)

        requireView().findViewById<TextView>(R.id.txtCashOnDeliveryPrice).text =
                price?.toInt()?.toString().plus(" ").plus(currency?.currency?.code)

        val originalPrice = priceDis?.toInt().toString().plus(" ").plus(currency?.currency?.code)
        val strikethroughSpan = SpannableString(originalPrice)
        // The strike spans the whole "amount code" text.
        strikethroughSpan.setSpan(StrikethroughSpan(), 0, originalPrice.length, 0)
        requireView().findViewById<TextView>(R.id.txtPerfumesFullPrice).text = strikethroughSpan
        requireView().findViewById<TextView>(R.id.txtPerfumesCreditCardPrice).text =
                priceCredit?.toInt()?.toString().plus(" ").plus(currency?.currency?.code)

        val percent = if (priceDis != 0.0 && price != 0.0) (priceDis!!.minus(price!!)) / priceDis!! else 0.0
        val discount = (percent * 100).toInt()
        if (discount == 0) {
            requireView().findViewById<LinearLayout>(R.id.lytDiscount).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.lytLine).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.lytPerfumesDiscount).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.lytPerfumesLine).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.lytDiscount).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.lytLine).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.lytPerfumesDiscount).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.lytPerfumesLine).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txtDiscount).text = discount.toString().plus("% OFF")
            requireView().findViewById<TextView>(R.id.txtPerfumesDiscount).text = discountRate
        }

        // Only an explicit cod == false shows the perfumes price block; true or null shows the VIP
        // block.
        if (currency?.paymentMethods?.cod != null && currency?.paymentMethods?.cod == false) {
            requireView().findViewById<LinearLayout>(R.id.lytVipPrice).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.lytPerfumesPrice).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.lytVipPrice).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.lytPerfumesPrice).visibility = View.GONE
        }
    }

    /**
     * Shares plain text made from the English title, the credit card price and the store link,
     * through a chooser. notShowBottomBar keeps the bar hidden while the chooser covers the
     * screen.
     */
    private fun share() {
        notShowBottomBar = true
        val link = "https://play.google.com/store/apps/details?id=" + GlobalApp.applicationContext().packageName
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                this.resources.getString(
                        R.string.share_product,
                        product?.title?.en, priceCredit?.toInt().toString().plus(" ").plus(currency?.currency?.code)
                ).plus(" ").plus(link)
        )
        startActivity(Intent.createChooser(shareIntent, resources.getString(R.string.app_name)))
    }

    /**
     * Reads the session and display settings from default preferences. It also sets preferences,
     * which clearFilters later uses with !!.
     */
    fun checkLogin() {

        preferences = PreferenceManager.getDefaultSharedPreferences(context)

        apiKey = preferences?.getString("apiKey", null)
        customerId = preferences?.getInt("customerId", 0)
        language = preferences?.getString("language", null)
        discountRate = preferences?.getString("discountRate", null)

        // Logged in means an apiKey is stored and customerId is not the 0 default.
        if (apiKey != null && customerId != 0)
            isLogin = true
    }

    /**
     * Stores the check result. When the request came from the write-review tap, it also opens
     * WriteReviewActivity for this product.
     */
    override fun setReviewCheck(check: Boolean?, openWriteReview: Boolean) {
        checkReview = check
        if (openWriteReview) {
            val intent = Intent(context, WriteReviewActivity::class.java)
            intent.putExtra("productId", product?.id)
            startActivity(intent)
        }
    }

    /**
     * With more than one image, a pager with page indicator is built. With one or no image, or no
     * context, the pager is hidden and the first image is loaded into the single PhotoView.
     */
    override fun loadGallery() {
        val galleryList: ArrayList<Gallery>? = product?.gallery

        if (galleryList != null)
            if (galleryList.size > 1 && context != null) {
                mIndicator = MyPageIndicator(
                        requireContext(), view?.findViewById(R.id.pagesContainer)!!,
                        view?.findViewById(R.id.vpProductDetailImage)!!, R.drawable.indicator_circle,
                        language
                )

                // The indicator gets the real image count even when the pager list is doubled
                // below.
                mIndicator.setPageCount(galleryList.size)
                mIndicator.show()
                if (galleryList.size == 2 || galleryList.size == 3) {
                    // Small galleries are added twice to the pager
                    val mGallery = ArrayList<Gallery>()
                    // Kotlin evaluates the range end once, so the second loop copies only the
                    // originals. For example, [a, b, c] becomes [a, b, c, a, b, c], while the
                    // indicator still shows 3 pages.
                    for (i in 0 until galleryList.size) mGallery.add(galleryList[i])
                    for (i in 0 until mGallery.size) mGallery.add(mGallery[i])
                    requireView().findViewById<ViewPager>(R.id.vpProductDetailImage).adapter =
                            ProductPagerAdapter(
                                    parentFragmentManager,
                                    mGallery
                            )
                } else
                    requireView().findViewById<ViewPager>(R.id.vpProductDetailImage).adapter =
                            ProductPagerAdapter(
                                    parentFragmentManager,
                                    galleryList
                            )
                requireView().findViewById<ViewPager>(R.id.vpProductDetailImage).setCurrentItem(0, true)
            } else {

                requireView().findViewById<ViewPager>(R.id.vpProductDetailImage).visibility = View.INVISIBLE
                requireView().findViewById<LinearLayout>(R.id.pagesContainer).visibility = View.INVISIBLE
                requireView().findViewById<PhotoView>(R.id.img).visibility = View.VISIBLE

                if (galleryList.isNotEmpty())
                    if (galleryList[0].image != null) {
                        // The image name is appended to a fixed CDN path. The extension is taken
                        // from its last three characters.
                        val url = "https://cdn.store.example/images/product/" + galleryList[0].image
                        val extension =
                                galleryList[0].image?.substring(galleryList[0].image?.lastIndex!! - 2)
                        if (extension == "gif")
                            Glide.with(this)
                                    .load(url)
                                    .into(requireView().findViewById<PhotoView>(R.id.img))
                                    .waitForLayout()
                        else
                            Glide.with(this)
                                    .load(url)
                                    .into(requireView().findViewById<PhotoView>(R.id.img))
                                    .waitForLayout()
                    }
            }
    }


    /**
     * Collects each option's English size name in option order, keeping nulls. Adapter positions
     * then line up with set.options indices, which initAddSize relies on.
     */
    override fun getProductOption(
            set: com.talrerex.android.vipbrands.data.remote.model.product.Set?,
            apiKey: String?,
            customerId: Int?,
            fromSize: Boolean
    ) {
        val result: ArrayList<String?> = ArrayList()
        if (set?.options != null)
            for (i in 0 until set.options!!.size)
                result.add(set.options!![i].size?.name?.en)

        showSizeDialog(result, set, apiKey, customerId, fromSize)
    }

    /**
     * Options without sizes are added at once with a timed feedback sequence; otherwise a 4-column
     * size sheet opens.
     */
    override fun showSizeDialog(
            options: ArrayList<String?>?,
            set: com.talrerex.android.vipbrands.data.remote.model.product.Set?,
            apiKey: String?,
            customerId: Int?,
            fromSize: Boolean
    ) {
        // Client code comparison: direct add only for the perfumes and fragrances clients
        if (options != null && options.size == 0 && ("vipbrands" == "perfumes" || "vipbrands" == "fragrances")) {
            postShoppingBag(apiKey, customerId, null, set, false)
        } else if (options != null && options.size == 0 && context != null) {
            // Feedback timeline for a product with no options: the add button fades to "item
            // added" and the add is posted. At 1500 ms the button becomes a go-to-bag button, and
            // at 2500 ms a bottom sheet offers the bag or continue shopping.
            AnimationController.setAlphaAnimation(
                    requireView().findViewById<TextView>(R.id.btnAddToShoppigBag),
                    resources.getString(R.string.item_added)
            )
            postShoppingBag(apiKey, customerId, null, set, false)
            handler.postDelayed({
                // If the fragment is no longer added or visible, the callback instead removes all
                // pending callbacks, which also cancels the 2500 ms sheet.
                if (isAdded && isVisible && context != null) {
                    AnimationController.setAlphaAnimation(
                            requireView().findViewById<TextView>(R.id.btnAddToShoppigBag),
                            resources.getString(R.string.go_shopping_bag)
                    )
                    requireView().findViewById<TextView>(R.id.btnAddToShoppigBag).setOnClickListener {
                        goToShoppingBag()
                    }
                } else {
                    handler.removeCallbacksAndMessages(null)
                }
            }, 1500)
            if (context != null) {
                handler.postDelayed({
                    if (isAdded && isVisible && context != null) {
                        val alertDialog = BottomSheetDialog(requireContext())
                        val dialogView = layoutInflater.inflate(R.layout.abc_alert_dialog_size, null)
                        alertDialog.setContentView(dialogView)
                        alertDialog.window?.attributes?.windowAnimations = R.style.AlertDialog_AppCompat
                        alertDialog.setCanceledOnTouchOutside(true)
                        // Reuses the size layout but hides the size grid, leaving only the
                        // go-to-bag and continue actions.
                        dialogView.findViewById<LinearLayout>(R.id.lytSize).visibility = View.GONE
                        dialogView.findViewById<Button>(R.id.btnContinueShop).visibility = View.VISIBLE
                        dialogView.findViewById<TextView>(R.id.txtSizeAdd)!!.text = resources.getString(R.string.go_shopping_bag)
                        dialogView.findViewById<TextView>(R.id.txtSizeAdd).setOnClickListener {
                            goToShoppingBag()
                            alertDialog.dismiss()
                        }

                        dialogView.findViewById<Button>(R.id.btnContinueShop).setOnClickListener {
                            alertDialog.dismiss()
                            // Continue shopping returns to the bag when this screen was opened
                            // from it, and does a plain back otherwise.
                            if (openFrom == "ShoppingbagEmpty" || openFrom == "Shoppingbag")
                                goToShoppingBag()
                            else
                                onBackPressed(context)
                        }
                        if (isAdded && isVisible)
                            alertDialog.show()
                    } else {
                        handler.removeCallbacksAndMessages(null)
                    }
                }, 2500)
            }
        } else {
            if (context != null) {
                // Size sheet: the grid shows the names from getProductOption, and the preferences
                // are reloaded so later steps can write to them.
                val alertDialog = BottomSheetDialog(requireContext(), R.style.SheetDialog)
                val dialogView = layoutInflater.inflate(R.layout.abc_alert_dialog_size, null)
                alertDialog.setContentView(dialogView)
                alertDialog.window?.attributes?.windowAnimations = R.style.AlertDialog_AppCompat
                val rvSize = dialogView.findViewById<View>(R.id.rvSize) as RecyclerView
                rvSize.layoutManager = GridLayoutManager(context, 4)
                preferences = PreferenceManager.getDefaultSharedPreferences(context)

                sizeAdapter = SizeAdapter(context, options, object : CustomItemClickListener {
                    override fun onItemClick(v: View, position: Int) {
                        // The first pick disables the adapter, so further taps cannot add the
                        // product twice.
                        setClickable(false)
                        // From the size button, the pick only arms the add label; from the add
                        // button, the pick adds at once.
                        if (fromSize) {
                            val txtSizeAdd = dialogView.findViewById<TextView>(R.id.txtSizeAdd)
                            txtSizeAdd.setOnClickListener {
                                initAddSize(dialogView, set, apiKey, customerId, position, alertDialog)
                            }
                        } else {
                            initAddSize(dialogView, set, apiKey, customerId, position, alertDialog)
                        }
                    }
                })

                rvSize.adapter = sizeAdapter
                alertDialog.setCanceledOnTouchOutside(true)
                if (isAdded && isVisible)
                    alertDialog.show()
            }
        }
    }

    /**
     * Adds the option at the picked position and runs the sheet's feedback timeline: "item added"
     * at once, a go-to-bag label at 1500 ms, then the continue button sliding in at 2500 ms. The
     * page's main add button is also switched to go-to-bag, so a second tap opens the bag instead
     * of adding again.
     */
    fun initAddSize(dialogView: View, set: com.talrerex.android.vipbrands.data.remote.model.product.Set?, apiKey: String?, customerId: Int?, position: Int, alertDialog: BottomSheetDialog) {
        AnimationController.setAlphaAnimation(
                dialogView.findViewById<TextView>(R.id.txtSizeAdd),
                resources.getString(R.string.item_added)
        )
        // set.options uses !!, so this requires the product's options, which is true whenever the
        // size sheet was shown.
        postShoppingBag(apiKey, customerId, set?.options!![position], set, true)
        handler.postDelayed({
            AnimationController.setAlphaAnimation(
                    dialogView.findViewById<TextView>(R.id.txtSizeAdd),
                    resources.getString(R.string.go_shopping_bag)
            )
            dialogView.findViewById<TextView>(R.id.txtSizeAdd).setSafeOnClickListener {
                goToShoppingBag()
                alertDialog.dismiss()
            }
        }, 1500)
        handler.postDelayed({
            dialogView.findViewById<Button>(R.id.btnContinueShop).visibility = View.VISIBLE
            AnimationController.setTranslateDownAnimation(dialogView)
            dialogView.findViewById<Button>(R.id.btnContinueShop).setOnClickListener {
                alertDialog.dismiss()
                onBackPressed(context)
            }
        }, 2500)
        view?.findViewById<TextView>(R.id.btnAddToShoppigBag)!!.text = resources.getString(R.string.go_shopping_bag)
        requireView().findViewById<TextView>(R.id.btnAddToShoppigBag).setOnClickListener {
            goToShoppingBag()
        }
    }

    /**
     * Pops this screen, resets the product-list filters, then selects the bag tab on
     * MainActivity's bottom bar. If the context is not a MainActivity, the cast fails.
     */
    fun goToShoppingBag() {
        onBackPressed(context)
        clearFilters()
        ((context) as MainActivity?)?.findViewById<BottomNavigationView>(R.id.bottomBar)?.selectedItemId =
            R.id.navigation_shopping_bag
    }

    private fun setClickable(isClickable: Boolean) {
        // Forwards the flag to the size adapter, which is set up before its click can reach this.
        sizeAdapter.clickable(isClickable)
    }

    /**
     * Offers 1 up to the stock, capped at 50. Stock 7 gives 1..7 and stock 120 gives 1..50; stock
     * 0 gives an empty list, and a null stock shows no dialog at all.
     */
    private fun showQtyDialog() {
        val result: ArrayList<Int> = ArrayList()

        if (product?.stock?.stock != null) {
            val limit = if (product?.stock?.stock!! <= 50) product?.stock?.stock!! else 50

            for (i in 1..limit) result.add(i)

            val adp = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, result)
            val alertDialog: AlertDialog.Builder = AlertDialog.Builder(requireContext())
            alertDialog.setTitle(R.string.select_quantity)
            // The first entry is preselected. Picking one stores qty, shows "Qty: n" on the button
            // and closes the dialog.
            alertDialog.setSingleChoiceItems(adp, 0) { dialog, which ->
                qty = result[which]
                view?.findViewById<Button>(R.id.btnQty)?.let {
                    "Qty: ${result[which]}".also { button -> it.text = button }
                }
                dialog.dismiss()
            }
            alertDialog.create().show()
        }
    }

    /**
     * Logged in, the add goes to the server with product id, option id or null, and qty. As a
     * guest, a local row is built, merged into the Room table, and the badge and events are
     * updated. Add_To_Cart is sent for every call, whichever branch ran.
     */
    override fun postShoppingBag(
            apiKey: String?,
            customerId: Int?,
            option: Option?,
            set: com.talrerex.android.vipbrands.data.remote.model.product.Set?,
            sizeAvailable: Boolean
    ) {
        // Marked before the branch, so the back button treats the product as added even if the
        // later steps fail.
        isAddedShoppingBag = true
        if (apiKey != null) {
            val values: HashMap<String, Int?> = if (option != null)
                hashMapOf(
                        "product" to set?.id,
                        "productOption" to option.id,
                        "qty" to qty
                )
            else
                hashMapOf(
                        "product" to set?.id,
                        "productOption" to null,
                        "qty" to qty
                )

            mPresenter.postShoppingBag(this, apiKey, customerId, values, sizeAvailable)
        } else {
                // Guest rows store every field as text, and the literal "null" stands for no
                // option.
                val shoppingBagTable = if (option != null) {

                ShoppingBagModel(
                        set?.id?.toString(), set?.title?.en, set?.brand?.name?.en,
                        set?.cover?.image, option.size?.name?.en, option.id?.toString(), qty.toString(),
                        set?.price?.sellWithVatAtCC?.toString(), set?.price?.sellWithVatWithoutDiscount?.toString(), "size", set?.stock?.stock, set?.tsoftId?.toString())
            } else {

                    ShoppingBagModel(
                            set?.id?.toString(), set?.title?.en, set?.brand?.name?.en,
                            set?.cover?.image, "null", "null", qty.toString(),
                            set?.price?.sellWithVatAtCC?.toString(), set?.price?.sellWithVatWithoutDiscount?.toString(), "size", set?.stock?.stock, set?.tsoftId?.toString())
            }

            // Only products whose status is "a" are written; any other status shows the not-found
            // warning.
            if (set?.status != "a")
                openWarningDialog("Product could not be found.")
            else{

                // The id, quantity, prices and tsoftId use !!, so each must be present and parse
                // as an integer.
                val shoppingBag = ShoppingBagTable(shoppingBagTable.id!!.toInt(),
                        shoppingBagTable.name,
                        shoppingBagTable.brand,
                        shoppingBagTable.image,
                        shoppingBagTable.selectedSize,
                        shoppingBagTable.selectedId,
                        shoppingBagTable.quantity!!.toInt(),
                        shoppingBagTable.price!!.toInt(),
                        shoppingBagTable.discount!!.toInt(),
                        shoppingBagTable.size,
                        shoppingBagTable.stock,
                        shoppingBagTable.tsoftId!!.toInt())

            // Merge rule: a row with the same product, size name and size id gets its quantity
            // raised by qty, for example 2 + 3 = 5; otherwise a new row is inserted.
            val shoppingBagList = dao.getAllData()

                var isExist = false
                for (i in 0 until shoppingBagList.size)
                    if(shoppingBagList[i].productId == shoppingBag.productId && shoppingBagList[i].selectedSize == shoppingBag.selectedSize && shoppingBagList[i].productSizeId == shoppingBag.productSizeId) {
                        dao.updateShoppingBag(shoppingBagList[i].productQuantity!! + qty, shoppingBagList[i].productId!!, shoppingBagList[i].productSizeId.toString())
                        isExist = true
                    }
                if(!isExist) dao.addShoppingBag(shoppingBag)

                // Re-read after the write so the badge and events see the merged table.
                val shoppingBagByIdList = dao.getAllData()

                if (sizeAvailable == false && ("vipbrands" == "perfumes" || "vipbrands" == "fragrances"))
                    showViewCartDialog()


                val eventList = ArrayList<EventModel>()
                eventPrice.clear()
                var allQuantity = 0
                // The badge shows the total of all quantities, while "amount" sums each row's unit
                // price once and "quantity" counts rows. For example, rows (100, qty 2) and (50,
                // qty 1) give amount 150, quantity 2 and a badge of 3.
                for (i in 0 until shoppingBagByIdList.size) {
                    if (shoppingBagByIdList[i].productPrice != null) {
                        eventPrice.add(shoppingBagByIdList[i].productPrice!!)
                    }
                    allQuantity += shoppingBagByIdList[i].productQuantity!!
                }

                setShoppingBagBadgeCount(allQuantity)
                // commit writes synchronously, so the flag is stored before the method returns.
                preferences?.edit()?.putBoolean("sendNotification", true)?.commit()

                eventList.add(EventModel("amount", eventPrice.sum()))
                eventList.add(EventModel("quantity", shoppingBagByIdList.size))
                EventController.sendEvent("Shopping_Bag", eventList)

            }
        }
        EventController.sendAddToCartEvent(
                "Add_To_Cart",
                set,
                currency?.currency?.code,
                convertPrice(set?.price?.sellWithVatAtCC),
                qty
        )
    }

    /**
     * Shopping confirmation dialog: continue shopping goes back, or to the bag when opened from
     * it; view cart opens the bag. Touching outside does not dismiss it.
     */
    override fun showViewCartDialog() {
        if (isAdded && isVisible && context != null)
            if (context?.packageName != null) {
                val dialog = Dialog(requireContext())
                val view = layoutInflater.inflate(R.layout.abc_alert_dialog_shopping, null)
                dialog.setContentView(view)
                dialog.window?.setLayout((getWidth(context) / 100) * 100,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                // The question title is hidden in Arabic and shown for every other language.
                if (language == "ar") {
                    view.findViewById<TextView>(R.id.txtTitleQue).visibility = View.GONE
                } else {
                    view.findViewById<TextView>(R.id.txtTitleQue).visibility = View.VISIBLE
                }
                view.findViewById<Button>(R.id.btnContinueShopping).setOnClickListener {

                    if (openFrom == "ShoppingbagEmpty" || openFrom == "Shoppingbag")
                        goToShoppingBag()
                    else
                        onBackPressed(context)
                    dialog.dismiss()
                }
                view.findViewById<Button>(R.id.btnViewCart).setOnClickListener {
                    dialog.dismiss()
                    goToShoppingBag()
                }
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
            }
    }

    /**
     * Related items use a horizontal list. A logged-in user's click goes through the presenter,
     * which ends in openProductDetail. A guest's click swaps the fields, scrolls to the top and
     * re-renders in place.
     */
    override fun onProductRelatedLoaded(set: ArrayList<com.talrerex.android.vipbrands.data.remote.model.product.Set>) {
        view?.findViewById<RecyclerView>(R.id.rvViewed)?.layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
        )
        val adapter = ViewedAdapter(context, set, currency, language, object : CustomItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                if (apiKey != null) {
                    mPresenter.getWishListDetail(
                        this@ProductDetailFragment, apiKey, customerId, position, set
                    )
                } else {
                    productDetail(
                            set[position], currency, wishListId, null, "Related Products", false
                    )
                    requireView().findViewById<ScrollView>(R.id.scrollView).fullScroll(ScrollView.FOCUS_UP)
                    initViews()
                }
            }
        })
        view?.findViewById<RecyclerView>(R.id.rvViewed)?.adapter = adapter
    }

    /**
     * Plays the heart animation and hides it when it ends. Old listeners are removed first so only
     * one end handler is attached.
     */
    private fun setAnimation() {
        view?.findViewById<LottieAnimationView>(R.id.likeAnim)?.visibility = View.VISIBLE
        view?.findViewById<LottieAnimationView>(R.id.likeAnim)?.playAnimation()
        view?.findViewById<LottieAnimationView>(R.id.likeAnim)?.removeAllAnimatorListeners()
        view?.findViewById<LottieAnimationView>(R.id.likeAnim)?.addAnimatorListener(object :
                Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                view?.findViewById<LottieAnimationView>(R.id.likeAnim)?.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
    }

    /**
     * Switches from the no-reviews text to the horizontal review list. reviews uses !!, so a null
     * list here throws.
     */
    override fun setReviews(reviews: ArrayList<Reviews>?) {
        allReviews = reviews
        rootView?.findViewById<RecyclerView>(R.id.rvReviews)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.txtAllReviews)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.txtNoReviews)?.visibility = View.GONE

        if (rootView?.findViewById<RecyclerView>(R.id.rvReviews) != null)
            rootView?.findViewById<RecyclerView>(R.id.rvReviews)?.layoutManager = LinearLayoutManager(
                    context,
                    LinearLayoutManager.HORIZONTAL,
                    false)

        val reviewAdapter = ReviewAdapter(reviews!!)
        rootView?.findViewById<RecyclerView>(R.id.rvReviews)?.adapter = reviewAdapter
    }

    /**
     * Modal message with one OK button, shown only while the fragment is attached and visible.
     */
    override fun openWarningDialog(message: String) {
        if (isAdded && isVisible && context != null)
            if (context?.packageName != null) {
                val dialog = Dialog(requireContext())
                val view = layoutInflater.inflate(R.layout.abc_alert_dialog, null)
                view.findViewById<TextView>(R.id.txtMessage).text = message
                dialog.setContentView(view)
                view.findViewById<Button>(R.id.btnOk).setOnClickListener {
                    dialog.dismiss()
                }
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
            }
    }

    /**
     * Reads the given product rather than the field, picking the Arabic or English HTML; missing
     * text loads an empty page.
     */
    override fun showProductDetail(product: com.talrerex.android.vipbrands.data.remote.model.product.Set?) {
        val detailString = if (language == "ar") product?.detail?.ar else product?.detail?.en

        requireView().findViewById<WebView>(R.id.productDetailWebView).loadData(
                detailString ?: "",
                "text/html; charset=UTF-8",
                null
        )
    }

    /**
     * A null count sets the badge to 0 and sends no event. Otherwise it sends Shopping_Bag,
     * updates the badge and sets the notification flag.
     */
    override fun sendShoppingBagEvent(shoppingBag: Int?, total: Int?, sizeAvailable: Boolean) {
        if (sizeAvailable == false && ("vipbrands" == "perfumes" || "vipbrands" == "fragrances"))
            showViewCartDialog()

        if (shoppingBag == null) {
            setShoppingBagBadgeCount(0)
        } else {
            val eventList = ArrayList<EventModel>()
            eventList.add(EventModel("amount", total))
            eventList.add(EventModel("quantity", shoppingBag))
            EventController.sendEvent("Shopping_Bag", eventList)

            setShoppingBagBadgeCount(shoppingBag)
            preferences?.edit()?.putBoolean("sendNotification", true)?.commit()
        }
    }

    /**
     * A non-empty list is cached and its sellWithVat prices are summed; a null or empty list
     * reports amount 0 and quantity 0. The sticky EventBus post lets subscribers registered later
     * still receive the latest list, which may be null.
     */
    override fun sendWishListEvent(wishList: ArrayList<com.talrerex.android.vipbrands.data.remote.model.wishlist.Set>?) {
        var size = 0
        var total = 0
        if (wishList != null && wishList.size != 0) {
            wishlist = wishList
            size = wishList.size

            eventPrice.clear()
            for (i in 0 until wishList.size)
                eventPrice.add(wishList[i].product?.price!!.sellWithVat!!)

            total = eventPrice.sum()
        }

        val eventList = ArrayList<EventModel>()

        eventList.add(EventModel("amount", total))
        eventList.add(EventModel("quantity", size))

        EventController.sendEvent("Wish_List", eventList)

        EventBus.getDefault().postSticky(WishListUpdateBusService(wishList, true))
    }

    /**
     * Deep-link result: while attached, it replaces the product, reads the stored country, marks
     * the origin as "Link", starts any countdown, picks the currency and renders. When detached it
     * only goes back, if the stack allows.
     */
    override fun navigateProduct(products: com.talrerex.android.vipbrands.data.remote.model.product.Set?, countdown: com.talrerex.android.vipbrands.data.remote.model.counter.Counter?) {
        if (context != null)
            if (context?.packageName != null) {
                product = products
                preferences = PreferenceManager.getDefaultSharedPreferences(context)
                country = preferences?.getString("country", null)
                openFrom = "Link"
                if (countdown != null) initializeCounter(countdown)
                // Must run before initViews, because doCalculations and the labels read currency.
                getUserCurrency()
                initViews()
                return
            }

        if (multipleStackNavigator != null && multipleStackNavigator!!.canGoBack())
            multipleStackNavigator?.goBack()
    }

    /**
     * Scans the stored countries for the one whose code3 matches country. The last match wins, and
     * no match leaves currency unchanged.
     */
    fun getUserCurrency() {
        val countries = GetAllCountry().getAllCountry(daoBaseFragment.getAllCountry())
        for (i in 0 until countries.size) {
            if (countries[i].code3 == country) {
                currency = countries[i]
            }
        }
    }

    /**
     * Resets the product-list filters to their open state (price 0 to 100000, no sort or flags).
     * preferences must already be loaded, because of the !!.
     */
    fun clearFilters() {
        val edit = preferences!!.edit()
        edit.putString("discountsOnly", null)
        edit.putString("newsOnly", null)
        edit.putInt("minPrice", 0)
        edit.putInt("maxPrice", 100000)
        edit.putString("sort", null)
        edit.commit()
    }

    override fun onResume() {
        super.onResume()
        // The detail screen runs without the bottom bar; onPause brings it back.
        hideBottomBar()
    }

    override fun onDetach() {
        super.onDetach()
        // Drops pending delayed callbacks and loads so none of them touch views after the fragment
        // is gone.
        handler.removeCallbacksAndMessages(null)
        // Stops presenter callbacks so no late response reaches this detached fragment.
        mPresenter.clear()
    }

    // for Related products click listener
    override fun addRecommendedProduct(products: ArrayList<com.talrerex.android.vipbrands.data.remote.model.product.Set>?) {
        // Replaces the related list with the given products. Clicks follow the same login split as
        // onProductRelatedLoaded, so guests re-render in place.
        if (products != null) {
            relatedClick = true
            rootView?.findViewById<RecyclerView>(com.vipbrands.R.id.rvViewed)?.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            rootView?.findViewById<RecyclerView>(com.vipbrands.R.id.rvViewed)?.adapter =
                ViewedAdapter(context, products, currency, language, object : CustomItemClickListener {
                    override fun onItemClick(v: View, position: Int) {
                        if (apiKey != null) {
                            mPresenter.getWishListDetail(
                                this@ProductDetailFragment, apiKey, customerId, position, products
                            )
                        } else {
                            productDetail(
                                products[position], currency, wishListId, null, "Related Products", false
                            )
                            requireView().findViewById<ScrollView>(R.id.scrollView).fullScroll(ScrollView.FOCUS_UP)
                            initViews()
                        }
                    }
                })
        }
    }

    override fun checkWishlistAdded(isAdded: Boolean) {
        // Lets the presenter correct the optimistic liked state used by the scroll listener.
        isAddedWishList = isAdded
    }


    /**
     * Copies the cargo rows only when the dao returns a list; otherwise cargoR keeps its earlier
     * value.
     */
    fun getFeeFromApplicationInit(){

        if (dao.getCargo() != null) {
            cargoR = dao.getCargo()!!
        }
    }


    /**
     * Looks for the clicked related product in the user's wishlist so the new render knows whether
     * it is liked. With no match, both ids stay null and it shows as unliked. products and
     * position use !!, so both must be given.
     */
    override fun openProductDetail(
        wishList: ArrayList<com.talrerex.android.vipbrands.data.remote.model.wishlist.Set>?,
        position: Int?, products: ArrayList<com.talrerex.android.vipbrands.data.remote.model.product.Set>?
    ) {
        var wishListId: Int? = null
        var id: Int? = null
        if (wishList != null) {
            for (i in 0 until wishList.size)
                if (products!![position!!].id == wishList[i].product?.id) {
                    id = products[position].id
                    wishListId = wishList[i].id
                }
        }

        productDetail(
            products!![position!!], currency, wishListId, id, "Related Products", false
        )
        view?.findViewById<ScrollView>(R.id.scrollView)?.fullScroll(ScrollView.FOCUS_UP)
        initViews()
    }


    /**
     * Only overwrites the fields; callers must run initViews afterwards to show the new product.
     */
    fun productDetail(
        productDetail: com.talrerex.android.vipbrands.data.remote.model.product.Set,
        selectedCurrency: Set?,
        wishlistId: Int?,
        wishlistProductId: Int?,
        from: String?,
        isAddedCart: Boolean? = false
    ) {
        product = productDetail
        currency = selectedCurrency
        wishListId = wishlistId
        wishListProductId = wishlistProductId
        openFrom = from
        addToCart = isAddedCart
    }

    override fun initializeCounter(countdown: com.talrerex.android.vipbrands.data.remote.model.counter.Counter?) {
        // The safe cast makes this a no-op when the view is not a Counter.
        val counter = rootView?.findViewById<View>(R.id.counterProduct) as? com.talrerex.android.vipbrands.ui.counter.Counter
        counter?.initialize(
                countdown?.title,
                countdown?.expiredAt,
                countdown?.bgColor,
                countdown?.textColor
        )

        if (counter != null) {
            // The slide-in from the bottom is attached only when the counter is first becoming
            // visible, so later refreshes do not replay it.
            if (counter.visibility != View.VISIBLE) {
                if (context != null) {
                    if (context?.resources != null)
                        counter.animation =
                                AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom)
                }
            }

            counter.visibility = View.VISIBLE
        }
    }

    override fun onPause() {
        super.onPause()
        // Restores the bottom bar unless a launch set notShowBottomBar, then resets the flag so
        // the next pause behaves normally.
        if(!notShowBottomBar) showBottomBar()
        notShowBottomBar = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // A successful login marks the product as added and re-reads preferences, so isLogin
        // becomes true for the next like or review tap.
        if (requestCode == TASK_REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            isAddedShoppingBag = true

            checkLogin()
        }
    }
}
