/*
 * Shows the full shopping bag for either a signed-in customer, identified by an apiKey in the
 * default shared preferences, or a guest, whose bag lives in the local Room table. initView reads
 * the preferences and resolves the currency from the stored countries. It then either reuses the
 * data handed over by newInstance or asks the presenter to load the bag. The presenter answers
 * through the ShoppingBagFullView callbacks, mainly onProductLoaded, which fills the list, totals,
 * discounts, cargo info and badge. Coupon, checkout and removal requests block window touches
 * until a callback calls setProgressBarVisibility(false). The fragment is registered on the
 * default EventBus from onActivityCreated or onResume until onStop, and receives sticky wishlist
 * and suggested-product events.
 */
package com.talrerex.android.vipbrands.ui.shopping.shoppingFull

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.talrerex.android.vipbrands.GlobalApp
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.init.Cargo
import com.talrerex.android.vipbrands.data.local.roomDatabase.AppDatabase
import com.talrerex.android.vipbrands.data.local.roomDatabase.Dao
import com.talrerex.android.vipbrands.data.local.roomDatabase.GetAllCountry
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.CargoTable
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.ShoppingBagTable
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.SpecialTable
import com.talrerex.android.vipbrands.data.remote.model.checkout.OrderSummary
import com.talrerex.android.vipbrands.data.remote.model.init.CreditContents
import com.talrerex.android.vipbrands.data.remote.model.init.EarnCredit
import com.talrerex.android.vipbrands.data.remote.model.init.ShoppingCredit
import com.talrerex.android.vipbrands.data.remote.model.init.ShoppingCreditEarningInfo
import com.talrerex.android.vipbrands.data.remote.model.init.ShoppingCreditInfo
import com.talrerex.android.vipbrands.data.remote.model.init.Special
import com.talrerex.android.vipbrands.data.remote.model.product.Name
import com.talrerex.android.vipbrands.data.remote.model.register.Customer
import com.talrerex.android.vipbrands.data.remote.model.shoppingBag.Results
import com.talrerex.android.vipbrands.data.remote.model.shoppingBag.ShoppingBagSummary
import com.talrerex.android.vipbrands.event.setSafeOnClickListener
import com.talrerex.android.vipbrands.eventbus.OrderSummaryBusService
import com.talrerex.android.vipbrands.eventbus.ShoppingBagSuggestedBusService
import com.talrerex.android.vipbrands.eventbus.WishListUpdateBusService
import com.talrerex.android.vipbrands.ui.BaseFragment
import com.talrerex.android.vipbrands.ui.cargoInformation.CargoInformation
import com.talrerex.android.vipbrands.ui.counter.Counter
import com.talrerex.android.vipbrands.ui.main.MainActivity
import com.talrerex.android.vipbrands.ui.newAddress.NewAddressActivity
import com.talrerex.android.vipbrands.ui.orderLogin.OrderLoginActivity
import com.talrerex.android.vipbrands.ui.orderSummary.OrderSummaryActivity
import com.talrerex.android.vipbrands.ui.productDetail.ProductDetailFragment
import com.talrerex.android.vipbrands.ui.shopping.ShoppingSuggested.ShoppingSuggestedFragment
import com.talrerex.android.vipbrands.util.codeUtil.BaseUtil
import com.talrerex.android.vipbrands.util.codeUtil.EventController
import com.talrerex.android.vipbrands.util.codeUtil.EventModel
import com.talrerex.android.vipbrands.util.extension.replaceChildFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.vipbrands.R as VipR
import java.util.Calendar
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the view half of the presenter pair: mPresenter receives this fragment and calls the
 * overridden ShoppingBagFullView methods below when requests finish.
 */
class ShoppingBagFullFragment : BaseFragment(), ShoppingBagFullView {

    /**
     * Assigned in onCreateView, so getUserCurrency and the guest paths can use daoShopping from
     * onActivityCreated onward.
     */
    lateinit var appDatabaseShopping: AppDatabase
    lateinit var daoShopping: Dao
    lateinit var special: List<Special>
    /**
     * Filled in getUserCurrency only when the DAO returns a list; onProductLoaded and
     * controlCoupon read its first row's colStatus to decide whether the cart discount row is
     * shown.
     */
    lateinit var specialR: List<SpecialTable>
    lateinit var cargo: List<Cargo>
    /**
     * Also filled in getUserCurrency; the totals code reads cargoR[0].colFree, so the cargo table
     * must hold at least one row before a bag is drawn.
     */
    lateinit var cargoR: List<CargoTable>
    /**
     * productList, localProductList and result are set only through newInstance, and let
     * initView(true) draw the bag without a new request.
     */
    var productList: ArrayList<com.talrerex.android.vipbrands.data.remote.model.shoppingBag.Set>? = null
    var localProductList: ArrayList<ShoppingBagTable>? = null
    var result: Results? = null
    var wishListProducts: ArrayList<com.talrerex.android.vipbrands.data.remote.model.wishlist.Set>? = null
    var preferences: SharedPreferences? = null
    var language: String? = null
    private var init: Boolean = false
    var rootView: View? = null
    var currency: com.talrerex.android.vipbrands.data.remote.model.country.Set? = null
    var customer: Customer? = null
    /**
     * Last total item count given to shoppingBagSetBadgeCount, reused as the "quantity" of the
     * checkout analytics event.
     */
    var shoppingBagCount: Int? = null
    /**
     * Bag row ids of a signed-in customer, rebuilt by setProductId on each load and sent as
     * "shoppingBags" in the coupon and checkout requests.
     */
    val productId: ArrayList<Int?> = ArrayList()
    /**
     * Guest product/qty pairs rebuilt by setProductsId, sent as "products" in the guest coupon
     * request.
     */
    val productsCoupon: ArrayList<HashMap<String, Int?>> = ArrayList()
    /**
     * Wishlist prices collected by updateBottomNavigation to build the "Wish_List" event amount.
     */
    var eventPrice = ArrayList<Int>()
    var customerId: Int? = null
    var apiKey: String? = null
    /**
     * Server total after convertPrice, shown truncated to an integer; totalAfterCredit keeps the
     * unconverted value.
     */
    var subTotal: Double? = 0.0
    var couponCode: String? = null
    var price: ArrayList<Int> = ArrayList()
    var creditContents: CreditContents? = null
    var creditContentsR: CreditContents? = null
    var totalAfterCredit: Int? = null
    var country: String? = null
    var creditUsable: Boolean? = false
    var isLastItem: Boolean = false
    /**
     * "y" or "n" flag sent with the bag and coupon requests.
     */
    var useCredit: String? = null
    /**
     * Guest request body built by getLocalShoppingBag; unlike productsCoupon it also carries a
     * productOption per row.
     */
    val localShoppingbag: ArrayList<HashMap<String, Int?>> = ArrayList()
    internal lateinit var adapter: ShoppingBagAdapter
    /**
     * A non-zero value means the server applied store credit; it switches the subtotal label and
     * the checkout "useCredit" flag to "y".
     */
    var usedCredit: Int? = null
    private var toolbarShoppingbagFull: Toolbar? = null

    /**
     * Created on first access, so the presenter exists only once a click or initView needs it.
     */
    internal val mPresenter: ShoppingBagFullPresenterImpl<ShoppingBagFullView> by lazy { ShoppingBagFullPresenterImpl<ShoppingBagFullView>() }

    /**
     * Takes the database from the container's context, which requires a non-null container;
     * opening the DAO here lets onActivityCreated run initView, which reads Room straight away.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val MyDatabase = AppDatabase.getInstance(container!!.context)!!
        appDatabaseShopping = MyDatabase
        daoShopping = appDatabaseShopping.appDao()
        rootView = inflater.inflate(R.layout.fragment_shopping_bag_full, container, false)
        return rootView
    }

    /**
     * The order matters: register for events, load data through initView, install the back-key
     * handler, then look up the toolbar and set its title.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initView(true)
        backPressed()
        toolbarShoppingbagFull = rootView?.findViewById(R.id.toolbarShoppingbagFull) as Toolbar
        updateToolbar()

        // Applies the coupon typed in edtCoupon; blank input does nothing. A signed-in customer
        // sends bag row ids and the credit flag, while a guest sends product/qty pairs to a
        // separate presenter call.
        requireView().findViewById<View>(R.id.couponLayout)?.findViewById<TextView>(R.id.txtApply)?.setSafeOnClickListener {
            var coupon = requireView().findViewById<View>(R.id.couponLayout)?.findViewById<EditText>(R.id.edtCoupon)?.text.toString()
            if (coupon != "") {
                if (apiKey != null) {
                    val params = hashMapOf<String, Any?>("shoppingBags" to productId, "coupon" to coupon, "useCredit" to useCredit)
                    // Touches stay blocked until a callback such as controlCoupon or
                    // openWarningDialog calls setProgressBarVisibility(false).
                    activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    mPresenter.getCoupon(this, apiKey, params)
                    setProgressBarVisibility(true)

                } else {
                    val params = hashMapOf<String, Any?>("products" to productsCoupon, "coupon" to coupon)
                    activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    mPresenter.getCouponProducts(this, params)
                    setProgressBarVisibility(true)
                }
            }

        }

        // Sends the "Initiated_Checkout" event at most once per 24-hour window, then starts
        // checkout for a signed-in customer or opens the order login screen for a guest.
        requireView().findViewById<Button>(R.id.btnCheckout).setSafeOnClickListener {

            val checkoutEvent = preferences?.getString("checkoutEventSend", "n")
            val checkoutEventTime = preferences?.getLong("checkoutEventSendTime", 0)
            val className = if (usedCredit != null && usedCredit != 0) "y" else "n"
            val params = hashMapOf<String, Any?>("shoppingBags" to productId, "coupon" to couponCode, "useCredit" to className)
            val endTime = Calendar.getInstance().timeInMillis
            val time = TimeUnit.MILLISECONDS
            // toHours truncates, so a stored time 24 h 59 min ago gives 24 and the event is not
            // resent; 25 hours gives 25 > 24 and it is sent again.
            val duration = time.toHours(endTime - checkoutEventTime!!)

            // The "n" default means the first checkout always sends the event; once "y" is stored,
            // the event repeats only when a stored time exists and more than 24 whole hours have
            // passed.
            if (checkoutEvent == "n" || (checkoutEvent == "y" && checkoutEventTime != 0.toLong() && duration > 24)) {
                val set: ArrayList<EventModel> = ArrayList()
                set.add(EventModel("quantity", shoppingBagCount))
                set.add(EventModel("amount", subTotal?.toInt()))
                set.add(EventModel("currency", currency?.currency?.code))
                EventController.sendEvent("Initiated_Checkout", set)
                val editor = preferences?.edit()
                editor?.putString("checkoutEventSend", "y")
                editor?.putLong("checkoutEventSendTime", endTime)
                // commit writes synchronously, so the next click already sees the new flag and
                // time.
                editor?.commit()
            }

            // The signed-in checkout result returns through dataTransferOrderSummary; the guest
            // path passes the current coupon to OrderLoginActivity as an extra.
            if (apiKey != null) {
                setProgressBarVisibility(true)
                mPresenter.postCheckout(this, apiKey, currency?.id, customerId, params)

            } else {
                val intent = Intent(context, OrderLoginActivity::class.java)
                intent.putExtra("couponCode", couponCode)
                startActivity(intent)
            }
        }
    }

    
    /**
     * Resets the toolbar to a plain title with no logo or navigation icon and hides txtEarnCredit.
     * requireView and resources throw IllegalStateException when the fragment has no view or is
     * detached, and that case is ignored here.
     */
    @SuppressLint("StringFormatMatches")
    private fun updateToolbar() {
        try {

            toolbarShoppingbagFull?.logo = null
            toolbarShoppingbagFull?.title = resources?.getString(R.string.title_shopping_bag)
            toolbarShoppingbagFull?.navigationIcon = null

            var earnCredit: String? = creditContents?.earnCredit?.content?.en
            var shoppingCredit: String? = creditContents?.shoppingCreditInfo?.content?.en

            if (language == "ar") {
                earnCredit = creditContents?.earnCredit?.content?.ar
                shoppingCredit = creditContents?.shoppingCreditInfo?.content?.ar
            }

            requireView().findViewById<TextView>(R.id.txtEarnCredit)?.visibility = View.GONE
        } catch (e: IllegalStateException) {
            //do nothing
        }
    }


    //update UI
    override fun initView(fromInit: Boolean) {
        // Reloads the session from preferences on every call. A stored "couponCode" wins, and
        // "preDefinedCoupon" is used only when none is stored.
        init = true
        preferences = PreferenceManager.getDefaultSharedPreferences(context)
        apiKey = preferences?.getString("apiKey", null)
        customerId = preferences?.getInt("customerId", 0)
        country = preferences?.getString("country", null)
        language = preferences?.getString("language", null)
        couponCode = preferences?.getString("couponCode", null)

        if (couponCode == null) {
            couponCode = preferences?.getString("preDefinedCoupon", null)
        }

        useCredit = preferences?.getString("useCredit", null)
        useCredit = "n"
        // Runs before any request so that currency, specialR, cargoR and creditContents are ready
        // for the request and for onProductLoaded.
        getUserCurrency()
        if (apiKey != null) {
            // With fromInit true, data passed to newInstance is drawn directly and no request is
            // made; an empty or missing list falls through to a fresh load.
            if (fromInit) {
                if (productList != null && productList?.size != 0) {
                    onProductLoaded(result, apiKey, customerId, currency, true)
                    return
                }
            }
            // Signed-in load: the presenter fetches the bag for this customer, currency and
            // coupon, and answers through onProductLoaded.
            mPresenter.getShoppingBag(this, apiKey, customerId, currency, true, false, couponCode, useCredit)
        } else {
            if (fromInit) {
                if (localProductList != null && localProductList?.size != 0) {
                    getLocalShoppingBag(localProductList!!, true, false, currency)
                    return
                }
            }
            // Guest load reads every row of the local bag table and turns it into a server request
            // in getLocalShoppingBag.
            getLocalShoppingBag(daoShopping.getAllData()!! as ArrayList<ShoppingBagTable>, true, false, currency)
        }
    }

    /**
     * Rebuilds the credit texts from the Room credit row, with each Name built from the Arabic and
     * English columns. It then picks the country whose code3 equals the "country" preference; when
     * several match, the last one wins, and with no match the previous currency stays.
     */
    override fun getUserCurrency() {
        val allCountry = GetAllCountry().getAllCountry(daoShopping.getAllCountry())
        if (daoShopping.getSpecial() != null)
            specialR = daoShopping.getSpecial()
        if (daoShopping.getCargo() != null)
            cargoR = daoShopping.getCargo()
        if (daoShopping.getCreditInfo() != null)
            creditContents = CreditContents(EarnCredit(Name(daoShopping.getCreditInfo().colEarnCreditAr, daoShopping.getCreditInfo().colEarnCreditEn)), ShoppingCredit(Name(daoShopping.getCreditInfo().colShoppingCreditAr, daoShopping.getCreditInfo().colShoppingCreditEn)), ShoppingCreditInfo(Name(daoShopping.getCreditInfo().colShoppingCreditInfoAr, daoShopping.getCreditInfo().colShoppingCreditInfoEn)), ShoppingCreditEarningInfo(Name(daoShopping.getCreditInfo().colShoppingCreditEarningInfoAr, daoShopping.getCreditInfo().colShoppingCreditEarningInfoEn)))
        for (i in allCountry.indices) {
            if (allCountry[i].code3 == country) {
                currency = allCountry[i]
            }
        }
    }

    /**
     * Replaces productId with the id of each bag row in list order; a row with a null id throws.
     */
    fun setProductId(products: ArrayList<com.talrerex.android.vipbrands.data.remote.model.shoppingBag.Set>) {
        productId.clear()
        for (i in products.indices) {
            productId.add(products[i].id!!)
        }
    }

    /**
     * Replaces productsCoupon with one {"product", "qty"} map per row, for example ({product 5,
     * qty 2}, {product 9, qty 1}).
     */
    fun setProductsId(products: ArrayList<com.talrerex.android.vipbrands.data.remote.model.shoppingBag.Set>) {
        productsCoupon.clear()
        for (i in products.indices) {
            val product = products[i].product
            val params: HashMap<String, Int?> = hashMapOf("product" to product?.id, "qty" to products[i].qty)
            productsCoupon.add(params)
        }
    }

    @SuppressLint("SetTextI18n", "StringFormatInvalid")
    override fun onProductLoaded(result: Results?, apiKey: String?, customerId: Int?, currency: com.talrerex.android.vipbrands.data.remote.model.country.Set?, initView: Boolean) {

        if (result?.set != null && result.set?.isNotEmpty()!!) {
            customer = result.set!![0]?.customer
        }

        creditUsable = result?.creditAvailable

        updateToolbar()
        requireView().findViewById<RelativeLayout>(R.id.lytShoppingBag)?.visibility = View.VISIBLE
        // Hides the spinner and clears the touch block raised by the request that led here.
        setProgressBarVisibility(false)
        val products = result?.set
        val shoppingBagSummary = result?.shoppingBagSummary
        val countDown = result?.countdown
        if (countDown != null) {
            requireView().findViewById<Counter>(R.id.countdown)?.initialize(countDown.title, countDown.expiredAt, countDown.bgColor, countDown.textColor)
            // The slide-in animation is attached only when the counter was not already visible, so
            // reloads don't replay it.
            if (requireView().findViewById<Counter>(R.id.countdown)?.visibility != View.VISIBLE) {
                requireView().findViewById<Counter>(R.id.countdown)?.animation = AnimationUtils.loadAnimation(this.context, R.anim.slide_in_bottom)
            }
            requireView().findViewById<Counter>(R.id.countdown)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<Counter>(R.id.countdown)?.visibility = View.GONE
        }


        if (products != null) {
            var totalItem = 0
            for (i in products.indices) {
                // A row with no qty counts as one item: quantities 2, null and 3 give a badge of
                // 6.
                totalItem += products[i].qty ?: 1
            }

            // True when the bag has exactly one row; removeShoppingBag passes it on so the removal
            // path can treat the last item specially.
            isLastItem = products.size == 1

            shoppingBagSetBadgeCount(totalItem)


            rootView?.findViewById<RecyclerView>(R.id.rvShoppingBag)?.layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)

            // With initView true a new adapter and click listener are built. Otherwise the adapter
            // already attached to the RecyclerView is reused and only its list is swapped, which
            // requires an earlier load with initView true.
            if (initView) {
                adapter = ShoppingBagAdapter(this.context, products, language, apiKey, ProductLoadedItemClickListener(products, this, apiKey, customerId, currency), currency)

                rootView?.findViewById<RecyclerView>(R.id.rvShoppingBag)?.adapter = adapter
            } else {
                adapter = rootView?.findViewById<RecyclerView>(R.id.rvShoppingBag)?.adapter as ShoppingBagAdapter
                adapter.setShoppingList(products)
            }

            if (apiKey != null)
                setProductId(products)
            else
                setProductsId(products)


            // subTotal is converted for display, while totalAfterCredit and the cargo check below
            // use the server's unconverted totalPrice.
            this.subTotal = convertPrice(shoppingBagSummary?.totalPrice)


            usedCredit = shoppingBagSummary?.usedCredit
            this.totalAfterCredit = shoppingBagSummary?.totalPrice

            // toInt truncates, so a converted 149.9 shows as "149" followed by the currency code.
            rootView?.findViewById<TextView>(R.id.txtSubTotal)?.text = "${subTotal?.toInt()} ${currency?.currency?.code}"
            if (usedCredit != null && usedCredit != 0) {
                requireView().findViewById<TextView>(R.id.lblSubTotal)?.text = resources.getString(R.string.subtotal_credit_used_text)
            }
            else {
                requireView().findViewById<TextView>(R.id.lblSubTotal)?.text = resources.getString(R.string.sub_total)
            }

            if (specialR.firstOrNull()?.colStatus == "active") {
                rootView?.findViewById<RelativeLayout>(R.id.lytCartDiscount)?.visibility = View.VISIBLE
                val specialDiscountPrice = convertPrice(shoppingBagSummary?.specialDiscountPrice)
                rootView?.findViewById<TextView>(VipR.id.txtCartDiscount)?.text = "- ${specialDiscountPrice?.toInt()} ${currency?.currency?.code}"
            } else {
                rootView?.findViewById<RelativeLayout>(R.id.lytCartDiscount)?.visibility = View.GONE
            }

            requireView().findViewById<CargoInformation>(R.id.cargoInfo)?.visibility = View.VISIBLE
            requireView().findViewById<CargoInformation>(R.id.cargoInfo)?.initialize(cargoR[0].colFree, shoppingBagSummary?.totalPrice, currency?.currency?.code)

            // A non-zero coupon discount shows the discount line and swaps the entry box for the
            // applied-coupon layout.
            if (shoppingBagSummary?.couponDiscount != null && shoppingBagSummary.couponDiscount != 0) {
                requireView().findViewById<TextView>(R.id.txtDiscount)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.lblDiscount)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.txtDiscount)?.text = "- " + "${convertPrice(shoppingBagSummary.couponDiscount)?.toInt()} ${currency?.currency?.code}"

                // The text defaults to a percentage, e.g. discount 10 gives "10%". For type "p" it
                // becomes the converted amount with the currency code appended without a space,
                // e.g. 50.0 gives "50" plus the code.
                var couponDiscount: String? = shoppingBagSummary.coupon?.discount?.toString()?.plus("%")
                if (shoppingBagSummary.coupon?.discountType == "p") {
                    couponDiscount = convertPrice(shoppingBagSummary.coupon?.discount)?.toInt()?.toString()?.plus(currency?.currency?.code)
                }

                requireView().findViewById<View>(R.id.couponRemoveLayout)?.findViewById<TextView>(R.id.txtCouponDescription)?.text = resources.getString(R.string.coupon_description, couponDiscount)

                setRemoveCouponActions()
            } else {
                requireView().findViewById<TextView>(R.id.txtDiscount)?.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.lblDiscount)?.visibility = View.GONE

                // Only a missing couponDiscount clears the stored coupon; a zero discount hides
                // the rows but keeps the coupon state.
                if (shoppingBagSummary?.couponDiscount == null)
                    removeCoupon()
            }

            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    /**
     * Turns local rows into {"product", "qty", "productOption"} maps. productSizeId "12" becomes
     * 12, while null or the text "null" becomes a null option; any other non-numeric text throws
     * NumberFormatException.
     */
    private fun getLocalShoppingBag(localShoppingbag: ArrayList<ShoppingBagTable>, initView: Boolean, sendEvent: Boolean, currency: com.talrerex.android.vipbrands.data.remote.model.country.Set?) {
        this.localShoppingbag.clear()
        for (i in localShoppingbag.indices) {
            val productSizeId = localShoppingbag[i].productSizeId
            val productOption: Int? = if (productSizeId != "null" && productSizeId != null) {
                productSizeId.toInt()
            } else {
                null
            }

            val params: HashMap<String, Int?> = hashMapOf("product" to localShoppingbag[i].productId, "qty" to localShoppingbag[i].productQuantity, "productOption" to productOption)
            this.localShoppingbag.add(params)
        }


        // Sends the guest bag with the current coupon; initView and sendEvent are passed through
        // unchanged to the presenter.
        val params = hashMapOf<String, Any?>("products" to this.localShoppingbag, "coupon" to couponCode)
        activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        mPresenter.getLocalShoppingbag(this, params, initView, sendEvent, currency)
    }

    /**
     * Handles a coupon accepted by the server. It saves the code to preferences so later initView
     * calls resend it, and shows the applied-coupon layout. Totals are redrawn only when the
     * returned discount is non-zero.
     */
    override fun controlCoupon(coupon: com.talrerex.android.vipbrands.data.remote.model.coupon.Set) {

        couponCode = coupon.coupon?.code
        creditUsable = coupon.creditAvailable
        setProgressBarVisibility(false)

        preferences?.edit()?.putString("couponCode", couponCode)?.commit()


        // Same text rule as in onProductLoaded: a percentage by default, or the converted amount
        // plus the currency code for type "p".
        var couponDiscount: String? = coupon.coupon?.discount?.toString()?.plus("%")

        if (coupon.coupon?.discountType == "p")
            couponDiscount = convertPrice(coupon.coupon?.discount)?.toInt()?.toString()?.plus(currency?.currency?.code)

        requireView().findViewById<View>(R.id.couponRemoveLayout)?.findViewById<TextView>(R.id.txtCouponDescription)?.text = resources.getString(R.string.coupon_description, couponDiscount)


        setRemoveCouponActions()

        if (coupon.discount != null && coupon.discount != 0) {

            val discount: Double? = convertPrice(coupon.discount)

            this.subTotal = convertPrice(coupon.totalPrice)
            // Keeps the credit state from the coupon answer, so the checkout flag and subtotal
            // label match it.
            usedCredit = coupon.useCredit
            this.totalAfterCredit = coupon.totalPrice

            rootView?.findViewById<TextView>(VipR.id.lblDiscount)?.visibility = View.VISIBLE
            rootView?.findViewById<TextView>(VipR.id.txtDiscount)?.visibility = View.VISIBLE
            rootView?.findViewById<TextView>(VipR.id.txtDiscount)?.text = "- ${discount?.toInt()} ${currency?.currency?.code}"

            if (specialR.firstOrNull()?.colStatus == "active") {

                rootView?.findViewById<RelativeLayout>(R.id.lytCartDiscount)?.visibility = View.VISIBLE
                val specialDiscount = convertPrice(coupon.specialDiscount)
                rootView?.findViewById<TextView>(VipR.id.txtCartDiscount)?.text = "- ${specialDiscount?.toInt()} ${currency?.currency?.code}"
            } else {
                rootView?.findViewById<RelativeLayout>(R.id.lytCartDiscount)?.visibility = View.GONE
            }

            rootView?.findViewById<TextView>(R.id.txtSubTotal)?.text = "${subTotal?.toInt()} ${currency?.currency?.code}"

            if (coupon.useCredit != null && coupon.useCredit != 0)
                requireView().findViewById<TextView>(R.id.lblSubTotal)?.text = resources.getString(R.string.subtotal_credit_used_text)
            else
                requireView().findViewById<TextView>(R.id.lblSubTotal)?.text = resources.getString(R.string.sub_total)

            requireView().findViewById<CargoInformation>(R.id.cargoInfo)?.visibility = View.VISIBLE
            requireView().findViewById<CargoInformation>(R.id.cargoInfo)?.initialize(cargoR[0].colFree, coupon.totalPrice, currency?.currency?.code)
        }
    }

     @SuppressLint("SetTextI18n")
     override fun onProductDetail(product: com.talrerex.android.vipbrands.data.remote.model.product.Set?, context: Context?) {
         if (context != null) {
             var wishListItemId:Int? = null
             var productId:Int? = null

             if (wishListProducts != null) {
                 for (j in wishListProducts!!.indices) {
                     if (product?.id == wishListProducts!![j].product?.id) {
                         productId = product?.id
                         wishListItemId = wishListProducts!![j].id
                     }
                 }
             }

             if (isVisible && isAdded) {
                 val fragment = ProductDetailFragment.newInstance(product, currency, wishListItemId, productId, "Shoppingbag", false)
                 multipleStackNavigator?.start(fragment, "SHOPPING")
             }
         }
    }

    /**
     * The literal text "null" is treated like a missing message, so no dialog opens; the spinner
     * is hidden either way.
     */
    override fun openWarningDialog(message: String?) {
        setProgressBarVisibility(false)
        if (isAdded && message != null && message != "null") {
            val dialog = Dialog(requireContext())
            val dialogView: View = this.layoutInflater.inflate(R.layout.abc_alert_dialog, null)
            dialogView.findViewById<TextView>(R.id.txtMessage).text = BaseUtil.fromHtml(message)
            dialog.setContentView(dialogView)
            dialogView.findViewById<Button>(R.id.btnOk).setSafeOnClickListener { dialog.dismiss() }
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }
    }

    /**
     * Passes the checkout answer and this view to the presenter's getAddress, together with the
     * customer.
     */
    override fun dataTransferOrderSummary(checkout: com.talrerex.android.vipbrands.data.remote.model.checkout.Set, orderSummary: OrderSummary?, apiKey: String?, customerId: Int?) {
        mPresenter.getAddress(this, this.context, apiKey, customerId, checkout, orderSummary)
    }

    /**
     * The sticky post comes before startActivity, so OrderSummaryActivity can read the checkout
     * data as soon as it registers on the bus.
     */
    override fun openOrderSummary(context: Context?, checkout: com.talrerex.android.vipbrands.data.remote.model.checkout.Set, orderSummary: OrderSummary?) {
        setProgressBarVisibility(false)
        if (isAdded && orderSummary != null) {
            val intent = Intent(context, OrderSummaryActivity::class.java)
            EventBus.getDefault().postSticky(OrderSummaryBusService(checkout, orderSummary, null))
            startActivity(intent)
        }
    }

    /**
     * Same sticky handoff as openOrderSummary, plus "fromCheckout" so NewAddressActivity knows it
     * was opened from checkout.
     */
    override fun openNewAddress(context: Context?, checkout: com.talrerex.android.vipbrands.data.remote.model.checkout.Set, orderSummary: OrderSummary?) {
        setProgressBarVisibility(false)
        if (isAdded && orderSummary != null) {
            val intent = Intent(context, NewAddressActivity::class.java)
            EventBus.getDefault().postSticky(OrderSummaryBusService(checkout, orderSummary, null))
            intent.putExtra("fromCheckout", true)
            startActivity(intent)
        }
    }

    /**
     * An empty bag switches to the empty state. Otherwise a signed-in bag is reloaded with the
     * fifth and sixth flags set to false and true, where initView passes true and false; guests
     * are refreshed through updateProductsLoaded instead.
     */
    override fun updateProductLoaded(fromWishList: Boolean?, shoppingBagEmpty: Boolean) {

        if (shoppingBagEmpty) {
            setProgressBarVisibility(false)
            openShoppingBagEmptyFragment()
        } else {
            if (apiKey != null)
                mPresenter.getShoppingBag(this, apiKey, customerId, currency, false, true, couponCode, useCredit)
        }
    }

    /**
     * Guest refresh after a change: re-reads the Room table, resends it through
     * getLocalShoppingBag without rebuilding the adapter, and sets the badge to the sum of
     * productQuantity.
     */
    override fun updateProductsLoaded() {
        val products = daoShopping.getAllData()
        if (products.isEmpty()) {
            eventPrice.add(0)
            openShoppingBagEmptyFragment()
        } else {
            var totalItem = 0
            // The touch block is cleared here because getLocalShoppingBag sets it again right away
            // for its own request.
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            getLocalShoppingBag(products as ArrayList<ShoppingBagTable>, false, true, currency)
            for (i in products.indices) {
                totalItem += products[i].productQuantity!!
            }
            shoppingBagSetBadgeCount(totalItem)

        }
    }


    /**
     * Leaves the full-bag screen: clears the coupon and badge, drops "useCredit" and
     * "sendNotification", and clears the "SHOPPINGBAG" navigation group.
     */
    override fun openShoppingBagEmptyFragment() {
        setProgressBarVisibility(false)
        removeCoupon()
        shoppingBagSetBadgeCount(0)
        preferences?.edit()?.remove("useCredit")?.commit()
        preferences?.edit()?.remove("sendNotification")?.commit()
        multipleStackNavigator?.clearGroup("SHOPPINGBAG")
    }

    /**
     * Resets only the coupon UI and stored codes (both "couponCode" and "preDefinedCoupon");
     * totals are not reloaded here, so callers such as showRemoveCouponDialog follow it with
     * initView(false).
     */
    override fun removeCoupon() {
        setProgressBarVisibility(false)
        couponCode = null
        requireView().findViewById<View>(R.id.couponRemoveLayout)?.visibility = View.GONE
        requireView().findViewById<View>(R.id.couponLayout)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.txtDiscount)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.lblDiscount)?.visibility = View.GONE
        requireView().findViewById<View>(R.id.couponLayout)?.findViewById<EditText>(R.id.edtCoupon)?.text = null
        val editor = preferences?.edit()
        editor?.remove("preDefinedCoupon")
        editor?.remove("couponCode")
        editor?.commit()

    }

    /**
     * Same clean-up as the empty state, then switches the bottom navigation to the wishlist tab of
     * MainActivity.
     */
    override fun openWishList() {
        removeCoupon()
        val mainActivity: MainActivity? = context as MainActivity?
        preferences?.edit()?.remove("useCredit")?.commit()
        preferences?.edit()?.remove("sendNotification")?.commit()
        multipleStackNavigator?.clearGroup("SHOPPINGBAG")
        mainActivity?.findViewById<BottomNavigationView>(R.id.bottomBar)?.selectedItemId = R.id.navigation_wishlist
    }

    /**
     * Updates the wishlist badge and sends a "Wish_List" event whose amount is the sum of
     * sellWithVat, e.g. prices 100 and 250 give amount 350 and quantity 2. The list is then posted
     * sticky, which this fragment also receives in onMessageEvent.
     */
    override fun updateBottomNavigation(wishList: ArrayList<com.talrerex.android.vipbrands.data.remote.model.wishlist.Set>?) {
        val wishListBadgeCount: Int
        var price = 0
        setProgressBarVisibility(false)

        if (wishList != null && wishList.size != 0) {
            setWishlistBadgeCount(wishList.size)
            wishListBadgeCount = wishList.size
            this.eventPrice.clear()
            for (i in wishList.indices) {
                eventPrice.add(wishList[i].product?.price?.sellWithVat!!)
            }
            eventPrice.asIterable().forEach {
                price += it
            }
        } else {
            setWishlistBadgeCount(0)
            wishListBadgeCount = 0
        }

        val set: ArrayList<EventModel> = ArrayList()
        set.add(EventModel("amount", price))
        set.add(EventModel("quantity", wishListBadgeCount))
        EventController.sendEvent("Wish_List", set)


        val wishListArray: ArrayList<com.talrerex.android.vipbrands.data.remote.model.wishlist.Set>?
        wishListArray = wishList
        EventBus.getDefault().postSticky(WishListUpdateBusService(wishListArray, true))
    }

    /**
     * The count is stored even when null, but the badge changes only for a non-null count.
     */
    override fun shoppingBagSetBadgeCount(count: Int?) {
        shoppingBagCount = count
        if (count != null) {
            setShoppingBagBadgeCount(count)
        }
    }

    /**
     * Sends a "Shopping_Bag" event in which a missing qty counts as one item; with no set, both
     * amount and quantity stay 0.
     */
    override fun sendEvent(set: ArrayList<com.talrerex.android.vipbrands.data.remote.model.shoppingBag.Set>?, shoppingBagSummary: ShoppingBagSummary?) {
        var totalItem = 0
        var totalPrice = 0
        if (set != null) {
            for (i in set.indices) {
                totalItem += set[i].qty ?: 1
            }
            totalPrice = shoppingBagSummary?.totalPrice!!
        }
        val analyticSet: ArrayList<EventModel> = ArrayList()
        analyticSet.add(EventModel("amount", totalPrice))
        analyticSet.add(EventModel("quantity", totalItem))
        EventController.sendEvent("Shopping_Bag", analyticSet)
    }

    /**
     * Pairs the loading animation with blocking all window touches, so no second request starts
     * while one runs; false clears both.
     */
    internal fun setProgressBarVisibility(visible: Boolean) {
        val progressBar = rootView?.findViewById<LottieAnimationView>(VipR.id.pbLoading)

        if (visible) {
            activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            progressBar?.visibility = View.VISIBLE
        } else {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            progressBar?.visibility = View.GONE
        }
    }

    /**
     * Removes the row at position after a bounds check and sends a "Remove_Item_Cart" analytics
     * event first. A guest, with no apiKey and no customerId (or 0), is handled locally through
     * Room and updateProductsLoaded; otherwise the presenter deletes the bag row on the server.
     */
    internal fun removeShoppingBag(products: ArrayList<com.talrerex.android.vipbrands.data.remote.model.shoppingBag.Set>?, productId: Int?, position: Int, apiKey: String?, customerId: Int?, adapter: ShoppingBagAdapter?, selectedId: String?) {
        if (products != null) {
            if (products.size > position) {
                activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                // analytics
                val set: ArrayList<EventModel> = ArrayList()
                set.add(EventModel("productId", products[position].product?.tsoftId))
                set.add(EventModel("title", products[position].product?.title?.en))
                set.add(EventModel("value", convertPrice(products[position].product?.price?.sellWithVatAtCC)))
                set.add(EventModel("quantity", products[position].qty))
                set.add(EventModel("currency", currency?.currency?.code))
                EventController.sendEvent("Remove_Item_Cart", set)
                // end - analytics

                if (apiKey == null && (customerId == null || customerId == 0)) {
                    if (isLastItem) {
                        daoShopping.deleteShoppingBag(productId.toString())
                        adapter?.remove(position)
                    }
                    adapter!!.notifyDataSetChanged()
                    updateProductsLoaded()

                }
                else {
                    setProgressBarVisibility(true)
                    // The adapter row is removed right after the request is sent, without waiting
                    // for the server answer.
                    mPresenter.deleteShoppingBag(this, apiKey, customerId, productId, false, isLastItem)

                    adapter?.remove(position)
                }
            }
        }
    }

    /**
     * Asks for confirmation before removing an item; confirming hides the countdown, calls
     * removeShoppingBag with the same arguments and closes the dialog.
     */
    internal fun showRemoveShoppingBagDialog(products: ArrayList<com.talrerex.android.vipbrands.data.remote.model.shoppingBag.Set>?, productId: Int?, position: Int, apiKey: String?, customerId: Int?, adapter: ShoppingBagAdapter?, selectedId: String?) {
        if (isAdded) {
            val dialog = Dialog(this.requireContext())
            val dialogView: View = layoutInflater.inflate(R.layout.abc_alert_dialog_shopping, null)
            dialog.setContentView(dialogView)
            val window: Window? = dialog.window
            window?.setLayout(getWidth(context) / 100 * 100, WindowManager.LayoutParams.WRAP_CONTENT)
            dialogView.findViewById<TextView>(R.id.txtTitleQue).visibility = View.GONE
            dialogView.findViewById<TextView>(R.id.txtTitleShopping).text = resources.getString(R.string.coupon_applied_cart)
            dialogView.findViewById<Button>(R.id.btnContinueShopping).setSafeOnClickListener { dialog.dismiss() }
            dialogView.findViewById<Button>(R.id.btnViewCart).text = resources.getString(R.string.remove_cart)
            dialogView.findViewById<Button>(R.id.btnViewCart).setSafeOnClickListener {
                requireView().findViewById<Counter>(R.id.countdown)?.visibility = View.GONE

                removeShoppingBag(products, productId, position, apiKey, customerId, adapter, selectedId)
                dialog.dismiss()
            }

            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }
    }

    /**
     * Handles Back on the focused root view. The ACTION_DOWN event is consumed and the action runs
     * on ACTION_UP, so one press navigates only once; the global "shoppingBagBack" flag is set
     * before going back.
     */
    private fun backPressed() {
        rootView?.isFocusableInTouchMode = true
        rootView?.requestFocus()
        rootView?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action != KeyEvent.ACTION_UP)
                    return@setOnKeyListener true
                GlobalApp.putData("shoppingBagBack", "y")

                if (multipleStackNavigator!!.canGoBack())
                    multipleStackNavigator!!.goBack()
                true
            } else
                false
        }
    }

    /**
     * Unregistering here, paired with re-registering in onResume, means sticky events are
     * delivered again each time the fragment returns.
     */
    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Hides the coupon entry, shows the applied code and wires its remove link to the confirmation
     * dialog.
     */
    private fun setRemoveCouponActions() {
        requireView().findViewById<View>(R.id.couponLayout)?.visibility = View.GONE
        requireView().findViewById<View>(R.id.couponRemoveLayout)?.findViewById<TextView>(R.id.txtCoupon)?.text = couponCode
        requireView().findViewById<View>(R.id.couponRemoveLayout)?.visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.couponRemoveLayout)?.findViewById<TextView>(R.id.txtRemove)?.setSafeOnClickListener {
            showRemoveCouponDialog()
        }
    }

    /**
     * Confirming clears the coupon and reloads with initView(false); the stored codes were removed
     * just before, so the reload sends no coupon.
     */
    private fun showRemoveCouponDialog() {
        if (isAdded) {
            val dialog = Dialog(this.requireContext())
            val dialogView: View = layoutInflater.inflate(R.layout.abc_alert_dialog_shopping, null)
            dialog.setContentView(dialogView)
            val window: Window? = dialog.window
            window?.setLayout(getWidth(context) / 100 * 100, WindowManager.LayoutParams.WRAP_CONTENT)
            dialogView.findViewById<TextView>(R.id.txtTitleQue).visibility = View.GONE
            dialogView.findViewById<TextView>(R.id.txtTitleShopping).text = resources.getString(R.string.remove_coupon_popup_text)
            dialogView.findViewById<Button>(R.id.btnContinueShopping).text = resources.getString(R.string.remove)
            dialogView.findViewById<Button>(R.id.btnContinueShopping).setSafeOnClickListener {
                removeCoupon()
                initView(false)
                dialog.dismiss()
            }
            dialogView.findViewById<Button>(R.id.btnViewCart).text = resources.getString(R.string.cancel)
            dialogView.findViewById<Button>(R.id.btnViewCart).setSafeOnClickListener { dialog.dismiss() }
            dialog.setCanceledOnTouchOutside(true)
            dialog.show()
        }
    }

    /**
     * Reloads the bag once after returning from the order summary or credit screens; removing
     * "comeFrom" stops later resumes from reloading again.
     */
    override fun onResume() {
        super.onResume()
        val comeFrom = GlobalApp.getData("comeFrom")
        if (comeFrom == "orderSummary" || comeFrom == "credit") {
            initView(false)
            GlobalApp.removeData("comeFrom")
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * The title and container are shown first, but the suggestion fragment is placed only when
     * products is non-null and this fragment is added and visible.
     */
    override fun setSuggestedProducts(products: java.util.ArrayList<com.talrerex.android.vipbrands.data.remote.model.product.Set>?) {

        requireView().findViewById<TextView>(R.id.txtTitle)?.visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.shoppingbagFullContainer)?.visibility = View.VISIBLE

        if (isAdded && isVisible) {
            if (products != null) {
                replaceChildFragment(VipR.id.shoppingbagFullContainer, ShoppingSuggestedFragment.newInstance(products), "ShoppingSuggestedFragment")
            }
        }
    }

    override fun setNoProduct() {
        requireView().findViewById<TextView>(R.id.txtTitle)?.visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.shoppingbagFullContainer)?.visibility = View.GONE
    }

    /**
     * Always stores the customer's credit choice. When update is true it also stores "useCredit"
     * as "y" and reloads the bag; a null update throws.
     */
    override fun saveUseCreditPreference(status: String?, update: Boolean?) {
        preferences?.edit()?.putString("customerUseCredit", status)?.commit()

        if (update!!) {
            preferences?.edit()?.putString("useCredit", "y")?.commit()
            initView(false)
        }
    }

    /**
     * Sticky and on the main thread, so the last wishlist posted before registration is delivered
     * at once and onProductDetail can match against it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: WishListUpdateBusService) {
        wishListProducts = event.wishListProducts
    }

    /**
     * Sticky as well: suggestions posted before this fragment registered are still shown.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ShoppingBagSuggestedBusService) {
        setSuggestedProducts(event.productList)
    }


    companion object {
        /**
         * Fields are assigned directly rather than through arguments, so they hold only for this
         * instance and let initView(true) skip the first request.
         */
        fun newInstance(localProductList: ArrayList<ShoppingBagTable>?, result: Results?): ShoppingBagFullFragment {
            val fragment = ShoppingBagFullFragment()

            fragment.customer = result?.set?.get(0)?.customer
            fragment.localProductList = localProductList
            fragment.result = result
            fragment.productList = result?.set

            return fragment
        }

    }
}
