/*
 * Shows a vertical list of suggested products and sends each tap either to a product detail screen
 * or into the shopping bag. Values read from default shared preferences choose the path. With an
 * api key, adding goes through the presenter. Without one, the product is written to the local
 * Room bag table, and the analytics event and badge are updated here. The presenter-facing methods
 * (openWarningDialog, openProductDetail, updateBottomNavigationShopping) belong to the view
 * interface. onCreateView must run before initView, because the dao it opens is needed to resolve
 * the currency before the adapter is built; the wish list arrives later as a sticky EventBus
 * event.
 */
package com.talrerex.android.vipbrands.ui.shopping.ShoppingSuggested

import android.app.Dialog
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.local.roomDatabase.AppDatabase
import com.talrerex.android.vipbrands.data.local.roomDatabase.Dao
import com.talrerex.android.vipbrands.data.local.roomDatabase.GetAllCountry
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.ShoppingBagTable
import com.talrerex.android.vipbrands.data.remote.model.country.Set
import com.talrerex.android.vipbrands.data.remote.model.product.Option
import com.talrerex.android.vipbrands.data.remote.model.product.Set as ProductSet
import com.talrerex.android.vipbrands.data.remote.model.wishlist.Set as WishListSet
import com.talrerex.android.vipbrands.event.OnItemClickShoppingBagEmptyListener
import com.talrerex.android.vipbrands.eventbus.WishListUpdateBusService
import com.talrerex.android.vipbrands.ui.BaseFragment
import com.talrerex.android.vipbrands.ui.main.MainActivity
import com.talrerex.android.vipbrands.ui.productDetail.ProductDetailFragment
import com.talrerex.android.vipbrands.ui.shopping.shoppingEmpty.ShoppingBagProductAdapter
import com.talrerex.android.vipbrands.util.codeUtil.EventController
import com.talrerex.android.vipbrands.util.codeUtil.EventModel
import com.example.perihan.sqliteexample.data.ShoppingBagModel
import com.google.android.material.bottomnavigation.BottomNavigationView

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShoppingSuggestedFragment : BaseFragment(), ShoppingSuggestedView {
    /**
     * The adapter and both click callbacks index into this same list by adapter position, so
     * positions stay valid only while the list is unchanged.
     */
    var products = ArrayList<ProductSet>()
    var language: String? = null
    /**
     * Chosen by getUserCurrency and stays null when no stored country matches; passed to the
     * adapter and to every detail screen opened here.
     */
    var currency: Set? = null
    var country: String? = null
    var rootView: View? = null
    /**
     * Created on first use, which only happens when postShoppingBag runs with an api key.
     */
    private val mPresenter: ShoppingSuggestedPresenterImpl<ShoppingSuggestedView> by lazy { ShoppingSuggestedPresenterImpl<ShoppingSuggestedView>() }
    lateinit var daoShoppingSuggest: Dao
    lateinit var appDatabaseShoppingSuggest: AppDatabase
    /**
     * Filled only by onMessageEvent; while it is null, openProductDetail finds no wish-list ids
     * and passes nulls.
     */
    var wishListProducts: ArrayList<WishListSet>? = null
    var preferences: SharedPreferences? = null
    /**
     * Cleared and refilled on every local add, so it only ever holds the prices of the current bag
     * rows.
     */
    var eventPrice: ArrayList<Int> = ArrayList()
    /**
     * When this equals "ShoppingbagEmpty", a completed add switches to the bag tab; any other
     * value shows the view-cart dialog instead.
     */
    var openFrom: String = "ShoppingbagEmpty"


    companion object {
        /**
         * Sets the fields directly on the new instance; a null openFrom keeps the default.
         */
        fun newInstance(productList: ArrayList<ProductSet>, openFrom: String? = null): ShoppingSuggestedFragment {
            val fragmentSuggested = ShoppingSuggestedFragment()
            fragmentSuggested.products = productList
            if (openFrom != null)
                fragmentSuggested.openFrom = openFrom
            return fragmentSuggested
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The container must be non-null here or the !! throws; the dao has to exist before
        // initView calls getUserCurrency.
        appDatabaseShoppingSuggest = AppDatabase.getInstance(container!!.context)!!
        daoShoppingSuggest = appDatabaseShoppingSuggest.appDao()
        rootView = inflater.inflate(R.layout.fragment_shoppingbag_suggested, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * apiKey and customerId are read once and captured by the listener, so later preference
     * changes are not seen by this list until initView runs again.
     */
    fun initView() {
        if (context != null)
            if (requireContext().packageName != null) {
                preferences = PreferenceManager.getDefaultSharedPreferences(context)
                val apiKey = preferences?.getString("apiKey", null)
                country = preferences?.getString("country", null)
                language = preferences?.getString("language", null)
                // Falls back to 0 when no id is stored; it is null only if preferences is null.
                val customerId = preferences?.getInt("customerId", 0)
                // Must run before the adapter is created, because the resolved currency is handed
                // to it.
                getUserCurrency()
                val rvSuggestedList = rootView?.findViewById<RecyclerView>(R.id.rvSuggestedList)
                rvSuggestedList?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                val addToCartListener = object : OnItemClickShoppingBagEmptyListener {
                    // Logged-in users get the wish-list lookup in openProductDetail; otherwise the
                    // detail opens without wish-list ids.
                    override fun onItemClick(v: View, position: Int) {
                        if (apiKey != null)
                            openProductDetail(wishListProducts, position, products, false)
                        else
                            onProductDetail(products[position])
                    }

                    override fun onAddToCartClick(position: Int) {
                        // Add-to-cart goes through getProductOption and then showSizeDialog, which
                        // opens the detail screen in add-to-cart mode.
                        getProductOption(products[position], products, position, apiKey, customerId)
                    }
                }
                // context was checked non-null above, so the !! holds on this path.
                val adapter = ShoppingBagProductAdapter(context!!, products, language, currency, addToCartListener)
                rvSuggestedList?.adapter = adapter
            }

    }

    override fun openWarningDialog(message: String) {
        // Returns early when detached, because requireContext would throw.
        if (!isAdded) return
        val warningDialog = Dialog(requireContext())
        val inflater = this.layoutInflater
        val mView = inflater.inflate(R.layout.abc_alert_dialog, null)
        mView.findViewById<TextView>(R.id.txtMessage).text = message
        warningDialog.setContentView(mView)

        val btnAction1 = mView.findViewById<Button>(R.id.btnOk)
        btnAction1.setOnClickListener {
            warningDialog.dismiss()
        }
        // The dialog can then be closed only by the OK button or back.
        warningDialog.setCanceledOnTouchOutside(false)
        warningDialog.show()
    }

    // Picks the stored country whose code3 matches the user's country
    fun getUserCurrency() {
        // The loop does not break, so when several stored countries share the same code3, the last
        // one wins.
        val getCountry = GetAllCountry().getAllCountry(daoShoppingSuggest.allCountry)
        for (i in getCountry.indices) {
            if (getCountry[i].code3 == country) {
                currency = getCountry[i]
            }
        }
    }

    /**
     * Collects the English size name of each option in order; for options sized S and M the list
     * is [S, M]. A null options list or a null name makes the !! throw.
     */
    fun getProductOption(product: ProductSet?, products: ArrayList<ProductSet>, position: Int, apiKey: String?, customerId: Int?) {
        val pSize: ArrayList<String> = ArrayList()
        for (i in product?.options!!.indices)
            pSize.add(product.options[i].size?.name?.en!!)
        showSizeDialog(pSize, product, products, position, apiKey, customerId)
    }

    private fun showSizeDialog(sizeItems: ArrayList<String>?, product: ProductSet?, products: ArrayList<ProductSet>, position: Int, apiKey: String?, customerId: Int?) {
        if (sizeItems != null && sizeItems.size == 0 && ("vipbrands" == "perfumes" || "vipbrands" == "fragrances")) {
            postShoppingBag(apiKey, customerId, null, product, false)
            return
        }
        // Both branches open the detail screen with addToCart true; the api-key branch uses the
        // fragment's own product list for the wish-list lookup rather than the products parameter.
        if (apiKey != null) {
            openProductDetail(wishListProducts, position, this.products, true)
        } else {
            val productDetailFragment = ProductDetailFragment.newInstance(product, currency, null,
                    null, openFrom, true)
            val navigator = multipleStackNavigator
            navigator?.start(productDetailFragment, "SHOPPING")
        }
    }

    /**
     * Adds one unit of the product, either to the server through the presenter or to the local
     * Room table, and then sends an add-to-cart analytics event.
     */
    private fun postShoppingBag(apiKey: String?, customerId: Int?, brandOption: Option?, product: ProductSet?, sizeAvailable: Boolean) {
        val price: Int? = product?.price?.sellWithVatAtCC
        val discount: Int? = product?.price?.sellWithVatWithoutDiscount
        val stock: Int? = product?.stock?.stock
        val tsoftId: Int? = product?.tsoftId
        val body: HashMap<String, Int?>?
        var bagCount: Int = 0
        val productQuantity = 1

        if (apiKey != null) {
            // productOption is null when no option was chosen; the quantity is always 1.
            body = if (brandOption == null)
                hashMapOf("product" to product?.id, "productOption" to null, "qty" to productQuantity)
            else
                hashMapOf("product" to product?.id, "productOption" to brandOption.id, "qty" to productQuantity)
            mPresenter.postShoppingBag(this, apiKey, customerId, body, sizeAvailable)
        } else {
            // Without an option, the selected size and option id are stored as the literal text
            // "null".
            val shoppingBagModel =
                    if (brandOption != null) {
                        ShoppingBagModel(product?.id.toString(), product?.title?.en, product?.brand?.name?.en,
                                product?.cover?.image, brandOption.size?.name?.en,
                                brandOption.id.toString(), "1", price.toString(),
                                discount.toString(), "size", stock, tsoftId?.toString())
                    } else {
                        ShoppingBagModel(product?.id.toString(), product?.title?.en, product?.brand?.name?.en,
                                product?.cover?.image, "null", "null", "1",
                                price.toString(), discount.toString(), "size", stock, tsoftId?.toString())
                    }
            // Only products with status "a" are stored; any other status, including a null
            // product, shows the warning and saves nothing.
            if (product?.status != "a"){
                openWarningDialog("Product could not be found.")
            }else{
                // Converts the string fields back to ints for the Room row; the !! require id,
                // quantity, price, discount and tsoftId to be present.
                val table = ShoppingBagTable(shoppingBagModel.id!!.toInt(),
                        shoppingBagModel.name, shoppingBagModel.brand, shoppingBagModel.image,
                        shoppingBagModel.selectedSize, shoppingBagModel.selectedId, shoppingBagModel.quantity!!.toInt(),
                        shoppingBagModel.price!!.toInt(), shoppingBagModel.discount!!.toInt(),
                        shoppingBagModel.size, shoppingBagModel.stock, shoppingBagModel.tsoftId!!.toInt())

                val shoppingBag = daoShoppingSuggest.allData
                for (i in shoppingBag.indices)
                    if (shoppingBag[i].productId == table.productId && shoppingBag[i].selectedSize == table.productSizeId && shoppingBag[i].productSizeId == table.productSizeId)
                        daoShoppingSuggest.updateShoppingBag(shoppingBag[i].productQuantity!!, shoppingBag[i].productId!!, shoppingBag[i].productSizeId.toString())
                daoShoppingSuggest.addShoppingBag(table)
                // Re-read after the insert so the totals below include the new row.
                val shoppingBagList = daoShoppingSuggest.allData

                // sizeAvailable false leads to the bag tab or the view-cart dialog, depending on
                // openFrom.
                if (!sizeAvailable)
                    if (openFrom == "ShoppingbagEmpty")
                        openShoppingBag()
                    else
                        showViewCartDialog()

                // Total bag amount and item count for the analytics event
                val eventModel = ArrayList<EventModel>()
                eventPrice.clear()
                for (i in shoppingBagList.indices) {
                    eventPrice.add(shoppingBagList[i].productPrice!!)
                    bagCount += shoppingBagList[i].productQuantity!!
                }
                // amount is the sum of one productPrice per row, and quantity is the row count,
                // while bagCount sums row quantities. For rows priced 100×2 and 250×1, this gives
                // amount 350, quantity 2 and a badge of 3.
                val price = eventPrice.sum()
                eventModel.add(EventModel("amount", price))
                eventModel.add(EventModel("quantity", shoppingBagList.size))
                EventController.sendEvent("Shopping_Bag", eventModel)
                setShoppingBagBadgeCount(bagCount)
                // commit writes the flag synchronously before returning.
                preferences?.edit()?.putBoolean("sendNotification", true)?.commit()
            }
        }
        // Runs after both branches, including the case where the status check stopped the add.
        val convertPrice = convertPrice(product?.price?.sellWithVatAtCC)
        EventController.sendAddToCartEvent("Add_To_Cart", product, currency?.currency?.code, convertPrice, productQuantity)
    }

    fun showViewCartDialog() {
        // Shows nothing unless the fragment is attached and visible.
        if (isAdded.not() || isVisible.not()) return

        val dialog = Dialog(requireContext())
        val view = this.layoutInflater.inflate(R.layout.abc_alert_dialog_shopping, null)
        dialog.setContentView(view)
        dialog.window?.setLayout((getWidth(context) / 100) * 100, WindowManager.LayoutParams.WRAP_CONTENT)

        // The question title is hidden for Arabic and shown for every other language.
        if (language == "ar")
            view.findViewById<TextView>(R.id.txtTitleQue).visibility = View.GONE
        else
            view.findViewById<TextView>(R.id.txtTitleQue).visibility = View.VISIBLE

        view.findViewById<Button>(R.id.btnContinueShopping).setOnClickListener {
            dialog.dismiss()
        }
        view.findViewById<Button>(R.id.btnViewCart).setOnClickListener {
            dialog.dismiss()
            // Selecting the bottom-navigation item switches to the bag tab. The safe cast to
            // MainActivity? throws if the context is another non-null activity type.
            val activity = context as MainActivity?
            val bottomBar = activity?.findViewById<BottomNavigationView>(R.id.bottomBar)
            bottomBar?.selectedItemId = R.id.navigation_shopping_bag
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    fun onProductDetail(product: ProductSet) {
        // Without this guard, the navigator could be used after the fragment has been detached.
        if (!isAdded) return
        val productDetail = ProductDetailFragment.newInstance(product, currency, null, null, openFrom, false)
        val navigator = multipleStackNavigator
        navigator?.start(productDetail, "SHOPPING")
    }

    private fun openShoppingBag() {
        // Same tab switch as the view-cart button.
        val activity = context as MainActivity?
        val bottomBar = activity?.findViewById<BottomNavigationView>(R.id.bottomBar)
        bottomBar?.selectedItemId = R.id.navigation_shopping_bag
    }

    override fun openProductDetail(wishList: ArrayList<WishListSet>?, position: Int?, products: ArrayList<ProductSet>?, addToCart: Boolean) {
        if (requireContext() == null || requireContext().packageName == null) return
        var wishListProductId: Int? = null
        var wishListId: Int? = null
        if (wishList != null)
            for (i in wishList.indices)
                // The loop does not break, so the last match wins. For product id 42 and a
                // wish-list entry with id 7 for product 42, this passes wishListId 7 and
                // wishListProductId 42.
                if (products!![position!!].id == wishList[i].product?.id) {
                    wishListProductId = products[position].id
                    wishListId = wishList[i].id
                }

        val productDetailFragment = ProductDetailFragment.newInstance(products!![position!!], currency,
                wishListId, wishListProductId, openFrom, addToCart)
        val navigator = multipleStackNavigator
        navigator?.start(productDetailFragment, "SHOPPING")
    }

    /**
     * Server-side counterpart of the local branch of postShoppingBag; a null count resets the
     * badge to 0 and sends no analytics.
     */
    override fun updateBottomNavigationShopping(shoppingBag: Int?, total: Int?, sizeAvailable: Boolean) {
        if (!sizeAvailable)
            if (openFrom == "ShoppingbagEmpty")
                openShoppingBag()
            else
                showViewCartDialog()

        if (shoppingBag == null)
            setShoppingBagBadgeCount(0)
        else {
            val eventModel = ArrayList<EventModel>()
            eventModel.add(EventModel("amount", total))
            eventModel.add(EventModel("quantity", shoppingBag))
            EventController.sendEvent("Shopping_Bag", eventModel)
            setShoppingBagBadgeCount(shoppingBag)
            preferences?.edit()?.putBoolean("sendNotification", true)?.commit()
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume can run again without an intervening onStop, and registering an already
        // registered subscriber throws in EventBus, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        // Pairs with the registration in onResume, so events stop while the fragment is not
        // started.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Because the subscription is sticky, the latest wish-list event is delivered as soon as the
     * fragment registers, even if it was posted earlier.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: WishListUpdateBusService) {
        wishListProducts = event.wishListProducts
    }

}
