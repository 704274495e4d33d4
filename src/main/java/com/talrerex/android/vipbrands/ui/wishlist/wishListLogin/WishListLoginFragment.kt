/*
 * Displays the wishlist for the account whose apiKey is stored in default shared preferences, and
 * handles removing items, adding them to the bag and opening product detail. On first creation,
 * initView(true) renders the list passed to newInstance. On later resumes, initView(false) fetches
 * the list again through WishListLoginPresenterImpl, which is handed this fragment as its
 * WishListLoginView. The fromShoppingBag and sendEvent flags are set before each request and read
 * by onProductLoaded and sendEventWishList, which use them to choose where to navigate and whether
 * to log analytics. Suggested products arrive as sticky EventBus messages and fill a child
 * container, and a Lottie progress view plus a window-wide FLAG_NOT_TOUCHABLE blocks input while a
 * request runs.
 */
package com.talrerex.android.vipbrands.ui.wishlist.wishListLogin

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.local.roomDatabase.AppDatabase
import com.talrerex.android.vipbrands.data.local.roomDatabase.Dao
import com.talrerex.android.vipbrands.data.local.roomDatabase.GetAllCountry
import com.talrerex.android.vipbrands.data.remote.model.product.Option
import com.talrerex.android.vipbrands.data.remote.model.wishlist.Set
import com.talrerex.android.vipbrands.event.OnItemClickWishListListener
import com.talrerex.android.vipbrands.eventbus.WishListSuggestedBusService
import com.talrerex.android.vipbrands.eventbus.WishListUpdateBusService
import com.talrerex.android.vipbrands.ui.BaseFragment
import com.talrerex.android.vipbrands.ui.main.MainActivity
import com.talrerex.android.vipbrands.ui.productDetail.ProductDetailFragment
import com.talrerex.android.vipbrands.ui.shopping.ShoppingSuggested.ShoppingSuggestedFragment
import com.talrerex.android.vipbrands.ui.wishlist.wishListLogout.WishListLogoutFragment
import com.talrerex.android.vipbrands.util.codeUtil.EventController
import com.talrerex.android.vipbrands.util.codeUtil.EventModel
import com.talrerex.android.vipbrands.util.extension.replaceChildFragment
import com.talrerex.android.vipbrands.util.extension.replaceFragment
import com.google.android.material.bottomnavigation.BottomNavigationView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A simple [Fragment] subclass.
 * Use the [WishListLoginFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class WishListLoginFragment : BaseFragment(), WishListLoginView {


    /**
     * True only between the first initView call and the next onResume, so that first resume skips
     * a second load; onResume then resets it to false, so every later resume refetches.
     */
    private var init: Boolean = false
    var apiKey: String? = null
    /**
     * The default 0 is replaced in initView by the "customerId" preference, which also falls back
     * to 0.
     */
    var customerId: Int? = 0
    var language: String? = null
    /**
     * Both flags are nullable but initView sets them to false, and later code reads them with !!,
     * so initView must run before any callback that reads them.
     */
    var fromShoppingBag: Boolean? = null
    var sendEvent: Boolean? = null
    /**
     * Scratch list shared by updateBottomNavigationShopping and sendEventWishList; each clears it
     * before filling it, so it holds only the most recent prices.
     */
    var eventPrice: ArrayList<Int> = ArrayList()
    /**
     * Set once per bind in onProductLoaded from the list size, and not updated as rows are
     * removed.
     */
    var isLastItem: Boolean = false
    /**
     * Set by newInstance and kept only in this field; only initView(true) reads it, to render the
     * first time without a request.
     */
    var wishListProducts: ArrayList<Set>? = null

    /**
     * The country entry whose code3 matches the "country" preference, passed to the adapter and to
     * product detail; it stays null if nothing matches.
     */
    var currency: com.talrerex.android.vipbrands.data.remote.model.country.Set? = null
    var rootView: View? = null
    var preferences: SharedPreferences? = null
    private var adapter: WishListAdapter? = null
    lateinit var daoWishListLogin: Dao
    lateinit var appDatabaseWishListLogin: AppDatabase

    private val mPresenter: WishListLoginPresenterImpl<WishListLoginView> by lazy {
        WishListLoginPresenterImpl<WishListLoginView>()
    }

    companion object {

        fun newInstance(wishList: ArrayList<Set>?): WishListLoginFragment {
            val fragment = WishListLoginFragment()
            fragment.wishListProducts = wishList
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Both !! assume a non-null container and a database instance; the DAO must exist before
        // onActivityCreated calls initView, which reads countries from it.
        appDatabaseWishListLogin = AppDatabase.getInstance(container!!.context)!!
        daoWishListLogin = appDatabaseWishListLogin.appDao()
        rootView = inflater.inflate(R.layout.fragment_wish_list_login, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView(true)
    }


    /**
     * The parameter shadows the field: true renders wishListProducts directly, false fetches
     * through the presenter, and either way the field becomes true.
     */
    private fun initView(init: Boolean) {
        this.init = true

        // The cast assumes the host is MainActivity.
        preferences = PreferenceManager.getDefaultSharedPreferences(context as MainActivity)
        apiKey = preferences?.getString("apiKey", null)
        customerId = preferences?.getInt("customerId", 0)
        language = preferences?.getString("language", null)
        val code: String? = preferences?.getString("country", null)
        val getAllCountry = GetAllCountry()
        val countryList = getAllCountry.getAllCountry(daoWishListLogin.getAllCountry())

        // Linear scan with no break, so if several countries share a code3, the last one wins.
        for (index in countryList.indices) {
            if (countryList[index].code3 == code) {
                currency = countryList[index]
            }
        }

        fromShoppingBag = false
        sendEvent = false
        // With no stored apiKey, nothing is rendered or fetched.
        if (apiKey != null) {
            if (init) {
                onProductLoaded(wishListProducts, apiKey!!, customerId)
            } else {
                mPresenter.getWishlist(this, apiKey, customerId, "n")
            }
        }
        // Releases any touch block left over from an earlier progress state.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * Three outcomes: a non-empty list is bound, null clears the badge and leaves this screen, and
     * an empty non-null list only hides the progress view.
     */
    override fun onProductLoaded(
        products: ArrayList<Set>?,
        apiKey: String?,
        customerId: Int?
    ) {
        setProgressBarVisibility(false)

        if (!products.isNullOrEmpty()) {

            // Example: with one item this is true, so unliking that item also hides the title and
            // the suggestions container.
            isLastItem = products.size == 1

            setWishlistBadgeCount(products.size)

            val rvWishList = rootView!!.findViewById<View>(R.id.rvWishList) as RecyclerView
            rvWishList.layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.VERTICAL, false
            )

            adapter = WishListAdapter(
                context, products, language, currency,
                object : OnItemClickWishListListener {

                    override fun onItemClick(v: View, position: Int) {
                        setProgressBarVisibility(true)
                        getProductDetail(products[position])
                    }

                    // The row is removed at once, without waiting for the delete reply.
                    // fromShoppingBag false makes a later null list swap in WishListLogoutFragment
                    // instead of switching tabs, and sendEvent true lets sendEventWishList report
                    // the changed list.
                    override fun onUnLikedItemClick(wishListId: Int, position: Int) {
                        setProgressBarVisibility(true)
                        fromShoppingBag = false
                        sendEvent = true
                        mPresenter.deleteWishlist(
                            this@WishListLoginFragment, apiKey,
                            customerId, wishListId, "n"
                        )
                        adapter!!.remove(position)

                        if (isLastItem) {
                            requireView().findViewById<TextView>(R.id.txtTitle)?.visibility = View.GONE
                            requireView().findViewById<FrameLayout>(R.id.wishlistLoginContainer)?.visibility =
                                View.GONE
                        }

                    }

                    override fun onAddToCartClick(position: Int, productId: Int, wishListId: Int) {
                        setProgressBarVisibility(true)
                        getProductOption(
                            products[position].product, apiKey,
                            customerId, wishListId
                        )
                    }

                })

            rvWishList.adapter = adapter

        } else if (products == null) {
            setWishlistBadgeCount(0)

            // After an add-to-bag, the bottom bar switches to the shopping bag tab. Otherwise the
            // logout fragment replaces this one, but only while this fragment is attached and
            // visible.
            if (fromShoppingBag!!) {
                val activity = context as MainActivity?
                val navigation: BottomNavigationView? =
                    activity?.findViewById(R.id.bottomBar)
                navigation?.selectedItemId = R.id.navigation_shopping_bag
            } else {
                if (isAdded && isVisible) {
                    replaceFragment(
                        R.id.wishlistContainer,
                        WishListLogoutFragment.newInstance(),
                        null, "WishListLogoutFragment",
                        R.anim.abc_popup_enter, R.anim.abc_popup_exit
                    )
                }
            }
        }
    }


    /**
     * Hides the progress view shown by onItemClick and pushes product detail onto the "WISHLIST"
     * stack, passing both the wishlist entry id and the product id.
     */
    override fun getProductDetail(wishList: Set?) {
        setProgressBarVisibility(false)

        val newFragment = ProductDetailFragment.newInstance(
            wishList?.product, currency, wishList?.id, wishList?.product?.id, "Wishlist", false
        )

        val multipleStackNavigator = multipleStackNavigator
        multipleStackNavigator?.start(newFragment, "WISHLIST")
    }

    /**
     * Collects each option's English size name; options, size, name and en are all
     * force-unwrapped, so every option must carry an English size name.
     */
    override fun getProductOption(
        set: com.talrerex.android.vipbrands.data.remote.model.product.Set?,
        apiKey: String?, customerId: Int?, wishListId: Int
    ) {
        val sizeList = ArrayList<String>()
        for (s in set?.options!!.indices) {
            sizeList.add(set.options!![s].size?.name?.en!!)
        }

        showSizeDialog(sizeList, set, apiKey, customerId, wishListId)
    }

    /**
     * No dialog is shown here. An empty size list posts straight to the bag with no option. Any
     * other list, including null, deletes the wishlist entry with flag "y" and opens product
     * detail with its last argument set to true.
     */
    override fun showSizeDialog(
        options: ArrayList<String>?,
        set: com.talrerex.android.vipbrands.data.remote.model.product.Set?,
        apiKey: String?,
        customerId: Int?,
        wishListId: Int
    ) {
        if (options != null && options.isEmpty()) {
            postShoppingBag(
                apiKey,
                customerId,
                null,
                set,
                wishListId
            )
        } else {
            setProgressBarVisibility(false)

            mPresenter.deleteWishlist(
                this@WishListLoginFragment, apiKey,
                customerId, wishListId, "y"
            )

            val newFragment = ProductDetailFragment.newInstance(
                set, currency, null, null, "Wishlist", true
            )
            val multipleStackNavigator = multipleStackNavigator
            multipleStackNavigator?.start(newFragment, "WISHLIST")
        }
    }

    /**
     * Posts a quantity of 1 for the product with the chosen option id, or a null option when size
     * is null; it does nothing without an apiKey.
     */
    override fun postShoppingBag(
        apiKey: String?, customerId: Int?, size: Option?,
        set: com.talrerex.android.vipbrands.data.remote.model.product.Set?,
        wishListId: Int
    ) {

        if (apiKey == null)
            return

        val body = hashMapOf<String, Any?>(
            "product" to set?.id,
            "productOption" to size?.size?.id,
            "qty" to 1
        )

        // Set before the request so the replies are handled as an add-to-bag: a null list in
        // onProductLoaded switches to the bag tab, and sendEventWishList logs.
        fromShoppingBag = true
        sendEvent = true
        // The analytics event is sent before the request, so it fires whatever the request's
        // outcome.
        EventController.sendAddToCartEvent(
            "Add_To_Cart",
            set,
            currency?.currency?.code,
            convertPrice(set?.price?.sellWithVatAtCC),
            1
        )
        mPresenter.postShoppingBag(this@WishListLoginFragment, apiKey, customerId, body, wishListId)
    }


    /**
     * Returns early when the fragment is not added, because requireContext and layoutInflater need
     * an attached fragment; outside touches don't dismiss the dialog, the OK button does.
     */
    override fun openWarningDialog(message: String) {
        setProgressBarVisibility(false)

        if (!isAdded) return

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

    /**
     * Example: two rows with totals 30 and 20 and qty 1 and 2 give amount 50, quantity 3 and a
     * badge of 3. A null or empty bag sets the badge to 0 and sends no event. A non-empty bag also
     * sets sendNotification to true with a synchronous commit.
     */
    override fun updateBottomNavigationShopping(shoppingBag: ArrayList<com.talrerex.android.vipbrands.data.remote.model.shoppingBag.Set>?) {
        var qty = 0

        if (shoppingBag != null) {
            if (shoppingBag.size == 0) {
                setShoppingBagBadgeCount(0)
            } else {

                eventPrice.clear()

                for (index in shoppingBag.indices) {
                    eventPrice.add(shoppingBag[index].total?.toInt()!!)
                    qty += shoppingBag[index].qty!!
                }

                val bundle = ArrayList<EventModel>()
                bundle.add(EventModel("amount", eventPrice.sum()))
                bundle.add(EventModel("quantity", qty))
                EventController.sendEvent("Shopping_Bag", bundle)

                setShoppingBagBadgeCount(qty)
                preferences?.edit()?.putBoolean("sendNotification", true)?.commit()
            }
        } else {
            setShoppingBagBadgeCount(qty)
        }
    }

    /**
     * Does nothing unless sendEvent is true. Example: two items with sellWithVat 100 and 250 give
     * amount 350 and quantity 2, while null or empty gives 0 and 0. The list is then posted as a
     * sticky WishListUpdateBusService, so subscribers that register later still receive it.
     */
    override fun sendEventWishList(wishList: ArrayList<Set>?) {
        if (sendEvent!!) {
            var price = 0
            val qty: Int = if (wishList != null && wishList.size != 0) {

                eventPrice.clear()
                for (index in wishList.indices) {
                    eventPrice.add(wishList[index].product?.price?.sellWithVat!!)
                }

                price = eventPrice.sum()

                wishList.size
            } else {
                0
            }

            val bundle = ArrayList<EventModel>()
            bundle.add(EventModel("amount", price))
            bundle.add(EventModel("quantity", qty))
            EventController.sendEvent("Wish_List", bundle)

            EventBus.getDefault().postSticky(WishListUpdateBusService(wishList, true))
        }
    }

    /**
     * A null list counts as an empty wishlist.
     */
    override fun wishlistBadgeCount(wishList: ArrayList<Set>?) {
        setProgressBarVisibility(false)
        if (wishList == null)
            setWishlistBadgeCount(0)
        else
            setWishlistBadgeCount(wishList.size)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The guard avoids a double-registration error when onAttach runs again. Registration
        // happens in onAttach and onStart, and unregistration happens in onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }


    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Because of this, sticky suggestion events posted while the fragment is stopped are delivered
     * when onStart registers it again.
     */
    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Because the subscription is sticky, the latest suggestion list is delivered on the main
     * thread at each registration, even if it was posted earlier.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: WishListSuggestedBusService) {
        setProducts(event.productList)
    }

    /**
     * Ignored when the list is null or the fragment is not attached and visible. Otherwise it
     * re-shows the title and container that are hidden when the last item is unliked, and fills
     * the container with ShoppingSuggestedFragment.
     */
    private fun setProducts(products: ArrayList<com.talrerex.android.vipbrands.data.remote.model.product.Set>?) {
        if (products != null && isAdded && isVisible) {
            requireView().findViewById<TextView>(R.id.txtTitle)?.visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(
                R.id.wishlistLoginContainer)?.visibility =
                View.VISIBLE

            replaceChildFragment(
                com.vipbrands.R.id.wishlistLoginContainer,
                ShoppingSuggestedFragment.newInstance(
                    products, "WishlistEmpty"
                ), "ShoppingSuggestedFragment"
            )
        }
    }

    /**
     * Example: on first display, onActivityCreated runs initView(true), so this resume sees init
     * true, skips the load and resets the flag; returning later from product detail sees false and
     * refetches with initView(false).
     */
    override fun onResume() {
        super.onResume()
        if (!init && isAdded && isVisible) {
            initView(false)
        }
        init = false
    }

    /**
     * Showing sets FLAG_NOT_TOUCHABLE on the activity window, so no view takes touches until the
     * progress view is hidden again; each show needs a matching hide or the screen stays
     * unresponsive.
     */
    private fun setProgressBarVisibility(visibility: Boolean) {
        val progressBar = rootView?.findViewById<LottieAnimationView>(com.vipbrands.R.id.pbLoading)
        if (visibility) {
            activity?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
            progressBar?.visibility = View.VISIBLE
        } else {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            progressBar?.visibility = View.GONE
        }
    }
}
