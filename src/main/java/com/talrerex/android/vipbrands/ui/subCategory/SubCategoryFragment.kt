/*
 * Shows the sub-category grid under one main category and routes taps to product lists, product
 * details, the wishlist and the shopping bag. initViews reads the login state, language and
 * country from default shared preferences and picks the currency from the stored countries.
 * getCategories then asks the presenter for the items, which come back through
 * onSubMobileCategoriesLoaded into setAdapter. The adapter's click callbacks either navigate
 * through multipleStackNavigator or call the presenter for wishlist changes, and add to cart goes
 * to the server when an API key exists and to the local Room shopping bag otherwise. Wishlist
 * state is shared with other screens through a sticky EventBus event, and the fragment is
 * subscribed only between onResume and onStop.
 */
package com.talrerex.android.vipbrands.ui.subCategory

import android.app.Dialog
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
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
import com.talrerex.android.vipbrands.data.remote.model.product.Name
import com.talrerex.android.vipbrands.data.remote.model.product.Option
import com.talrerex.android.vipbrands.data.remote.model.wishlist.Set as WishListSet
import com.talrerex.android.vipbrands.event.OnItemClickSubCategoryListener
import com.talrerex.android.vipbrands.eventbus.WishListUpdateBusService
import com.talrerex.android.vipbrands.ui.BaseFragment
import com.talrerex.android.vipbrands.ui.main.MainActivity
import com.talrerex.android.vipbrands.ui.product.ProductFragment
import com.talrerex.android.vipbrands.ui.productDetail.ProductDetailFragment
import com.talrerex.android.vipbrands.util.codeUtil.DeeplinkModel
import com.talrerex.android.vipbrands.util.codeUtil.EventController
import com.talrerex.android.vipbrands.util.codeUtil.EventModel
import com.talrerex.android.vipbrands.util.codeUtil.NavigationUtil
import com.example.perihan.sqliteexample.data.ShoppingBagModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SubCategoryFragment : BaseFragment(), SubCategoryView {

    /**
     * Created on first use, so the presenter exists only once a callback or getCategories touches
     * it.
     */
    private val mPresenter: SubCategoryPresenterImpl<SubCategoryView> by lazy { SubCategoryPresenterImpl<SubCategoryView>() }

    /**
     * Read in initViews and read again from preferences inside the click callbacks; a null value
     * sends the user down the logged out paths.
     */
    internal var apiKey: String? = null

    internal var preferences: SharedPreferences? = null

    var rootView: View? = null
    /**
     * Stays null if no stored country has a code3 equal to the saved country.
     */
    internal var currency: Set? = null
    private var language: String? = null
    /**
     * Defaults to 0 from preferences; onSubMobileCategoriesLoaded treats 0 as logged out even when
     * an API key exists.
     */
    internal var customerId: Int? = null
    private var country: String? = null
    lateinit var daoSubCat: Dao
    lateinit var appDatabaseSubCat: AppDatabase
    /**
     * Set by the one-argument newInstance, but initViews overwrites it whenever arguments exist,
     * and Bundle.getInt yields 0 when the key is absent.
     */
    var mainCategoryId: Int? = null
    private var adapter: SubCategoryAdapter? = null
    var fromDetailtoShopping: Boolean? = false
    /**
     * Last known wishlist, replaced by updateBottomNavigation and by the sticky bus event; used to
     * find wishlist ids when opening product details.
     */
    var wishListProducts: ArrayList<WishListSet>? = null
    /**
     * Scratch list reused for price totals; it is cleared before each sum, so bag and wishlist
     * prices never mix.
     */
    var eventPrice: ArrayList<Int> = ArrayList()

    companion object {

        // Creates the fragment with no main category; mainCategoryId then comes only from
        // arguments, if any.
        fun newInstance(): SubCategoryFragment {
            return SubCategoryFragment()
        }

        fun newInstance(mainCategoryID: Int): SubCategoryFragment {
            return SubCategoryFragment().apply {
                this.mainCategoryId = mainCategoryID
            }
        }

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {


        // The container is forced non-null here, so the fragment must be inflated into a parent
        // view; the DAO must exist before initViews reads countries from it.
        appDatabaseSubCat = AppDatabase.getInstance(container!!.context)!!
        daoSubCat = appDatabaseSubCat.appDao()
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_sub_category, container, false)

        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initViews runs after the view exists, so context and the DAO are available to it.
        initViews()
    }


    override fun initViews() {
        preferences = PreferenceManager.getDefaultSharedPreferences(context)
        language = preferences?.getString("language", null)
        apiKey = preferences?.getString("apiKey", null)
        customerId = preferences?.getInt("customerId", 0)
        country = preferences?.getString("country", null)
        fromDetailtoShopping = preferences?.getBoolean("fromDetailtoShopping", false)

        // Linear scan over all stored countries; when several share the same code3, the last match
        // wins.
        val currencyList = GetAllCountry().getAllCountry(daoSubCat.getAllCountry())
        for (i in 0 until currencyList.size) {
            if (currencyList[i].code3 == country) {
                currency = currencyList[i]
            }
        }

        arguments?.let {
            mainCategoryId = it.getInt("mainCategoryId")
        }
    }

    /**
     * Guards getCategories, so the presenter request is sent only until the first result arrives.
     */
    var isLoaded = false
    override fun onSubMobileCategoriesLoaded(
        set: ArrayList<com.talrerex.android.vipbrands.data.remote.model.mobileCategories.Set>,
        language: String?
    ) {
        isLoaded = true
        // A logged in user needs both an API key and a non-zero customer id; only then does the
        // adapter get the wishlist it uses to mark liked items.
        if (apiKey != null && customerId != 0) {
            setAdapter(set, language, true, wishListProducts)
        } else {
            setAdapter(set, language, false, null)
        }
    }

    override fun setAdapter(
        set: ArrayList<com.talrerex.android.vipbrands.data.remote.model.mobileCategories.Set>,
        language: String?,
        isLogin: Boolean,
        wishList: ArrayList<WishListSet>?,
    ) {
        // Hides the loading overlay before the list is rebuilt, which also clears the
        // touch-blocking window flag.
        setProgressBarVisibility(false)

        adapter = SubCategoryAdapter(
            context, language, currency, isLogin,
            set, wishList, object : OnItemClickSubCategoryListener {
                override fun onItemClick(v: View, position: Int, wishListId: Int?) {

                    // Items of type "p" or "r" that carry a product open the product detail; every
                    // other item opens a product list for its category.
                    if ((set[position].type == "p" || set[position].type == "r") && set[position].product != null) {
                        if (apiKey != null) {
                            openProductDetail(wishListProducts, position, set[position].product, false)
                        } else {

                            // Logged out users get the wishlist id the adapter passed and no
                            // product id, since no wishlist is searched on this path.
                            val hashMap = ProductDetailFragment.newInstance(
                                set[position].product,
                                currency, wishListId, null, "Home", false
                            )
                            multipleStackNavigator?.start(hashMap, "HOME")
                        }
                    } else {
                        openProductFragment(set, position)
                    }

                }

                override fun addToCartClick(position: Int) {
                    // Credentials are read again on every click because the login state can change
                    // while this fragment stays alive.
                    apiKey = preferences?.getString("apiKey", null)
                    customerId = preferences?.getInt("customerId", 0)
                    getProductOption(set[position].product, position, apiKey, customerId)
                }

                override fun onLikedItemClick(
                    products: com.talrerex.android.vipbrands.data.remote.model.product.Set,
                    wishList: ArrayList<WishListSet>
                ) {
                    apiKey = preferences?.getString("apiKey", null)
                    customerId = preferences?.getInt("customerId", 0)
                    // The request body carries only the product id, and the presenter also gets
                    // the current wishlist.
                    val signUpQuery = hashMapOf(
                        "product" to products.id!!
                    )
                    // The analytics event goes out before the request, with the converted price,
                    // currency code, product id and English title.
                    val eventList = ArrayList<EventModel>()
                    eventList.add(
                        EventModel(
                            "value",
                            convertPrice(products.price?.sellWithVatAtCC)
                        )
                    )
                    eventList.add(EventModel("currency", currency?.currency?.code!!))
                    eventList.add(EventModel("productId", products.tsoftId))
                    eventList.add(EventModel("title", products.title?.en))
                    EventController.sendEvent("Add_To_WishList", eventList)
                    mPresenter.postWishList(
                        this@SubCategoryFragment,
                        apiKey,
                        customerId,
                        signUpQuery,
                        wishList
                    )
                }

                override fun onUnLikedItemClick(
                    wishListId: Int,
                    wishList: ArrayList<WishListSet>
                ) {
                    apiKey = preferences?.getString("apiKey", null)
                    customerId = preferences?.getInt("customerId", 0)

                    // Removes the wishlist entry by its id, passing the current wishlist along to
                    // the presenter.
                    mPresenter.deleteWishList(
                        this@SubCategoryFragment,
                        apiKey,
                        customerId,
                        wishListId,
                        wishList
                    )
                }

            }
        )
        // Two columns per row; the lookup decides for each position whether an item takes
        // RowType.HALF_ROW or RowType.SINGLE_ROW.
        val layoutManager = GridLayoutManager(context, 2)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Product and product category cells always use HALF_ROW; other cells use
                // SINGLE_ROW only when their layoutType is "ss" or "dd".
                return if (adapter?.getItemViewType(position) == R.layout.item_product || adapter?.getItemViewType(position) == R.layout.item_product_category) {
                    RowType.HALF_ROW.rowType
                } else {
                    if (set[position].layoutType == "ss" || set[position].layoutType == "dd"
                    ) {
                        RowType.SINGLE_ROW.rowType
                    } else {
                        RowType.HALF_ROW.rowType
                    }
                }
            }
        }
        // The layout manager is set before the adapter on the same RecyclerView.
        requireView().findViewById<RecyclerView>(R.id.rvSubCategoryList)?.layoutManager =
            layoutManager
        requireView().findViewById<RecyclerView>(R.id.rvSubCategoryList)?.adapter = adapter

        // After the list is shown, a pending deeplink stored in GlobalApp under "deeplinkModel" is
        // followed; the cast expects that object to be there whenever navigationAvailable is true.
        if (NavigationUtil.navigationAvailable) {
            val deeplinkModel = GlobalApp.getData("deeplinkModel") as DeeplinkModel
            if (deeplinkModel.categoryId != null) {
                var position: Int? = null
                // Matches the deeplink category against both real and virtual categories; the last
                // matching index wins, so matches at 2 and 5 open position 5.
                for (i in 0 until set.size) {
                    if (set[i].category?.id == deeplinkModel.categoryId || set[i].virtualCategory?.id == deeplinkModel.categoryId) {
                        position = i
                    }
                }
                if (position != null) {
                    openProductFragment(set, position)
                } else {
                    // With no matching item, the product list is opened straight from the
                    // deeplink's own name, id and type.
                    val bundle = Bundle()
                    bundle.putParcelable("categoryName", deeplinkModel.categoryName)
                    bundle.putInt("categoryId", deeplinkModel.categoryId!!)
                    bundle.putString("categoryType", deeplinkModel.categoryType)

                    val hashMap = ProductFragment.newInstance().apply {
                        arguments = bundle
                    }
                    // An IllegalStateException from starting the stack is caught and ignored, so
                    // the deeplink is dropped instead of crashing the screen.
                    try {
                        multipleStackNavigator?.start(hashMap, "HOME")
                    } catch (exception: IllegalStateException) {
                    }
                }

            } else if (deeplinkModel.brandId != null && deeplinkModel.brandName != null) {
                // Brand deeplinks need both an id and a name; the flags tell the product list it
                // was opened from this screen and not from a category.
                val bundle = Bundle()
                bundle.putBoolean("fromCategory", false)
                bundle.putParcelable("brandName", deeplinkModel.brandName)
                bundle.putInt("brandId", deeplinkModel.brandId!!)
                bundle.putBoolean("fromSubCategory", true)
                val hashMap = ProductFragment.newInstance().apply {
                    arguments = bundle
                }
                try {
                    multipleStackNavigator?.start(hashMap, "HOME")
                } catch (exception: IllegalStateException) {
                }
            }
        }

    }

    /**
     * Builds the arguments for a product list from one item and pushes it on the "HOME" stack.
     */
    fun openProductFragment(
        set: ArrayList<com.talrerex.android.vipbrands.data.remote.model.mobileCategories.Set>,
        position: Int,
    ) {
        var categoryName: Name? = null
        var categoryId: Int? = null
        var categoryType: String? = null
        // A plain category is always sent as type "c"; a virtual category keeps the item's own
        // type.
        if (set[position].virtualCategory == null) {
            categoryName = set[position].category?.name
            categoryId = set[position].category?.id
            categoryType = "c"
        } else {
            categoryName = set[position].virtualCategory?.name
            categoryId = set[position].virtualCategory?.id
            categoryType = set[position].type
        }

        // When there is no category name, the brand name becomes the title instead.
        if (categoryName == null) {
            categoryName = set[position].brand?.name
        }

        // Items with no category, virtual category or brand name open nothing.
        if (categoryName != null) {
            val bundle = Bundle()
            bundle.putParcelable("categoryName", categoryName)
            bundle.putInt("categoryId", categoryId!!)
            bundle.putParcelable("set", set[position])
            bundle.putString("categoryType", categoryType)

            val hashMap = ProductFragment.newInstance().apply {
                arguments = bundle
            }
            multipleStackNavigator?.start(hashMap, "HOME")
        }
    }

    override fun openWarningDialog(message: String?) {
        // requireContext would throw on a detached fragment, so the dialog is shown only while the
        // fragment is added; the progress overlay is hidden either way.
        if (isAdded) {


            val dialog = Dialog(requireContext())
            val view = layoutInflater.inflate(R.layout.abc_alert_dialog, null)
            view.findViewById<TextView>(R.id.txtMessage).text = message
            dialog.setContentView(view)

            view.findViewById<Button>(R.id.btnOk).setOnClickListener {
                dialog.dismiss()
            }

            // The dialog closes only through its OK button.
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }
        setProgressBarVisibility(false)
    }

    override fun getCategories() {
        if (!isLoaded) {
            mPresenter.getSubMobileCategories(
                this@SubCategoryFragment,
                mainCategoryId,
                language
            )
        }
    }

    /**
     * While the overlay is visible the window has FLAG_NOT_TOUCHABLE, so no touch reaches the
     * screen; each show needs a later call with false, or the window stays untouchable.
     */
    private fun setProgressBarVisibility(visible: Boolean) {

        val pbLoading = rootView?.findViewById<LottieAnimationView>(com.vipbrands.R.id.pbLoading)
        if (visible) {
            activity?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
            pbLoading?.visibility = View.VISIBLE
        } else {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            pbLoading?.visibility = View.GONE
        }
    }

    override fun openProductDetail(
        wishList: java.util.ArrayList<WishListSet>?,
        position: Int?,
        product: com.talrerex.android.vipbrands.data.remote.model.product.Set?,
        addToCart: Boolean
    ) {
        // A null package name means there is no context, and this serves as the attached check
        // before navigating.
        if (context?.packageName != null) {
            var wishListId: Int? = null
            var productId: Int? = null
            // Finds the wishlist entry for this product; both ids stay null when the product is
            // not in the wishlist, and a product with id 7 against entries for products 3 and 7
            // takes the id of the entry for 7.
            if (wishList != null) {
                for (i in 0 until wishList.size) {
                    if (product?.id == wishList[i].product?.id) {
                        productId = product?.id
                        wishListId = wishList[i].id
                    }
                }
            }
            val hashMap = ProductDetailFragment.newInstance(
                product,
                currency, wishListId, productId, "Home", addToCart
            )
            multipleStackNavigator?.start(hashMap, "HOME")
        }

    }


    /**
     * Collects the English size name of each product option; the options list is forced non-null
     * here.
     */
    private fun getProductOption(
        set: com.talrerex.android.vipbrands.data.remote.model.product.Set?,
        position: Int,
        apiKey: String?,
        customerId: Int?
    ) {

        val sizeList = ArrayList<String?>()

        for (item in set?.options!!) {
            sizeList.add(item.size?.name?.en!!)
        }
        showSizeDialog(sizeList, set, position, apiKey, customerId)
    }


    private fun showSizeDialog(
        list: ArrayList<String?>?,
        set: com.talrerex.android.vipbrands.data.remote.model.product.Set?,
        position: Int?,
        apiKey: String?,
        customerId: Int?
    ) {
        if (list != null && list.size == 0 && ("vipbrands" == "perfumes" || "vipbrands" == "fragrances")) {
            postShoppingBag(apiKey, customerId, null, set, false)
        } else {
            // Logged in users go through openProductDetail so the wishlist id is looked up; others
            // get a detail screen with no wishlist data, and both open it with addToCart set to
            // true.
            if (apiKey != null) {
                openProductDetail(wishListProducts, position, set, true)
            } else {
                val fragment = ProductDetailFragment.newInstance(
                    set,
                    currency, null, null, "Home", true
                )
                multipleStackNavigator?.start(fragment, "HOME")
            }
        }

    }


    /**
     * Adds one unit of a product: with an API key the presenter sends it to the server, otherwise
     * it is merged into the local Room bag. The add-to-cart analytics event at the end is sent in
     * both cases, even when the local path turns away an inactive product.
     */
    private fun postShoppingBag(
        apiKey: String?,
        customerId: Int?,
        option: Option?,
        set: com.talrerex.android.vipbrands.data.remote.model.product.Set?,
        sizeAvailable: Boolean
    ) {
        if (apiKey != null) {
            // productOption is null when no option was chosen; the cast below turns the map into
            // HashMap<String, Int> without checking its values.
            val signUpQuery = if (option == null) {
                hashMapOf(
                    "product" to set?.id,
                    "productOption" to null,
                    "qty" to 1,
                )
            } else {
                hashMapOf(
                    "product" to set?.id,
                    "productOption" to option.id,
                    "qty" to 1,
                )
            }

            mPresenter.postShoppingBag(
                this@SubCategoryFragment,
                apiKey,
                customerId,
                signUpQuery as HashMap<String, Int>
            )
        } else {
            // Without an option the size fields hold the literal string "null"; ids and prices
            // become strings here and are parsed back to Int below.
            val shoppingBagModel: ShoppingBagModel? = if (option != null) {
                ShoppingBagModel(
                    set?.id.toString(),
                    set?.title?.en,
                    set?.brand?.name?.en,
                    set?.cover?.image,
                    option.size?.name?.en,
                    option.id.toString(),
                    "1", set?.price?.sellWithVatAtCC.toString(), set?.price?.sellWithVatWithoutDiscount.toString(), "size",
                    set?.stock?.stock, set?.tsoftId?.toString()
                )
            } else {
                ShoppingBagModel(
                    set?.id.toString(),
                    set?.title?.en,
                    set?.brand?.name?.en,
                    set?.cover?.image,
                    "null",
                    "null",
                    "1",
                    set?.price?.sellWithVatAtCC.toString(),
                    set?.price?.sellWithVatWithoutDiscount.toString(),
                    "size",
                    set?.stock?.stock,
                    set?.tsoftId?.toString()
                )
            }
            // Only products with status "a" go into the local bag; any other status shows a
            // warning instead.
            if (set?.status != "a") {
                openWarningDialog("Product could not be found.")
            } else {

                // Id, quantity, prices and tsoftId are parsed from the model's strings into the
                // table's Int columns.
                val data = ShoppingBagTable(
                    shoppingBagModel!!.id!!.toInt(),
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
                // Looks for an existing row of the same product and size; a match goes through
                // updateShoppingBag instead of adding a second row.
                val dbData = daoSubCat.getAllData()
                var updated = false
                for (i in 0 until dbData.size) {
                    val rowProductId = dbData[i].productId
                    val productId = data.productId!!
                    if (rowProductId != null && rowProductId == productId && dbData[i].selectedSize == data.productSizeId && dbData[i].productSizeId == data.productSizeId) {
                        daoSubCat.updateShoppingBag(
                            dbData[i].productQuantity!!,
                            dbData[i].productId!!,
                            dbData[i].productSizeId.toString()
                        )
                        updated = true
                    }
                }

                // A new row is inserted only when no existing row matched.
                if (!updated) {
                    daoSubCat.addShoppingBag(data)
                }
                // Read again after the write so the totals include the new row.
                val shoppingList = daoSubCat.getAllData()
                if (!sizeAvailable) {
                    showViewCartDialog()
                }

                // The amount is the sum of row prices, the quantity event is the row count, and
                // the badge shows the sum of row quantities; rows with price 100 and quantity 2
                // and price 50 and quantity 1 give amount 150, quantity 2 and badge 3.
                val eventList = ArrayList<EventModel>()
                eventPrice.clear()
                var quantity = 0
                for (i in 0 until shoppingList.size) {
                    eventPrice.add(shoppingList[i].productPrice!!)
                    quantity += shoppingList[i].productQuantity!!
                }
                eventList.add(EventModel("amount", eventPrice.sum()))
                eventList.add(EventModel("quantity", shoppingList.size))
                EventController.sendEvent("Shopping_Bag", eventList)
                setShoppingBagBadgeCount(quantity)
                // commit writes the flag synchronously before returning.
                preferences?.edit()?.putBoolean("sendNotification", true)?.commit()
            }
        }

        EventController.sendAddToCartEvent(
            "Add_To_Cart",
            set,
            currency?.currency?.code,
            convertPrice(set?.price?.sellWithVatAtCC),
            1
        )
    }

    fun showViewCartDialog() {
        if (isAdded) {


            val dialog = Dialog(requireContext())
            val view = layoutInflater.inflate(R.layout.abc_alert_dialog_shopping, null)
            dialog.setContentView(view)

            val window: Window? = dialog.window
            // Integer division followed by multiplication rounds the width down to a multiple of
            // 100, so 1080 becomes 1000.
            window?.setLayout((getWidth(context) / 100) * 100, ViewGroup.LayoutParams.WRAP_CONTENT)

            // The question title is hidden for Arabic and shown for every other language.
            if (language == "ar") {
                dialog.findViewById<TextView>(R.id.txtTitleQue).visibility = View.GONE
            } else {
                dialog.findViewById<TextView>(R.id.txtTitleQue).visibility = View.VISIBLE
            }

            view.findViewById<Button>(R.id.btnContinueShopping).setOnClickListener {
                dialog.dismiss()
            }
            // View cart closes the dialog and switches the host's bottom bar to the shopping bag
            // item.
            view.findViewById<Button>(R.id.btnViewCart).setOnClickListener {
                dialog.dismiss()
                (context as MainActivity?)?.findViewById<BottomNavigationView>(R.id.bottomBar)?.selectedItemId =
                    R.id.navigation_shopping_bag
            }

            dialog.setCanceledOnTouchOutside(false)
            dialog.show()

        }
    }


    /**
     * Shows the cart dialog, then updates the badge; a null count resets the badge to 0 and sends
     * no analytics.
     */
    override fun updateBottomNavigationShopping(shoppingBagCount: Int?, total: Int?) {

        showViewCartDialog()
        if (shoppingBagCount == null) {
            setShoppingBagBadgeCount(0)
        } else {
            val eventList = ArrayList<EventModel>()
            eventList.add(EventModel("amount", total))
            eventList.add(EventModel("quantity", shoppingBagCount))
            EventController.sendEvent("Shopping_Bag", eventList)
            setShoppingBagBadgeCount(shoppingBagCount)
            preferences?.edit()?.putBoolean("sendNotification", true)?.commit()
        }

    }

    /**
     * Stores the wishlist and posts it as a sticky event with update set to true, so every
     * subscriber, this fragment included, refreshes its adapter.
     */
    override fun updateBottomNavigation(wishList: ArrayList<WishListSet>?, fromDetail: Boolean) {
        wishListProducts = wishList
        EventBus.getDefault()
            .postSticky(WishListUpdateBusService(wishListProducts, true))
        var quantity = 0
        var sumTotal = 0
        // The total is the sum of each product's sellWithVat; a null or empty wishlist gives badge
        // 0 and totals of 0.
        if (wishList != null && wishList.size != 0) {
            setWishlistBadgeCount(wishList.size)
            quantity = wishList.size
            eventPrice.clear()
            for (i in 0 until wishList.size) {
                eventPrice.add(wishList[i].product?.price?.sellWithVat!!)
            }
            sumTotal = eventPrice.sum()
        } else {
            setWishlistBadgeCount(0)
        }
        // Analytics are skipped when the change came from the detail screen.
        if (!fromDetail) {
            val eventList = ArrayList<EventModel>()
            eventList.add(EventModel("amount", sumTotal))
            eventList.add(EventModel("quantity", quantity))
            EventController.sendEvent("Wish_List", eventList)
        }
    }

    /**
     * Because delivery is sticky, the latest event reaches this fragment on the main thread right
     * after it registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(wishListUpdateBusService: WishListUpdateBusService) {
        wishListProducts = wishListUpdateBusService.wishListProducts
        // The adapter is refreshed only when the event asks for it, while the badge is updated in
        // every case and set to 0 for a null or empty list.
        if (wishListUpdateBusService.update == true) {
            adapter?.setWishList(wishListProducts)
        }

        if (wishListProducts != null) {
            if (wishListProducts!!.size > 0) {
                setWishlistBadgeCount(wishListProducts!!.size)
            } else {
                setWishlistBadgeCount(0)
            }
        } else {
            setWishlistBadgeCount(0)
        }
    }

    override fun onResume() {
        super.onResume()
        // EventBus throws when the same subscriber registers twice, so registration is checked
        // first because onResume can run repeatedly.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun onStop() {
        // While stopped, the fragment misses posted events except the latest sticky one, which
        // arrives on the next onResume.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

}
