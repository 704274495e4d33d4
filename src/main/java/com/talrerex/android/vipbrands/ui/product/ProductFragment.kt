/*
 * Shows a two-column, paged grid of products for a category, brand or story selection, with an
 * optional full-width story row at the top. From this grid the user can open product details,
 * toggle wishlist entries and add items to the shopping bag. initView reads the arguments and
 * preferences, picks one of four request shapes from the filter fields, and asks
 * ProductPresenterImpl for the first page and the stories. The presenter answers through
 * ProductView callbacks such as checkForLogin, onProductLoaded, load, showStories and stopLoading.
 * Filter values returned by FilterActivity sit in fields that both the first request and the
 * scroll listener's page requests read, so the two must keep the same branch conditions. When
 * apiKey is null the bag is kept in a Room table through daoProductFragment; otherwise bag and
 * wishlist changes go through the presenter.
 */
package com.talrerex.android.vipbrands.ui.product

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.talrerex.android.vipbrands.GlobalApp
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.local.roomDatabase.AppDatabase
import com.talrerex.android.vipbrands.data.local.roomDatabase.Dao
import com.talrerex.android.vipbrands.data.local.roomDatabase.GetAllCountry
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.ShoppingBagTable
import com.talrerex.android.vipbrands.data.remote.model.country.Set
import com.talrerex.android.vipbrands.data.remote.model.product.Filter
import com.talrerex.android.vipbrands.data.remote.model.product.Name
import com.talrerex.android.vipbrands.data.remote.model.product.Option
import com.talrerex.android.vipbrands.data.remote.model.product.Result
import com.talrerex.android.vipbrands.data.remote.model.productStory.Item
import com.talrerex.android.vipbrands.event.ItemClick
import com.talrerex.android.vipbrands.eventbus.WishListUpdateBusService
import com.talrerex.android.vipbrands.ui.BaseFragment
import com.talrerex.android.vipbrands.ui.counter.Counter
import com.talrerex.android.vipbrands.ui.filter.FilterActivity
import com.talrerex.android.vipbrands.ui.main.MainActivity
import com.talrerex.android.vipbrands.ui.productDetail.ProductDetailFragment
import com.talrerex.android.vipbrands.ui.subCategory.RowType
import com.talrerex.android.vipbrands.util.codeUtil.DeeplinkModel
import com.talrerex.android.vipbrands.util.codeUtil.EventController
import com.talrerex.android.vipbrands.util.codeUtil.EventModel
import com.talrerex.android.vipbrands.util.codeUtil.NavigationUtil
import com.example.perihan.sqliteexample.data.ShoppingBagModel
import com.google.android.material.bottomnavigation.BottomNavigationView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as the ProductView the presenter calls back into; every presenter call passes this
 * fragment as the view.
 */
class ProductFragment : BaseFragment(), ProductView {

    /**
     * A null value means no logged-in user. It chooses between presenter-backed flows and the
     * local Room bag, and between wishlist-aware and plain detail opening.
     */
    var apiKey: String? = null
    /**
     * Read with a default of 0, and checkForLogin treats 0 as "no customer" even when apiKey is
     * present.
     */
    var customerId: Int? = null
    var preferences: SharedPreferences? = null
    lateinit var toolbarProduct: Toolbar
    var language: String? = null
    var country: String? = null
    /**
     * Latest wishlist, set by updateBottomNavigation and by the sticky bus event.
     * openProductDetail searches it for the entry id that matches the tapped product.
     */
    var wishListProducts: ArrayList<com.talrerex.android.vipbrands.data.remote.model.wishlist.Set>? = null
    /**
     * Both database fields are assigned in onCreateView. getSharedPreferences reads countries
     * through the dao, so onCreateView must run before initView.
     */
    lateinit var daoProductFragment: Dao
    lateinit var appDatabaseProductFragment: AppDatabase
    @JvmField
    var currentPage = 0
    /**
     * The filter definition from the last first-page result. The filter menu starts FilterActivity
     * only once this is non-null.
     */
    var filter: Filter? = null
    /**
     * Gates paging so only one page request is outstanding. It is cleared before each page request
     * and set again by checkForLogin, or by load when a non-empty page arrives.
     */
    var isLoaded = false
    var fromSearch = false
    var fromAllProducts = false
    var fromSubCategory = false
    var set: com.talrerex.android.vipbrands.data.remote.model.mobileCategories.Set? = null
    var rootView: View? = null
    var currency: Set? = null
    /**
     * discountsOnly, newsOnly, minPrice and maxPrice come from FilterActivity. Only when all four
     * are non-null are the filtered request branches chosen.
     */
    var discountsOnly: String? = null
    var newsOnly: String? = null
    var minPrice: Int? = null
    var maxPrice: Int? = null
    /**
     * A scratch list reused to sum prices for the analytics events. It is cleared before each use.
     */
    var eventPrice = ArrayList<Int>()
    var resetFilterActivity: Boolean? = false
    var sortType: String? = null
    var productList: ArrayList<com.talrerex.android.vipbrands.data.remote.model.product.Set>? = null
    var brandId: Int? = null
    var categoryId = 0
    var mContext: Context? = null
    /**
     * Set true when the filter screen is opened and false when a product is tapped. onPause clears
     * the filters only while this is true, so filters survive a trip into product detail.
     */
    var resetFilter = false
    /**
     * These id lists are sent with every request. They are cleared at the start of initView, and
     * story id lists from the arguments replace them when present.
     */
    var categoryIdList = ArrayList<Int>()
    var brandIdList = ArrayList<Int>()
    var categoryIdStoryList: ArrayList<Int>? = ArrayList()
    var brandIdStoryList: ArrayList<Int>? = ArrayList()
    var fromCategory: Boolean? = null
    /**
     * Set by the presenter through stopLoading() when no further pages exist. It keeps the bottom
     * loading row from reappearing.
     */
    var stopLoading = false
    /**
     * Sent unchanged with every request. initView sets it to "y" when the arguments carry category
     * type "v", which stories with a virtual category pass, and to "n" otherwise.
     */
    var categoryType = "n"
    /**
     * The adapter holds this same list. While it is non-empty, grid position 0 spans both columns.
     */
    var stories = ArrayList<Item>()
    private val TASK_REQUEST_FILTER = 1
    var categoryName: Name? = null
    var brandName: Name? = null
    var toolbarText: String? = null
    /**
     * Rebuilt on every onProductLoaded call. load and the wishlist bus event work on whichever
     * instance was built last.
     */
    private var adapter: ProductAdapter? = null
    /**
     * When true, stories are not requested and the filter menu is not inflated, because the screen
     * was opened from a story.
     */
    var fromStory = false

    /**
     * Created on first use, so the first initView call builds the presenter.
     */
    internal val mPresenter: ProductPresenterImpl<ProductView> by lazy {
        ProductPresenterImpl<ProductView>()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The database is obtained here, before initView runs, because getSharedPreferences
        // resolves the currency through this dao.
        appDatabaseProductFragment = AppDatabase.getInstance(container!!.context)!!
        daoProductFragment = appDatabaseProductFragment.appDao()

        // Kept in a field because later callbacks look up the toolbar, the list, the progress view
        // and the counter through it.
        rootView = inflater.inflate(R.layout.fragment_product, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs once the activity exists. The same method is also called again after a filter
        // result and from the filter warning dialog to reload the screen.
        initView()
    }

    override fun initView() {
        showBottomBar()
        toolbarProduct = rootView?.findViewById(R.id.toolbarProduct) as Toolbar
        // The progress animation stays visible until checkForLogin, load or a warning dialog hides
        // it.
        setProgressBarVisibility(true)
        // Must run before the title branch below, which depends on language, and before the
        // requests, which depend on apiKey and currency.
        getSharedPreferences()
        val bundle = arguments
        if (bundle != null) {
            // Cleared because initView can run again after filtering; without this, ids from the
            // earlier run would pile up in the request lists.
            categoryIdList.clear()
            brandIdList.clear()
            categoryName = bundle.getParcelable("categoryName")
            brandName = bundle.getParcelable("brandName")
            categoryId = bundle.getInt("categoryId")
            // getInt returns 0 when the key is missing, so brandId then holds 0 and not null.
            brandId = bundle.getInt("brandId")
            // Defaults to true, so a bundle without this key is treated as a category screen.
            fromCategory = bundle.getBoolean("fromCategory", true)
            fromSearch = bundle.getBoolean("fromSearch", false)
            fromSubCategory = bundle.getBoolean("fromSubCategory", false)
            categoryIdStoryList = bundle.getIntegerArrayList("categoryIdList")
            brandIdStoryList = bundle.getIntegerArrayList("brandIdList")
            fromStory = bundle.getBoolean("fromStory", false)
            fromAllProducts = bundle.getBoolean("fromAllProducts", false)
            if (bundle.getString("categoryType", "n") == "v") {
                categoryType = "y"
            } else {
                categoryType = "n"
            }
            // Without a story id list, the single categoryId is requested. With one, that same
            // list object becomes categoryIdList.
            if (categoryIdStoryList == null) {
                categoryIdList.add(categoryId)
            } else {
                categoryIdList = categoryIdStoryList!!
            }
            // The Arabic title is used when language is "ar" and either this is a category with an
            // Arabic name or the brand name has an Arabic form. Every other case uses the English
            // category or brand name.
            if (language == "ar" && ((fromCategory!! && categoryName?.ar != null) || brandName?.ar != null)) {
                if (fromCategory!!) {
                    updateToolbar(categoryName?.ar)
                } else {
                    updateToolbar(brandName?.ar)
                }
            } else {
                if (fromCategory!!) {
                    updateToolbar(categoryName?.en)
                } else {
                    updateToolbar(brandName?.en)
                }
            }

            // The analytics event always reports the English name, whichever language the title
            // uses.
            val list: ArrayList<EventModel> = ArrayList()
            if (fromCategory!!) {
                list.add(EventModel("category", categoryName?.en))
            } else {
                list.add(EventModel("category", brandName?.en))
            }
            EventController.sendEvent("View_Item_List", list)

            // The category Set from the arguments supplies the brand id and the isNew and
            // discountsOnly values that the unfiltered branches send.
            set = bundle.getParcelable("set")

            // The first branch is the filtered case that is not a brand screen opened from search
            // or a subcategory. It restarts at offset 0 and requests the category ids plus the
            // Set's brand or the story brands, with the filter values and sort.
            if (discountsOnly != null && newsOnly != null && minPrice != null && maxPrice != null && !((fromSearch || fromSubCategory) && brandId != null && !fromCategory!!)) {
                currentPage = 0
                if (set?.brand != null && set?.brand?.id != null) {
                    brandIdList.add(set?.brand?.id!!)
                } else if (brandIdStoryList != null && brandIdStoryList!!.size != 0) {
                    brandIdList = brandIdStoryList!!
                }
                mPresenter.getProduct(
                    this,
                    currentPage,
                    categoryIdList,
                    newsOnly,
                    brandIdList,
                    discountsOnly,
                    minPrice,
                    maxPrice,
                    sortType,
                    categoryType
                )
            } else if (discountsOnly != null && newsOnly != null && minPrice != null && maxPrice != null && (fromSearch || fromSubCategory) && brandId != null && !fromCategory!!) {
                // The second branch is a filtered brand screen from search or a subcategory. It
                // sends no category ids, only the story brands or else brandId.
                currentPage = 0
                if (brandIdStoryList != null && brandIdStoryList!!.size != 0) {
                    brandIdList = brandIdStoryList!!
                } else {
                    brandIdList.add(brandId!!)
                }
                mPresenter.getProduct(
                    this,
                    currentPage,
                    null,
                    newsOnly,
                    brandIdList,
                    discountsOnly,
                    minPrice,
                    maxPrice,
                    sortType,
                    categoryType
                )
            } else if ((fromSearch || fromSubCategory) && brandId != null && !fromCategory!!) {
                // The third branch is an unfiltered brand screen from search or a subcategory. It
                // sends no category ids, no price range and no sort, and currentPage is left as it
                // is.
                if (brandIdStoryList != null && brandIdStoryList!!.size != 0) {
                    brandIdList = brandIdStoryList!!
                } else {
                    brandIdList.add(brandId!!)
                }
                mPresenter.getProduct(
                    this,
                    currentPage,
                    null,
                    set?.isNew,
                    brandIdList,
                    set?.discountsOnly,
                    null,
                    null,
                    null,
                    categoryType
                )
            } else {
                // The fourth branch is the unfiltered default. It sends category ids plus any
                // brand from the Set or from the story list, with the Set's isNew and
                // discountsOnly flags.
                if (set?.brand != null && set?.brand?.id != null) {
                    brandIdList.add(set?.brand?.id!!)
                } else if (brandIdStoryList != null && brandIdStoryList!!.size != 0) {
                    brandIdList = brandIdStoryList!!
                }
                mPresenter.getProduct(
                    this,
                    currentPage,
                    categoryIdList,
                    set?.isNew,
                    brandIdList,
                    set?.discountsOnly,
                    null,
                    null,
                    null,
                    categoryType
                )
            }
            // Stories are requested with the id lists just built. Screens opened from a story skip
            // this, so they show no nested stories.
            if (!fromStory)
                mPresenter.getStories(this, apiKey, categoryIdList, brandIdList, categoryType)
        }
        // The global entry stored under "deeplinkModel" must be a DeeplinkModel whenever
        // navigation is available. The "products" and "home" actions only have their parameters
        // removed; any other action opens a product detail screen on the HOME stack.
        if (NavigationUtil.navigationAvailable) {
            val deeplinkModel = (GlobalApp.getData("deeplinkModel") as DeeplinkModel)
            if (deeplinkModel.deeplinkAction == "products") {
                NavigationUtil.removeDeeplinkParameters("products")
            } else if (deeplinkModel.deeplinkAction == "home") {
                NavigationUtil.removeDeeplinkParameters("home")
            } else {
                val fragment = ProductDetailFragment.newInstance()
                multipleStackNavigator?.start(fragment, "HOME")
            }
        }
    }

    /**
     * Reads the login, language and country values, then picks the currency as the country whose
     * code3 equals the stored country. The last match wins, and with no match the currency keeps
     * its previous value.
     */
    override fun getSharedPreferences() {
        preferences = PreferenceManager.getDefaultSharedPreferences(context)
        apiKey = preferences?.getString("apiKey", null)
        customerId = preferences?.getInt("customerId", 0)
        language = preferences?.getString("language", null)
        country = preferences?.getString("country", null)

        val countryList = GetAllCountry().getAllCountry(daoProductFragment.allCountry)
        for (i in countryList.indices) {
            if (countryList[i].code3 == country) {
                currency = countryList[i]
            }
        }
    }

    /**
     * Stores the title and rebuilds the toolbar. The menu is cleared before it is inflated, so
     * repeated initView runs do not stack duplicate filter items.
     */
    override fun updateToolbar(categoryName: String?) {
        toolbarText = categoryName
        toolbarProduct.title = categoryName
        toolbarProduct.logo = null
        val menu: Menu? = toolbarProduct.menu
        menu?.clear()
        if (!fromStory)
            toolbarProduct.inflateMenu(R.menu.action_product)

        toolbarProduct.setNavigationIcon(R.drawable.back_copy_2)
        toolbarProduct.setNavigationOnClickListener {
            // Clearing the filters on back means the next time this screen opens, it starts
            // unfiltered.
            clearFilters()
            onBackPressed(context)
            if (fromAllProducts) {
                hideBottomBar()
            }
        }

        toolbarProduct.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.filterAction -> {
                    // resetFilter is set before the null check, so it is set even when no filter
                    // data exists and no activity starts.
                    resetFilter = true
                    val intent = Intent(context, FilterActivity::class.java)
                    intent.putExtra("filter", filter)
                    if (filter != null)
                        startActivityForResult(intent, TASK_REQUEST_FILTER)
                }
            }
            // Returns false for every item, reporting the click as not consumed.
            false
        }
    }

    /**
     * Handles a first-page result. It shows the countdown banner if the result has one, keeps the
     * products and filter, and allows paging. Logged-in users have their wishlist fetched first;
     * all others go straight to onProductLoaded with no wishlist.
     */
    override fun checkForLogin(result: Result) {
        setProgressBarVisibility(false)
        if (result.countdown != null) {
            // The same counter view is looked up twice, first to set it up and then to make it
            // visible.
            val txtTitle = requireView().findViewById<Counter>(R.id.counter)
            txtTitle?.initialize(
                result.countdown?.title,
                result.countdown?.expiredAt,
                result.countdown?.bgColor,
                result.countdown?.textColor
            )
            val lytTitle = requireView().findViewById<Counter>(R.id.counter)
            if (lytTitle != null) {
                lytTitle.visibility = View.VISIBLE
            }
        }
        productList = result.set
        isLoaded = true
        filter = result.filter
        // Both a key and a non-zero customer id are needed for the wishlist request.
        if (apiKey != null && customerId != 0) {
            mPresenter.getLoginWishList(this, apiKey, customerId, productList)
        } else {
            onProductLoaded(null, productList, false)
        }
    }

    /**
     * Builds a fresh adapter over the given products, wishlist and shared stories list, then sets
     * up the grid and the paging scroll listener.
     */
    override fun onProductLoaded(
        wishList: ArrayList<com.talrerex.android.vipbrands.data.remote.model.wishlist.Set>?,
        products: ArrayList<com.talrerex.android.vipbrands.data.remote.model.product.Set>?,
        isLogin: Boolean
    ) {
        // An empty or null wishlist leaves the wishlist badge unchanged here.
        if (wishList != null && wishList.isNotEmpty()) {
            setWishlistBadgeCount(wishList.size)
        }
        // Recounts the local bag badge; it does nothing for logged-in users.
        setBadgeCount()

        val rvProduct = rootView?.findViewById(R.id.rvProduct) as RecyclerView
        adapter = ProductAdapter(
            context,
            products,
            wishList,
            language,
            currency,
            isLogin,
            stories,
            object : ItemClick {
                // A story with a product opens that product's detail. Any other story opens a new
                // ProductFragment carrying the story's title and ids, with fromStory true, so the
                // nested screen shows neither stories nor the filter menu.
                override fun storyClick(position: Int, wishListId: Int?) {
                    clearFilters()
                    if (stories[position].product != null) {
                        if (apiKey != null) {
                            // A one-element list at position 0 lets openProductDetail look up the
                            // wishlist entry for the story product.
                            openProductDetail(wishListProducts, 0, arrayListOf(stories[position].product!!), false)
                        } else {
                            val fragment =
                                ProductDetailFragment.newInstance(
                                    stories[position].product,
                                    currency,
                                    wishListId,
                                    null,
                                    "ProductList",
                                    false
                                )
                            multipleStackNavigator?.start(fragment, "HOME")
                        }
                    } else {
                        val bundle = Bundle()
                        bundle.putParcelable("categoryName", stories[position].title)
                        if (stories[position].virtualCategory != null) {
                            bundle.putIntegerArrayList(
                                "categoryIdList",
                                stories[position].virtualCategory
                            )
                            // "v" is turned into categoryType "y" when the new fragment runs
                            // initView.
                            bundle.putString("categoryType", "v")
                        } else {
                            bundle.putIntegerArrayList("categoryIdList", stories[position].category)
                            bundle.putIntegerArrayList("brandIdList", stories[position].brand)
                        }
                        bundle.putBoolean("fromStory", true)
                        val fragment = newInstance()
                        fragment.arguments = bundle
                        // The nested list opens on the SEARCH stack when this screen came from
                        // search, and on the HOME stack otherwise.
                        val navTag = if (fromSearch) "SEARCH" else "HOME"
                        multipleStackNavigator?.start(fragment, navTag)
                    }
                }

                override fun onLikedItemClick(
                    products: com.talrerex.android.vipbrands.data.remote.model.product.Set,
                    wishList: ArrayList<com.talrerex.android.vipbrands.data.remote.model.wishlist.Set>
                ) {
                    // Preferences are re-read so the apiKey, customerId and currency used below
                    // are current.
                    getSharedPreferences()
                    val params = hashMapOf("product" to products.id)
                    val list: ArrayList<EventModel> = ArrayList()
                    list.add(EventModel("value", convertPrice(products.price?.sellWithVatAtCC)))
                    list.add(EventModel("currency", currency?.currency?.code))
                    list.add(EventModel("productId", products.tsoftId))
                    list.add(EventModel("title", products.title?.en))

                    EventController.sendEvent("Add_To_WishList", list)

                    // The presenter receives the product id as the only body entry, along with the
                    // adapter's wishlist.
                    mPresenter.postWishList(this@ProductFragment, apiKey, customerId, params, wishList)
                }

                override fun onUnLikedItemClick(
                    wishListId: Int,
                    wishList: ArrayList<com.talrerex.android.vipbrands.data.remote.model.wishlist.Set>
                ) {
                    mPresenter.deleteWishList(
                        this@ProductFragment,
                        apiKey,
                        customerId,
                        wishListId,
                        wishList
                    )
                }

                override fun onItemClick(v: View, position: Int, wishListId: Int?) {
                    // Clearing resetFilter keeps the active filters when this fragment pauses on
                    // the way to the detail screen.
                    resetFilter = false
                    if (apiKey != null) {
                        // Logged-in users go through openProductDetail, which attaches the
                        // matching wishlist entry. Guests get a detail screen with the wishlist id
                        // the adapter passed in.
                        openProductDetail(wishListProducts, position, products, false)
                    } else if (position >= 0) {

                        val fragment =
                            position.let {
                                ProductDetailFragment.newInstance(
                                    products!![it],
                                    currency,
                                    wishListId,
                                    null,
                                    "ProductList",
                                    false
                                )
                            }
                        multipleStackNavigator?.start(fragment, "HOME")
                    }
                }

                override fun addToCartClick(position: Int) {
                    getSharedPreferences()
                    // products and the element at position must be non-null here.
                    getProductOption(
                        products?.get(position)!!,
                        products,
                        position,
                        apiKey,
                        customerId
                    )
                }
            })

        // Uses a two-column grid. While stories exist, the first row spans both columns to hold
        // the story strip.
        val layoutManager = GridLayoutManager(context, 2)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (position == 0 && stories.size != 0) RowType.SINGLE_ROW.rowType else RowType.HALF_ROW.rowType
            }
        }

        rvProduct.layoutManager = layoutManager
        rvProduct.adapter = adapter
        // Pages in more items as the user scrolls toward the end, and shows a loading footer at
        // the very end.
        rvProduct.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                var lastVisibleItemPosition =
                    layoutManager.findLastVisibleItemPosition()

                // Upward scrolls (dy <= 0) never trigger loading.
                if (dy > 0) { //check for scroll down
                    // Loads early, within 12 items of the end. For example, with 8 visible
                    // children, first visible position 20 and 36 items in total, 8 + 20 + 12 = 40
                    // >= 36 triggers a load. Lists with fewer than 4 items never page.
                    if ((visibleItemCount + firstVisibleItemPosition + 12) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= 4) {
                        if (isLoaded) {
                            // The offset is raised before the request, so the first scroll load
                            // asks for offset 36 after the initial offset 0.
                            currentPage += 36
                            products?.let {
                                isLoaded = false
                                stopLoading = false
                                // These are the same four conditions initView uses, so paging
                                // keeps the request shape of the first load. Unlike getProduct,
                                // getProducts also receives apiKey and customerId.
                                if (discountsOnly != null && newsOnly != null && minPrice != null && maxPrice != null && !((fromSearch || fromSubCategory) && brandId != null && !fromCategory!!)) {
                                    mPresenter.getProducts(
                                        this@ProductFragment,
                                        currentPage,
                                        categoryIdList,
                                        apiKey,
                                        customerId,
                                        newsOnly,
                                        brandIdList,
                                        discountsOnly,
                                        minPrice,
                                        maxPrice,
                                        sortType,
                                        categoryType
                                    )
                                } else if (discountsOnly != null && newsOnly != null && minPrice != null && maxPrice != null && (fromSearch || fromSubCategory) && brandId != null && !fromCategory!!) {
                                    mPresenter.getProducts(
                                        this@ProductFragment,
                                        currentPage,
                                        null,
                                        apiKey,
                                        customerId,
                                        newsOnly,
                                        brandIdList,
                                        discountsOnly,
                                        minPrice,
                                        maxPrice,
                                        sortType,
                                        categoryType
                                    )
                                } else if ((fromSearch || fromSubCategory) && brandId != null && !fromCategory!!) {
                                    mPresenter.getProducts(
                                        this@ProductFragment,
                                        currentPage,
                                        null,
                                        apiKey,
                                        customerId,
                                        set?.isNew,
                                        brandIdList,
                                        set?.discountsOnly,
                                        null,
                                        null,
                                        null,
                                        categoryType
                                    )
                                } else {
                                    mPresenter.getProducts(
                                        this@ProductFragment,
                                        currentPage,
                                        categoryIdList,
                                        apiKey,
                                        customerId,
                                        set?.isNew,
                                        brandIdList,
                                        set?.discountsOnly,
                                        null,
                                        null,
                                        null,
                                        categoryType
                                    )
                                }
                            }
                        }
                    }
                    // The pre-increment turns the last visible index into a count. With 36 items
                    // and last visible index 35, 35 + 1 = 36 equals the total, so the footer
                    // shows. This needs at least 36 items and no stopLoading signal.
                    if (lastVisibleItemPosition > 0 && ++lastVisibleItemPosition == totalItemCount && totalItemCount >= 36 && !stopLoading) {
                        val lytLoading = requireView().findViewById<ConstraintLayout>(R.id.lytLoading)
                        if (lytLoading != null) {
                            lytLoading.visibility = View.VISIBLE
                        }
                    }
                }
            }
        })
    }

    /**
     * Finds the wishlist entry whose product id equals the product at position; the last match
     * wins. Its entry id and product id go to the detail screen, and both stay null when nothing
     * matches. With a non-null wishlist, products and position must be non-null.
     */
    override fun openProductDetail(
        wishList: ArrayList<com.talrerex.android.vipbrands.data.remote.model.wishlist.Set>?,
        position: Int?,
        products: ArrayList<com.talrerex.android.vipbrands.data.remote.model.product.Set>?,
        addToCart: Boolean
    ) {
        var id: Int? = null
        var productId: Int? = null
        wishList?.let {
            for (i in 0 until it.size) {
                if (products!![position!!].id == it[i].product?.id) {
                    productId = products[position].id
                    id = it[i].id
                }
            }
        }
        // Navigation happens only while this fragment is attached and visible, so late presenter
        // callbacks do not push a detail screen.
        if (isAdded && isVisible) {
            val fragment = position.let {
                ProductDetailFragment.newInstance(
                    products!![it!!],
                    currency,
                    id,
                    productId,
                    "ProductList",
                    addToCart
                )
            }
            multipleStackNavigator?.start(fragment, "HOME")
        }
    }

    /**
     * Stores the wishlist, posts it as a sticky event and updates the badge. The event amount is
     * the sum of sellWithVat; for example, prices of 100 and 250 give amount 350 and quantity 2.
     * The analytics event is skipped when the call comes from detail.
     */
    override fun updateBottomNavigation(
        wishList: ArrayList<com.talrerex.android.vipbrands.data.remote.model.wishlist.Set>?,
        fromDetail: Boolean
    ) {
        wishListProducts = wishList
        // The sticky event also reaches this fragment's own subscriber while it is registered,
        // refreshing the adapter's wishlist.
        EventBus.getDefault().postSticky(WishListUpdateBusService(wishList, true))
        var wishListCount = 0
        var amount = 0
        if (wishList != null && wishList.isNotEmpty()) {
            setWishlistBadgeCount(wishList.size)
            wishListCount = wishList.size
            eventPrice.clear()
            for (i in 0 until wishList.size) {
                // Every wishlist product needs a non-null sellWithVat here.
                eventPrice.add(wishList[i].product?.price?.sellWithVat!!)
            }
            amount = eventPrice.sum()
        } else {
            setWishlistBadgeCount(wishListCount)
        }
        if (!fromDetail) {
            val list: ArrayList<EventModel> = ArrayList()
            list.add(EventModel("amount", amount))
            list.add(EventModel("quantity", wishListCount))
            EventController.sendEvent("Wish_List", list)
        }
    }

    /**
     * Collects the English size names, skipping options that have none. For example, options named
     * S, unnamed and L give ["S", "L"]. options must be non-null.
     */
    override fun getProductOption(
        products: com.talrerex.android.vipbrands.data.remote.model.product.Set?,
        productList: ArrayList<com.talrerex.android.vipbrands.data.remote.model.product.Set>?,
        position: Int,
        apiKey: String?,
        customerId: Int?
    ) {
        val sizeList: ArrayList<String> = ArrayList()
        for (i in products?.options!!.indices) {
            sizeList.add(products?.options?.get(i)?.size?.name?.en ?: continue)
        }
        showSizeDialog(sizeList, products, productList, position, apiKey, customerId)
    }

    override fun showSizeDialog(
        sizeList: ArrayList<String>?,
        products: com.talrerex.android.vipbrands.data.remote.model.product.Set?,
        productList: ArrayList<com.talrerex.android.vipbrands.data.remote.model.product.Set>?,
        position: Int,
        apiKey: String?,
        customerId: Int?
    ) {
        // Build flavour check; only the perfume flavours add size-less products directly
        if (sizeList?.size == 0 && ("vipbrands" == "perfumes" || "vipbrands" == "fragrances")) {
            postShoppingBag(
                apiKey,
                customerId,
                null,
                products,
                false
            )
        } else {
            // A non-empty size list leads to the detail screen with addToCart true, where a size
            // can be chosen. Logged-in users go through openProductDetail so the wishlist entry is
            // attached.
            if (apiKey != null) {
                openProductDetail(
                    wishListProducts,
                    position,
                    productList,
                    true
                )
            } else {
                val fragment = ProductDetailFragment.newInstance(
                    products,
                    currency,
                    null,
                    null,
                    "ProductList",
                    true
                )
                multipleStackNavigator?.start(fragment, "HOME")
            }
        }
    }

    /**
     * Adds one unit of a product, with an optional size. Logged-in users post to the presenter;
     * guests insert or update a local Room row. The Add_To_Cart analytics event is sent after
     * either path.
     */
    override fun postShoppingBag(
        apiKey: String?,
        customerId: Int?,
        size: Option?,
        products: com.talrerex.android.vipbrands.data.remote.model.product.Set?,
        sizeAvailable: Boolean
    ) {
        var productCount = 0
        if (apiKey != null) {
            // Without a size, productOption is sent as null.
            val params = if (size == null) {
                hashMapOf(
                    "product" to products?.id,
                    "productOption" to null,
                    "qty" to 1
                )
            } else {
                hashMapOf(
                    "product" to products?.id,
                    "productOption" to size.id,
                    "qty" to 1
                )
            }
            mPresenter.postShoppingBag(
                this,
                apiKey,
                customerId,
                params,
                sizeAvailable
            )
        } else {
            // Without a size, the guest row stores the literal string "null" as both the size name
            // and the size id. These strings take part in the duplicate match below.
            val shoppingBagModel: ShoppingBagModel = if (size != null) {
                ShoppingBagModel(
                    products?.id.toString(),
                    products?.title?.en,
                    products?.brand?.name?.en,
                    products?.cover?.image,
                    size.size?.name?.en,
                    size.id.toString(),
                    "1",
                    products?.price?.sellWithVatAtCC.toString(),
                    products?.price?.sellWithVatWithoutDiscount.toString(),
                    "size",
                    products?.stock?.stock,
                    products?.tsoftId?.toString()
                )
            } else {
                ShoppingBagModel(
                    products?.id.toString(),
                    products?.title?.en,
                    products?.brand?.name?.en,
                    products?.cover?.image,
                    "null",
                    "null",
                    "1",
                    products?.price?.sellWithVatAtCC.toString(),
                    products?.price?.sellWithVatWithoutDiscount.toString(),
                    "size",
                    products?.stock?.stock,
                    products?.tsoftId?.toString()
                )
            }
            // Only products with status "a" are added; any other status shows the warning dialog.
            if (products?.status != "a") {
                openWarningDialog("Product could not be found.")
            } else {
                val shoppingBagTable: ShoppingBagTable?

                shoppingBagTable = ShoppingBagTable(
                    shoppingBagModel.id!!.toInt(),
                    shoppingBagModel.name,
                    shoppingBagModel.brand,
                    shoppingBagModel.image,
                    shoppingBagModel.selectedSize,
                    shoppingBagModel.selectedId,
                    shoppingBagModel.quantity!!.toInt(),
                    shoppingBagModel.price!!.toInt(),
                    shoppingBagModel.discount!!.toInt(),
                    shoppingBagModel.size,
                    shoppingBagModel.stock,
                    shoppingBagModel.tsoftId!!.toInt()
                )

                val getAllShoppingBag = daoProductFragment.allData
                var checkSize = false
                for (i in getAllShoppingBag.indices) {
                    // A row is a duplicate when product id, selected size and size id all match.
                    // Matching rows are updated through updateShoppingBag instead of being
                    // inserted again.
                    if (getAllShoppingBag[i].productId == shoppingBagTable.productId && getAllShoppingBag[i].selectedSize == shoppingBagTable.selectedSize && getAllShoppingBag[i].productSizeId == shoppingBagTable.productSizeId) {
                        daoProductFragment.updateShoppingBag(
                            getAllShoppingBag[i].productQuantity!!,
                            getAllShoppingBag[i].productId!!
                            , getAllShoppingBag[i].productSizeId.toString()
                        )
                        checkSize = true
                    }
                }

                // A new row is inserted only when no existing row matched.
                if (!checkSize) {
                    daoProductFragment.addShoppingBag(shoppingBagTable)
                }

                // The bag is re-read after the change so the totals below include it.
                val shoppingBagTables: List<ShoppingBagTable> = daoProductFragment.allData
                // The "view cart" dialog appears only when the caller did not come from a size
                // choice.
                if (!sizeAvailable) {
                    showViewCartDialog()
                }
                val list: ArrayList<EventModel> = ArrayList()
                eventPrice.clear()
                // The amount sums the unit price of each row, while the badge sums quantities. For
                // example, rows at price 100 with quantity 2 and price 50 with quantity 1 give
                // amount 150, event quantity 2 (rows) and a badge of 3.
                for (i in shoppingBagTables.indices) {
                    eventPrice.add(shoppingBagTables[i].productPrice!!)
                    productCount += shoppingBagTables[i].productQuantity!!
                }
                list.add(EventModel("amount", eventPrice.sum()))
                list.add(EventModel("quantity", shoppingBagTables.size))
                EventController.sendEvent("Shopping_Bag", list)
                setShoppingBagBadgeCount(productCount)
                // commit writes the flag synchronously.
                preferences?.edit()?.putBoolean("sendNotification", true)?.commit()
            }
        }
        // The event always reports a quantity of 1 and the converted sell price.
        EventController.sendAddToCartEvent(
            "Add_To_Cart",
            products,
            currency?.currency?.code,
            convertPrice(products?.price?.sellWithVatAtCC),
            1
        )
    }

    /**
     * Shows the continue-shopping or view-cart choice, only while the fragment is attached.
     */
    override fun showViewCartDialog() {
        if (isAdded) {
            val dialog = Dialog(requireContext())
            val view = layoutInflater.inflate(R.layout.abc_alert_dialog_shopping, null)
            dialog.setContentView(view)
            dialog.window?.setLayout(
                (getWidth(context) / 100) * 100,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The question line is hidden for Arabic.
            if (language == "ar") {
                view.findViewById<TextView>(R.id.txtTitleQue).visibility = View.GONE
            } else {
                view.findViewById<TextView>(R.id.txtTitleQue).visibility = View.VISIBLE
            }
            view.findViewById<Button>(R.id.btnContinueShopping).setOnClickListener {
                dialog.dismiss()
            }
            // View cart clears the filters and switches the activity's bottom bar to the shopping
            // bag tab. This needs the context to be a MainActivity.
            view.findViewById<Button>(R.id.btnViewCart).setOnClickListener {
                dialog.dismiss()
                clearFilters()
                val context = context as MainActivity?
                val bottomNavigation: BottomNavigationView? =
                    context?.findViewById(R.id.bottomBar)
                bottomNavigation?.selectedItemId = R.id.navigation_shopping_bag
            }
            // The dialog can only be closed with one of its two buttons.
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }
    }

    /**
     * The presenter calls this after a logged-in bag post. A null count sets the badge to 0 and
     * sends no analytics.
     */
    override fun updateBottomNavigationShopping(
        shoppingBag: Int?,
        total: Int?,
        sizeAvailable: Boolean
    ) {
        if (!sizeAvailable) {
            showViewCartDialog()
        }
        if (shoppingBag == null) {
            setShoppingBagBadgeCount(0)
            return
        }
        val list: ArrayList<EventModel> = ArrayList()
        list.add(EventModel("amount", total))
        list.add(EventModel("quantity", shoppingBag))
        EventController.sendEvent("Shopping_Bag", list)
        setShoppingBagBadgeCount(shoppingBag)
        preferences?.edit()?.putBoolean("sendNotification", true)?.commit()
    }

    /**
     * Appends a page to the adapter. isLoaded is set again only for a non-empty page, so an empty
     * or null page stops further scroll loads. The progress view is hidden in every case.
     */
    override fun load(set: ArrayList<com.talrerex.android.vipbrands.data.remote.model.product.Set>?) {
        setProgressBarVisibility(false)
        set?.let {
            if (it.size != 0) {
                adapter?.add(it)
                isLoaded = true
            }
        }
    }

    /**
     * The message dialog is shown only while attached. Any exception while building it is
     * swallowed.
     */
    override fun openWarningDialog(message: String) {
        setProgressBarVisibility(false)
        try {
            if (isAdded) {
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
        } catch (e: Exception) {
        }

    }

    /**
     * OK clears the filters and reruns initView, so the list reloads unfiltered.
     */
    override fun openWarningDialogForFilter(message: String) {
        setProgressBarVisibility(false)
        try {
            if (isAdded) {
                val dialog = Dialog(requireContext())
                val view = layoutInflater.inflate(R.layout.abc_alert_dialog, null)
                view.findViewById<TextView>(R.id.txtMessage).text = message
                dialog.setContentView(view)
                view.findViewById<Button>(R.id.btnOk).setOnClickListener {
                    dialog.dismiss()
                    clearFilters()
                    initView()
                }
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Only guests get a badge from the local table, as the sum of row quantities. Logged-in badges
     * come from presenter callbacks.
     */
    fun setBadgeCount() {
        if (apiKey == null) {
            val size: List<ShoppingBagTable> = daoProductFragment.allData
            var cartCount = 0
            for (i in 0 until size.size) {
                cartCount += size[i].productQuantity!!
            }
            setShoppingBagBadgeCount(cartCount)
        }
    }

    override fun onResume() {
        super.onResume()
        // The check avoids a second registration, because onResume can run repeatedly between
        // stops.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setBadgeCount()
    }

    /**
     * After this, initView and the scroll listener take the unfiltered branches.
     */
    fun clearFilters() {
        discountsOnly = null
        newsOnly = null
        minPrice = null
        maxPrice = null
        sortType = null
        resetFilterActivity = false
    }

    /**
     * Opening FilterActivity pauses this fragment with resetFilter true. The old values are
     * cleared here, and onActivityResult then supplies the new ones.
     */
    override fun onPause() {
        super.onPause()
        if (resetFilter) {
            clearFilters()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onStop() {
        // Pairs with the registration in onResume.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Shows or hides the central progress animation and always hides the bottom loading footer.
     */
    private fun setProgressBarVisibility(visible: Boolean) {
        val pbLoading: LottieAnimationView? = rootView?.findViewById(com.vipbrands.R.id.pbLoading)
        if (visible) {
            pbLoading?.visibility = View.VISIBLE
        } else {
            pbLoading?.visibility = View.GONE
        }
        requireView().findViewById<ConstraintLayout>(R.id.lytLoading)?.visibility = View.GONE
    }

    override fun showStories(storyItems: ArrayList<Item>) {
        // Filled in place: the adapter holds this list, and the stories may arrive after it.
        stories.clear()
        stories.addAll(storyItems)
        // A full refresh is needed because the span lookup and row 0 depend on whether stories
        // exist.
        adapter?.notifyDataSetChanged()
    }

    /**
     * Being sticky, the last posted wishlist is delivered right after registration in onResume, on
     * the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: WishListUpdateBusService) {
        this.wishListProducts = event.wishListProducts
        // The adapter is refreshed only when the event's update flag is true; the stored wishlist
        // is replaced either way.
        if (event.update != null && event.update!!) {
            adapter?.setWishList(wishListProducts)
        }
    }

    /**
     * resultCode is not checked. With null data every value is null, so neither branch runs.
     * Missing price extras default to 0 and 10000.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == TASK_REQUEST_FILTER) {
            discountsOnly = data?.getStringExtra("discountsOnly")
            newsOnly = data?.getStringExtra("newsOnly")
            minPrice = data?.getIntExtra("minPrice", 0)
            maxPrice = data?.getIntExtra("maxPrice", 10000)
            sortType = data?.getStringExtra("sort")
            resetFilterActivity = data?.getBooleanExtra("resetFilterActivity", false)
            preferences = PreferenceManager.getDefaultSharedPreferences(context)
            // A complete filter reloads through initView, which restarts at offset 0. A reset
            // clears the filters, zeroes the offset and reloads unfiltered.
            if (discountsOnly != null && newsOnly != null && minPrice != null && maxPrice != null && !resetFilterActivity!!) {
                initView()
            } else if (resetFilterActivity == true) {
                clearFilters()
                currentPage = 0
                initView()
            }
        }
    }

    /**
     * Called by the presenter when no more pages exist. It blocks the footer from reappearing and
     * hides it now.
     */
    override fun stopLoading() {
        stopLoading = true
        requireView().findViewById<ConstraintLayout>(R.id.lytLoading)?.visibility = View.GONE
    }

    companion object {
        /**
         * Returns a fragment with no arguments; callers set the arguments bundle that initView
         * reads.
         */
        fun newInstance(): ProductFragment = ProductFragment()
    }
}
