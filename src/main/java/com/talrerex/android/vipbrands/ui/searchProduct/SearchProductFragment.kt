/*
 * Shows search results as a two-column product grid and handles the actions the user can take on
 * them: opening a product's detail, adding a product to the shopping bag, and liking or unliking
 * it. newInstance fills the fields first, onCreateView sets up the Room DAO and root view, and
 * initView then builds the adapter from those fields. When apiKey is non-null, bag and wishlist
 * changes go through the presenter; otherwise the bag is written to the local database. Wishlist
 * changes are shared as sticky WishListUpdateBusService events: updateBottomNavigation posts them
 * and onMessageEvent pushes them into the adapter.
 */
package com.talrerex.android.vipbrands.ui.searchProduct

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
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.local.roomDatabase.AppDatabase
import com.talrerex.android.vipbrands.data.local.roomDatabase.Dao
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.ShoppingBagTable
import com.talrerex.android.vipbrands.data.remote.model.country.Set
import com.talrerex.android.vipbrands.data.remote.model.product.Option
import com.talrerex.android.vipbrands.data.remote.model.product.Set as ProductSet
import com.talrerex.android.vipbrands.data.remote.model.wishlist.Set as WishListSet
import com.talrerex.android.vipbrands.event.ItemClick
import com.talrerex.android.vipbrands.eventbus.WishListUpdateBusService
import com.talrerex.android.vipbrands.ui.BaseFragment
import com.talrerex.android.vipbrands.ui.main.MainActivity
import com.talrerex.android.vipbrands.ui.product.ProductAdapter
import com.talrerex.android.vipbrands.ui.productDetail.ProductDetailFragment
import com.talrerex.android.vipbrands.ui.search.SearchFragment
import com.talrerex.android.vipbrands.util.codeUtil.EventController
import com.talrerex.android.vipbrands.util.codeUtil.EventModel
import com.example.perihan.sqliteexample.data.ShoppingBagModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchProductFragment : BaseFragment(), SearchProductView {
    private lateinit var adapter: ProductAdapter
    /**
     * A non-null key selects the logged-in path in onItemClick, showSizeDialog and
     * postShoppingBag; a null key selects the guest path.
     */
    var apiKey: String? = null
    var customerId: Int? = null
    var language: String? = null
    var currency: Set? = null
    var isLogin = false
    private var preferences: SharedPreferences? = null
    /**
     * This is the list given at construction and used for the first badge and the adapter, while
     * wishListProducts is replaced by later presenter results and bus events and is what
     * openProductDetail searches.
     */
    var wishList: ArrayList<WishListSet>? = null
    var wishListProducts: ArrayList<WishListSet>? = null
    var products: ArrayList<ProductSet>? = null
    var rootView: View? = null
    lateinit var appDatabaseSearchProduct: AppDatabase
    lateinit var daoSearchProduct: Dao
    /**
     * A shared buffer that is cleared before each sum, so a bag total and a wishlist total never
     * mix.
     */
    var eventPrice: ArrayList<Int> = arrayListOf()
    /**
     * The presenter is created on first use, so only flows that post or delete anything build it.
     */
    private val mPresenter by lazy { SearchProductPresenterImpl<SearchProductView>() }
    var scrollEnable: Boolean = true
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Both !! assertions throw if the fragment is inflated without a container or the database
        // instance is null; the DAO must exist before any guest add-to-bag call.
        appDatabaseSearchProduct = AppDatabase.getInstance(container!!.context)!!
        daoSearchProduct = appDatabaseSearchProduct.appDao()
        rootView = inflater.inflate(R.layout.fragment_search_product, container, false)
        return rootView
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }
    private fun initView() {
        preferences = PreferenceManager.getDefaultSharedPreferences(context)
        (parentFragment as? SearchFragment)?.setProgressBarVisibility(false)
        // The badge is set only for a non-null, non-empty list, e.g. 3 entries set it to 3, while
        // a null or empty list leaves the badge as it is.
        if (!(wishList != null && wishList!!.size == 0)) {
            if (wishList != null) {
                setWishlistBadgeCount(wishList!!.size)
            }
        }
        // The safe cast gives null if the view is missing, and every later rvProduct call is then
        // skipped.
        val rvProduct = rootView?.findViewById<View>(R.id.rvProduct) as? RecyclerView

        // When scrolling is disabled only the overscroll glow is turned off; when it is enabled
        // the parent search screen is asked to show its container.
        if (!scrollEnable) {
            rvProduct?.overScrollMode = View.OVER_SCROLL_NEVER
        } else {
            (parentFragment as? SearchFragment)?.showContainer()
        }
        val llmSearch = GridLayoutManager(context, 2)
        rvProduct?.layoutManager = llmSearch
        // The adapter gets the field values as they are at this moment; later wishlist changes
        // reach it only through setWishList in onMessageEvent.
        adapter = ProductAdapter(context, products, wishList, language, currency, isLogin, null, object : ItemClick {
            override fun storyClick(position: Int, campaign: Int?) {
            }
            /**
             * Add to cart
             */
            override fun addToCartClick(position: Int) {
                // This assumes products is non-null, because the adapter was built from the same
                // list.
                getProductOption(products!![position], products, position, apiKey, customerId)
            }
            // The parameters products and wishList hide the fields of the same names inside this
            // callback.
            override fun onLikedItemClick(products: ProductSet, wishList: java.util.ArrayList<WishListSet>) {
                val wishlistMap = hashMapOf("product" to products.id)
                val eventModel = arrayListOf<EventModel>()

                val wishlistEvent = convertPrice(products.price?.sellWithVatAtCC)
                eventModel.add(EventModel("value", wishlistEvent))
                eventModel.add(EventModel("currency", currency?.currency?.code))
                eventModel.add(EventModel("productId", products.tsoftId))
                eventModel.add(EventModel("title", products.title?.en))
                EventController.sendEvent("Add_To_WishList", eventModel)
                // The analytics event is sent before the request, so it is recorded whatever the
                // server result is.
                mPresenter.postWishList(this@SearchProductFragment, apiKey, customerId, wishlistMap, wishList)
            }
            override fun onUnLikedItemClick(wishlistId: Int, wishList: java.util.ArrayList<WishListSet>) {
                mPresenter.deleteWishList(this@SearchProductFragment, apiKey, customerId, wishlistId, wishList)
            }
            // A logged-in user's wishlist id is looked up again from wishListProducts; a guest
            // gets the id the adapter passed in.
            override fun onItemClick(v: View, position: Int, wishlistId: Int?) {
                if (apiKey != null) {
                    openProductDetail(wishListProducts, position, products, false)
                } else {
                    multipleStackNavigator?.start(ProductDetailFragment.newInstance(products!![position], currency, wishlistId, null, "Search", false), "SEARCH")
                }
            }
        })
        rvProduct?.adapter = adapter
    }

    override fun getProductOption(set: ProductSet?, products: ArrayList<ProductSet>?, position: Int, apiKey: String?, customerId: Int?) {
        val optionList = arrayListOf<String>()
        // This throws if set or its options are null, or if any option has no English size name;
        // an empty options list yields an empty list.
        for (i in 0 until set?.options!!.size) {
            optionList.add(set.options!![i].size?.name?.en!!)

        }
        showSizeDialog(optionList, set, products, position, apiKey, customerId)
    }

    override fun showSizeDialog(options: java.util.ArrayList<String>?, set: ProductSet?, products: java.util.ArrayList<ProductSet>?, position: Int, apiKey: String?, customerId: Int?) {
        // Products without size options go straight to the bag only in the perfume flavours
        if (options != null && options.size == 0 && ("vipbrands" == "perfumes" || "vipbrands" == "fragrances")) {
            postShoppingBag(apiKey, customerId, null, set, false)
        } else {
            // Either branch opens the detail screen with addToCart set to true, so the size is
            // picked there; only the logged-in branch resolves a wishlist id first.
            if (apiKey != null) {
                openProductDetail(wishListProducts, position, products, true)
            } else {
                multipleStackNavigator?.start(ProductDetailFragment.newInstance(set, currency, null, null, "Search", true), "SEARCH")
            }
        }
    }
    override fun postShoppingBag(apiKey: String?, customerId: Int?, option: Option?, set: ProductSet?, sizeAvailable: Boolean) {
        // A fixed quantity of 1 is used for the server map, the local row ("1") and the
        // Add_To_Cart event.
        val quantity: Int? = 1
        val postMap: HashMap<String, Int?>

        if (apiKey != null) {
            if (option == null) {
                // The map carries a null productOption when no size was chosen.
                postMap = hashMapOf("product" to set?.id, "productOption" to null, "qty" to quantity)
            } else {
                postMap = hashMapOf("product" to set?.id, "productOption" to option.id, "qty" to quantity)
            }
            mPresenter.postShoppingBag(this, apiKey, customerId, postMap, sizeAvailable)
        } else {
            // The guest path builds a string-based model first; a missing option is stored as the
            // literal text "null" for both size name and size id.
            val shoppingScope: ShoppingBagModel
            if (option != null) {
                shoppingScope = ShoppingBagModel(set?.id.toString(), set?.title?.en, set?.brand?.name?.en,
                        set?.cover?.image, option.size?.name?.en, option.id.toString(),
                        "1", set?.price?.sellWithVatAtCC.toString(), set?.price?.sellWithVatWithoutDiscount.toString(),
                        "size", set?.stock?.stock, set?.tsoftId?.toString())
            } else {
                shoppingScope = ShoppingBagModel(set?.id.toString(), set?.title?.en, set?.brand?.name?.en,
                        set?.cover?.image, "null", "null",
                        "1", set?.price?.sellWithVatAtCC.toString(), set?.price?.sellWithVatWithoutDiscount.toString(),
                        "size", set?.stock?.stock, set?.tsoftId?.toString())
            }
            // Products whose status is not "a" are not stored, but the Add_To_Cart event at the
            // end is still sent on this path.
            if (set?.status != "a") {
                openWarningDialog("Product could not be found.")
            } else {
                // The id, quantity, price, discount and tsoftId strings must hold integer text,
                // because toInt throws on anything else.
                val singleShoppingBagTable = ShoppingBagTable(shoppingScope.id!!.toInt(), shoppingScope.name,
                        shoppingScope.brand, shoppingScope.image,
                        shoppingScope.selectedSize, shoppingScope.selectedId,
                        shoppingScope.quantity!!.toInt(), shoppingScope.price!!.toInt(), shoppingScope.discount!!.toInt(),
                        shoppingScope.size, shoppingScope.stock, shoppingScope.tsoftId!!.toInt())
                // Every stored row with the same product id, size label and size id is updated in
                // place, and the flag stops a duplicate insert.
                val dataResponse = daoSearchProduct.allData
                var flag = false
                for (i in 0 until dataResponse.size) {
                    if (dataResponse[i]!!.productId != null &&
                            dataResponse[i]!!.productId == singleShoppingBagTable.productId &&
                            dataResponse[i]!!.selectedSize == singleShoppingBagTable.selectedSize &&
                            dataResponse[i]!!.productSizeId == singleShoppingBagTable.productSizeId
                    ) {
                        val quantity = dataResponse[i]!!.productQuantity!!
                        val productId = dataResponse[i]!!.productId!!
                        daoSearchProduct.updateShoppingBag(quantity, productId, dataResponse[i]!!.productSizeId.toString())
                        flag = true
                    }
                }
                if (!flag) {
                    daoSearchProduct.addShoppingBag(singleShoppingBagTable)
                }
                // The bag is reloaded after the write so the totals below include the row just
                // added or updated.
                val shoppingBagData = daoSearchProduct.allData
                // The view-cart dialog is shown only when sizeAvailable is false.
                if (!sizeAvailable) {
                    showViewCartDialog()
                }
                val eventModel = arrayListOf<EventModel>()
                eventPrice.clear()
                var event = 0
                // Amount sums one price per row without multiplying by quantity, while the badge
                // sums quantities; rows (100, qty 2) and (50, qty 1) give amount 150, event
                // quantity 2 and badge 3.
                for (i in 0 until shoppingBagData.size) {
                    eventPrice.add(shoppingBagData[i]!!.productPrice!!)
                    event += shoppingBagData[i]!!.productQuantity!!

                }
                val shoppingEvent = eventPrice.sum()
                eventModel.add(EventModel("amount", shoppingEvent))
                eventModel.add(EventModel("quantity", shoppingBagData.size))
                EventController.sendEvent("Shopping_Bag", eventModel)
                setShoppingBagBadgeCount(event)
                // commit writes the flag synchronously before the method returns.
                preferences?.edit()?.putBoolean("sendNotification", true)?.commit()
            }
        }

        // The price is converted before sending, and a null set or price is passed on to
        // convertPrice unchanged.
        EventController.sendAddToCartEvent("Add_To_Cart", set, currency?.currency?.code, convertPrice(set?.price?.sellWithVatAtCC), quantity)


    }

    /**
     * A full-width dialog offers to continue shopping or to switch to the bag tab.
     */
    override fun showViewCartDialog() {
        val alertDialog = Dialog(requireContext())
        val view = layoutInflater.inflate(R.layout.abc_alert_dialog_shopping, null)
        alertDialog.setContentView(view)
        val window: Window? = alertDialog.window
        window?.setLayout(getWidth(context) / 100 * 100, WindowManager.LayoutParams.WRAP_CONTENT)
        // The question line is hidden for Arabic only.
        if (language == "ar") {
            view.findViewById<TextView>(R.id.txtTitleQue).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.txtTitleQue).visibility = View.VISIBLE
        }
        view.findViewById<Button>(R.id.btnContinueShopping).setOnClickListener {
            alertDialog.dismiss()
        }
        view.findViewById<Button>(R.id.btnViewCart).setOnClickListener {
            alertDialog.dismiss()
            // The cast expects the host to be MainActivity; a null context gives a null activity
            // and the tab switch is skipped.
            val mainActivity = context as MainActivity?
            val bottomBar = mainActivity?.findViewById<BottomNavigationView>(R.id.bottomBar)
            bottomBar?.setSelectedItemId(R.id.navigation_shopping_bag)

        }
        // The dialog closes only through its buttons or Back, not by tapping outside it.
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }
    /**
     * Mirrors the end of the guest path for results coming through the view interface: a null bag
     * count resets the badge to 0 and sends no event.
     */
    override fun updateBottomNavigationShopping(shoppingBag: Int?, total: Int?, sizeAvailable: Boolean) {
        if (!sizeAvailable) {
            showViewCartDialog()
        }
        if (shoppingBag == null) {
            setShoppingBagBadgeCount(0)

        } else {
            val eventModel = arrayListOf<EventModel>()
            eventModel.add(EventModel("amount", total))
            eventModel.add(EventModel("quantity", shoppingBag))
            EventController.sendEvent("Shopping_Bag", eventModel)
            setShoppingBagBadgeCount(shoppingBag)
            preferences?.edit()?.putBoolean("sendNotification", true)?.commit()
        }
    }
    override fun updateBottomNavigation(wishList: java.util.ArrayList<WishListSet>?) {
        this.wishListProducts = wishList
        // The event is sticky with update true, so this fragment's own subscriber and any later
        // subscriber also refresh their adapters.
        EventBus.getDefault().postSticky(WishListUpdateBusService(wishList, true))
        // Null and empty lists both report a Wish_List event with amount 0 and quantity 0.
        if (wishList == null || wishList.size == 0) {
            setWishlistBadgeCount(0)
            val shoppingEvent = 0
            val event = 0
            val eventModel = arrayListOf<EventModel>()
            eventModel.add(EventModel("amount", shoppingEvent))
            eventModel.add(EventModel("quantity", event))
            EventController.sendEvent("Wish_List", eventModel)
        } else {
            setWishlistBadgeCount(wishList.size)
            val event = wishList.size
            eventPrice.clear()
            for (i in 0 until wishList.size) {
                // Every entry must have a product with a non-null sellWithVat, or the !! throws.
                eventPrice.add(wishList[i].product?.price?.sellWithVat!!)
            }
            val shoppingEvent = eventPrice.sum()
            val eventModel = arrayListOf<EventModel>()
            eventModel.add(EventModel("amount", shoppingEvent))
            eventModel.add(EventModel("quantity", event))
            EventController.sendEvent("Wish_List", eventModel)
        }
    }
    /**
     * The scan keeps the last matching wishlist entry; with no match both ids stay null and the
     * detail screen opens as not liked.
     */
    override fun openProductDetail(wishList: ArrayList<WishListSet>?, position: Int?, products: ArrayList<ProductSet>?, addToCart: Boolean) {
        var wishlistId: Int? = null
        var productId: Int? = null
        if (wishList != null) {
            for (i in 0 until wishList.size) {
                if (products!![position!!].id == wishList[i].product?.id) {
                    productId = products[position].id
                    wishlistId = wishList[i].id
                }
            }
        }
        // products and position must be non-null here, even when wishList is null.
        multipleStackNavigator?.start(ProductDetailFragment.newInstance(products!![position!!], currency, wishlistId, productId, "Search", addToCart), "SEARCH")
    }
    override fun onResume() {
        super.onResume()
        // Registering in onResume delivers the latest sticky wishlist event at once, and the guard
        // avoids registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

    }
    override fun onStop() {
        // Unregistering in onStop means events posted while stopped wait as sticky ones until the
        // next onResume.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: WishListUpdateBusService) {
        wishListProducts = event.wishListProducts
        // An update of false or null only stores the list, without refreshing the adapter.
        if (event.update == true) {
            adapter.setWishList(wishListProducts)
        }
    }
    override fun openWarningDialog(message: String) {
        // The isAdded check keeps requireContext from throwing when the fragment is detached.
        if (this.isAdded) {
            val alertDialog = Dialog(requireContext())
            val view = layoutInflater.inflate(R.layout.abc_alert_dialog, null)
            val text: TextView = view.findViewById(R.id.txtMessage)
            text.text = message
            alertDialog.setContentView(view)
            view.findViewById<Button>(R.id.btnOk).setOnClickListener {
                alertDialog.dismiss()
            }
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.show()
        }
    }
    companion object {
        /**
         * The values go straight into fields without an arguments Bundle, and initView reads them
         * when the view is created.
         */
        fun newInstance(searchWishList: ArrayList<WishListSet>?, searchProducts: ArrayList<ProductSet>?,
                        login: Boolean, apiKey: String?, customerId: Int?, language: String?, currency: Set?,
                        scrollEnable: Boolean): SearchProductFragment {
            val fragment = SearchProductFragment()
            fragment.wishList = searchWishList
            fragment.products = searchProducts
            fragment.isLogin = login
            fragment.apiKey = apiKey
            fragment.customerId = customerId
            fragment.language = language
            fragment.currency = currency
            fragment.scrollEnable = scrollEnable
            return fragment
        }
    }
}
