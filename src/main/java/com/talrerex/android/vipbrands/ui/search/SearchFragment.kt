/*
 * Runs the search screen: a search field, a suggestion list, hot-search chips and a child
 * container that switches between recent searches and product results. Typing three or more
 * characters asks the presenter for suggestions. Picking a suggestion or hot search stores the
 * term in the local recent-search table and asks the presenter to search. Results passed to
 * checkForLogin are enriched with the wishlist when a user key is stored, then shown by
 * onProductLoaded. A keyboard-visibility listener hides the bottom bar and swaps recents and
 * products using shared state (searchText, postSearch, isKeyboardOpen and the "searchOpen" flag),
 * so onCreateView must set the DAO before onViewCreated reads recents and preferences.
 */
package com.talrerex.android.vipbrands.ui.search

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.SearchView as AppCompatSearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.talrerex.android.vipbrands.GlobalApp
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.local.roomDatabase.AppDatabase
import com.talrerex.android.vipbrands.data.local.roomDatabase.Dao
import com.talrerex.android.vipbrands.data.local.roomDatabase.GetAllCountry
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.RecentSearchTable
import com.talrerex.android.vipbrands.data.remote.model.country.Set as CountrySet
import com.talrerex.android.vipbrands.data.remote.model.search.HotSearchSet
import com.talrerex.android.vipbrands.data.remote.model.wishlist.Set as WishlistSet
import com.talrerex.android.vipbrands.event.CustomItemClickListener
import com.talrerex.android.vipbrands.eventbus.SearchBusService
import com.talrerex.android.vipbrands.ui.BaseFragment
import com.talrerex.android.vipbrands.ui.main.ActivitySubscription
import com.talrerex.android.vipbrands.ui.main.MainActivity
import com.talrerex.android.vipbrands.ui.main.addSoftKeyboardVisibilityListener
import com.talrerex.android.vipbrands.ui.searchProduct.SearchProductFragment
import com.talrerex.android.vipbrands.ui.searchRecent.SearchRecentFragment
import com.talrerex.android.vipbrands.util.codeUtil.DeeplinkModel
import com.talrerex.android.vipbrands.util.codeUtil.EventController
import com.talrerex.android.vipbrands.util.codeUtil.EventModel
import com.talrerex.android.vipbrands.util.codeUtil.NavigationUtil
import com.talrerex.android.vipbrands.util.extension.replaceChildFragment
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.bottomnavigation.BottomNavigationView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements the SearchView contract that the presenter calls back into; the AppCompat widget is
 * imported under an alias so its name does not clash with that interface.
 */
class SearchFragment : BaseFragment(), SearchView {

    /**
     * Created on first use; every request passes this fragment in as the view that receives the
     * callbacks.
     */
    private val mPresenter: SearchPresenterImpl<SearchView> by lazy { SearchPresenterImpl() }

    private lateinit var toolbarSearch: Toolbar

    var preferences: SharedPreferences? = null

    lateinit var appDatabaseSearchF: AppDatabase
    lateinit var daoSearchF: Dao

    var searchView: View? = null
    var rootView: View? = null

    var subscription: ActivitySubscription? = null

    var suggestionAdapter: SearchSuggestionAdapter? = null

    /**
     * True while a term chosen from a list is written into the field, so the text-change callback
     * that follows skips the suggestion request; that callback resets it.
     */
    var postSearch = false
    /**
     * Kept in step by the keyboard listener and read to choose between showing products and
     * showing recent searches.
     */
    var isKeyboardOpen = false

    /**
     * Snapshot of the recent-search rows, read again after every change to the table.
     */
    var searchRecents = arrayListOf<RecentSearchTable>()
    var searchText = ""

    /**
     * These three hold the last product load made without scrollEnable, so it can be shown again
     * when the query is cleared or the keyboard closes.
     */
    var productsWishList: ArrayList<WishlistSet>? = null
    var productsList: ArrayList<com.talrerex.android.vipbrands.data.remote.model.product.Set>? =
        null
    var loginUser = false

    var apiKey: String? = null
    var customerId: Int? = null
    var language: String? = null
    var country: String? = null
    var currency: CountrySet? = null
    /**
     * Set by checkForLogin and used once by onProductLoaded, so only one analytics event is sent
     * per load.
     */
    var sendSearchEvent = false
    var searchTerm: String? = null
    private var drawerToggle: ActionBarDrawerToggle? = null

    companion object {
        fun newInstance(): SearchFragment {
            return SearchFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The non-null assertion throws if the fragment is inflated without a parent; the DAO is
        // set here because onViewCreated reads it straight away.
        val context: Context = container!!.context
        appDatabaseSearchF = AppDatabase.getInstance(context)!!
        daoSearchF = appDatabaseSearchF.appDao()
        rootView = inflater.inflate(R.layout.fragment_search, container, false)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Resize mode makes the layout shrink above the keyboard instead of being covered by it.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        searchView = view

        toolbarSearch = rootView?.findViewById<Toolbar>(R.id.toolbarSearch) as Toolbar
        // Recents are loaded before initViews so the keyboard listener and initPage have data to
        // show.
        getRecentSearches()
        initViews()

        // Marks the page as just opened so the first keyboard callback leaves the content alone
        GlobalApp.putData("searchOpen", "y")

        requireView().findViewById<AppCompatSearchView>(R.id.search)
            .setOnQueryTextListener(object : AppCompatSearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    return false
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    // An empty query restores the start page (hot search plus cached products or
                    // recents).
                    if (newText!!.isEmpty()) {
                        searchText = ""
                        initPage()
                    } else {
                        // Suggestions need at least three characters: "sh" sends nothing, "sho"
                        // sends a request with the trimmed text. The check is skipped when
                        // postSearch set the text itself.
                        if (newText.length >= 3 && !postSearch) {
                            searchTerm = newText.trim()
                            val search = HashMap<String, Any>()
                            search["q"] = newText.trim()
                            mPresenter.postSearchSuggestions(this@SearchFragment, search)
                        }
                    }
                    // Posting a sticky event with a null value replaces any earlier sticky "y"
                    // reselect, so registering again in onResume does not clear the query a second
                    // time.
                    EventBus.getDefault().postSticky(SearchBusService(null))
                    searchText = newText
                    postSearch = false
                    return false
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // Registering twice throws in EventBus, and onStop unregisters, so each resume registers
        // once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // A new listener is attached on every resume and disposed in onStop.
        subscription = activity?.addSoftKeyboardVisibilityListener {
            val mainActivity = (context as? MainActivity)
            if (it) {
                mainActivity?.findViewById<BottomNavigationView>(R.id.bottomBar)?.visibility =
                    View.GONE
            } else {
                mainActivity?.findViewById<BottomNavigationView>(R.id.bottomBar)?.visibility =
                    View.VISIBLE
            }

            isKeyboardOpen = it
            val searchProduct = (GlobalApp.getData("searchOpen") as? String)

            // Only acts while the query is under three characters and the page was not just
            // opened. Opening the keyboard shows recents if there are any; closing it shows the
            // cached products again. The flag is removed after the first callback, so only that
            // one is skipped.
            if (searchText.length < 3 && searchProduct != "y") {
                if (it) {
                    if (searchRecents.size > 0) {
                        replaceChildFragment(
                            com.vipbrands.R.id.searchContainer,
                            SearchRecentFragment.newInstance(searchRecents),
                            "SearchRecentFragment"
                        )
                    }
                } else {
                    onProductLoaded(productsWishList, productsList, loginUser, false)
                }
            }
            GlobalApp.removeData("searchOpen")
        }
    }

    override fun initViews() {
        mPresenter.getHotSearch(this)
        mPresenter.getSearchProducts(this)
        updateToolbar()
        getSharedPreferences()

        // Not iconified, so the field is shown expanded instead of as a single icon.
        requireView().findViewById<AppCompatSearchView>(R.id.search).setIconifiedByDefault(false)

        val searchPlate: View = requireView().findViewById<AppCompatSearchView>(R.id.search)
            .findViewById(R.id.search_plate)
        // Clearing the plate background removes the default underline behind the text.
        searchPlate.setBackgroundColor(Color.TRANSPARENT)
        searchPlate.clearFocus()

        requireView().findViewById<AppCompatSearchView>(R.id.search).clearFocus()

        // A pending deeplink supplies the query. The cast throws if no DeeplinkModel is stored.
        // setQuery also fires onQueryTextChange, and the direct postSearch call here does not add
        // the term to recents. The deeplink parameter is removed afterwards so the search does not
        // run again on the next visit.
        if (NavigationUtil.navigationAvailable) {
            val searchText: DeeplinkModel =
                GlobalApp.getData("deeplinkModel") as DeeplinkModel

            requireView().findViewById<AppCompatSearchView>(R.id.search)
                .setQuery(searchText.searchQuery, true)
            val search = HashMap<String, Any>()
            search["q"] = searchText.searchQuery.orEmpty()
            mPresenter.postSearch(this, search, false, true)
            NavigationUtil.removeDeeplinkParameters("search")
        }
    }

    override fun getSharedPreferences() {
        preferences = PreferenceManager.getDefaultSharedPreferences(context)
        apiKey = preferences?.getString("apiKey", null)
        // A customer id of 0, the default when none is stored, is what checkForLogin treats as a
        // logged-out user.
        customerId = preferences?.getInt("customerId", 0)
        language = preferences?.getString("language", null)
        country = preferences?.getString("country", null)
        val data = GetAllCountry().getAllCountry(daoSearchF.getAllCountry())
        // Selects the country whose code3 matches the stored country; if several match, the last
        // one wins, and if none match, currency stays null.
        for (i in data.indices) {
            if (data[i].code3 == country) {
                currency = data[i]
            }
        }
    }

    private fun updateToolbar() {
        val activity = context as MainActivity
        toolbarSearch.logo = resources.getDrawable(R.drawable.vip_brands_full_logo)
        toolbarSearch.title = null
        toolbarSearch.menu.clear()
        // The toggle links the drawer to this toolbar. It is kept in drawerToggle so onDestroyView
        // can remove it; otherwise every new view would add another listener.
        val toggle = ActionBarDrawerToggle(
            activity, activity.findViewById(R.id.drawerLayout),
            toolbarSearch, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        activity.findViewById<DrawerLayout>(R.id.drawerLayout).addDrawerListener(toggle)
        drawerToggle = toggle
        toggle.syncState()
        // The custom hamburger icon is set after syncState so it replaces the icon the toggle
        // installed.
        toolbarSearch.navigationIcon = null
        toolbarSearch.setNavigationIcon(R.drawable.hamburgermenu)
    }

    override fun checkForLogin(
        products: ArrayList<com.talrerex.android.vipbrands.data.remote.model.product.Set>,
        isPopular: Boolean,
        sendEvent: Boolean,
        scrollEnable: Boolean
    ) {
        sendSearchEvent = sendEvent
        // A stored key and a non-zero id mean the wishlist is fetched first; otherwise the
        // products are shown straight away with no wishlist.
        if (apiKey != null && customerId != 0) {
            mPresenter.getLoginWishList(
                this,
                apiKey,
                customerId,
                products,
                scrollEnable
            )
        } else {
            onProductLoaded(null, products, false, scrollEnable)
        }
    }

    override fun onProductLoaded(
        wishList: ArrayList<WishlistSet>?,
        products: ArrayList<com.talrerex.android.vipbrands.data.remote.model.product.Set>?,
        isLogin: Boolean,
        scrollEnable: Boolean
    ) {
        if (sendSearchEvent) {
            sendSearchEvent = false
            sendSearchEvent()
        }

        // Loads without scrollEnable are cached for later replay. Loads with it hide lytContainer
        // and the progress animation instead.
        if (!scrollEnable) {
            this.productsWishList = wishList
            this.productsList = products
            loginUser = isLogin
        } else {
            val lytContainer = requireView().findViewById<LinearLayout>(R.id.lytContainer)
            lytContainer?.visibility = View.GONE

            setProgressBarVisibility(false)
        }

        // The product fragment replaces the container only when there are products and the
        // keyboard is closed; an empty list or an open keyboard leaves the current child in place.
        if (products != null && products.size > 0 && !isKeyboardOpen) {
            replaceChildFragment(
                com.vipbrands.R.id.searchContainer,
                SearchProductFragment.newInstance(
                    wishList,
                    products,
                    isLogin,
                    apiKey,
                    customerId,
                    language,
                    currency,
                    scrollEnable
                ),
                "SearchProductFragment"
            )
        }
    }

    /**
     * Hides the suggestions and shows hot search and the container. With the keyboard closed it
     * shows the cached products again and scrolls to the top; with it open it shows recents, if
     * there are any.
     */
    fun initPage() {
        val rvSearchSuggestionList =
            requireView().findViewById<RecyclerView>(R.id.rvSearchSuggestion)
        rvSearchSuggestionList?.visibility = View.GONE

        requireView().findViewById<FrameLayout>(R.id.searchContainer)?.visibility = View.VISIBLE

        if (!isKeyboardOpen) {
            requireView().findViewById<RecyclerView>(R.id.rvHotSearch)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.hotSearchTitle)?.visibility = View.VISIBLE

            onProductLoaded(productsWishList, productsList, loginUser, false)

            val searchScrollView = requireView().findViewById<NestedScrollView>(R.id.searchScrollView)
            searchScrollView?.fullScroll(View.FOCUS_UP)
        } else {
            requireView().findViewById<RecyclerView>(R.id.rvHotSearch)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.hotSearchTitle)?.visibility = View.VISIBLE

            if (searchRecents.size > 0) {
                replaceChildFragment(
                    com.vipbrands.R.id.searchContainer,
                    SearchRecentFragment.newInstance(searchRecents),
                    "SearchRecentFragment"
                )
            }
        }
    }

    @SuppressLint("InflateParams")
    override fun openWarningDialog(message: String) {
        // The progress animation is hidden even when the fragment is detached, so the window does
        // not stay untouchable after an error.
        setProgressBarVisibility(false)
        if (isAdded) {
            val alertDialog = Dialog(requireContext())
            val dialogView = layoutInflater.inflate(R.layout.abc_alert_dialog, null)
            dialogView.findViewById<TextView>(R.id.txtMessage).text = message
            alertDialog.setContentView(dialogView)
            dialogView.findViewById<Button>(R.id.btnOk).setOnClickListener {
                alertDialog.dismiss()
            }

            // Touches outside the dialog do not close it, so the OK button is the intended way to
            // dismiss the message.
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.show()
        }
    }

    fun setProgressBarVisibility(status: Boolean) {
        val pbLoading: LottieAnimationView? =
            rootView?.findViewById(com.vipbrands.R.id.pbLoading)
        // While loading, the whole window ignores touches; passing false removes that block.
        if (status) {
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

    // Post Search when a search item is clicked
    fun postSearch(search: HashMap<String, Any>, name: String?) {
        // Any stored row with the same text is deleted before the new row is added, so each term
        // appears only once in the recents.
        searchView?.let { hideKeyboard(it) }
        postSearch = true
        searchTerm = name
        // The text is set without submitting, and postSearch being true makes the resulting
        // text-change callback skip the suggestion request.
        requireView().findViewById<AppCompatSearchView>(R.id.search).setQuery(name, false)

        for (i in daoSearchF.getAllSearchData()) {
            if (i.colRecentSearch == name) {
                daoSearchF.deleteSearch(name)
            }
        }
        val table = RecentSearchTable()
        table.colRecentSearch = name
        daoSearchF.addSearchList(table)
        // The cast assumes the DAO returns an ArrayList; it throws if it returns another List
        // type.
        searchRecents = daoSearchF.getAllSearchData() as ArrayList

        mPresenter.postSearch(this, search, true, true)
    }

    fun getRecentSearches() {
        searchRecents = daoSearchF.getAllSearchData() as ArrayList
    }

    fun deleteRecentSearches() {
        // Clears the whole recent-search table, then reads it again so the cached list is empty as
        // well.
        daoSearchF.deleteAllSearchList()
        searchRecents = daoSearchF.getAllSearchData() as ArrayList
        searchView?.let { hideKeyboard(it) }

    }

    /**
     * Hides the container and hot search so only the suggestion list is visible, and builds a new
     * adapter for each batch of suggestions.
     */
    override fun showSuggestions(suggestions: List<String>) {
        val rvSearchSuggestionList =
            rootView?.findViewById<RecyclerView>(com.vipbrands.R.id.rvSearchSuggestion) as RecyclerView
        requireView().findViewById<FrameLayout>(R.id.searchContainer)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.hotSearchTitle)?.visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rvHotSearch)?.visibility = View.GONE

        rvSearchSuggestionList.visibility = View.VISIBLE

        rvSearchSuggestionList.layoutManager = LinearLayoutManager(context)
        suggestionAdapter = SearchSuggestionAdapter(
            context,
            suggestions,
            object : CustomItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    // The chosen suggestion is trimmed and used both as the query and as the
                    // recent-search text; the progress animation starts before the search request.
                    val name = suggestions[position].trim()
                    val search = HashMap<String, Any>()
                    search["q"] = name
                    setProgressBarVisibility(true)
                    postSearch(search, name)
                    rvSearchSuggestionList.visibility = View.GONE
                }
            })
        rvSearchSuggestionList.adapter = suggestionAdapter
    }

    override fun sendSearchEvent() {
        // The event carries the search term, the currency code (null if no country matched) and a
        // fixed content type.
        val dataLayer = arrayListOf<EventModel>()
        dataLayer.add(
            EventModel(
                "term",
                searchTerm
            )
        )
        dataLayer.add(
            EventModel(
                "currency",
                currency?.currency?.code
            )
        )
        dataLayer.add(
            EventModel(
                "content_type",
                "product_group"
            )
        )
        EventController.sendEvent("Search", dataLayer)
    }

    override fun showHotSearch(hotSearchSets: ArrayList<HotSearchSet>) {
        val rvHotSearch = rootView?.findViewById<RecyclerView>(com.vipbrands.R.id.rvHotSearch)

        // Flexbox wraps the hot-search chips into rows, so they flow onto new lines instead of
        // scrolling sideways.
        val layoutManager = FlexboxLayoutManager(context)
        layoutManager.flexWrap = FlexWrap.WRAP
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.alignItems = AlignItems.STRETCH

        rvHotSearch?.layoutManager = layoutManager
        val hotSearchAdapter =
            HotSearchAdapter(language, hotSearchSets, object : CustomItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    setProgressBarVisibility(true)
                    val search = HashMap<String, Any>()
                    // The payload is used both as the query and as the recent-search text; a null
                    // payload sends an empty query.
                    search["q"] = hotSearchSets[position].payload.orEmpty()
                    postSearch(search, hotSearchSets[position].payload)
                }
            })
        rvHotSearch?.adapter = hotSearchAdapter
    }

    override fun onStop() {
        super.onStop()
        // Matches onResume: disposes the keyboard listener and unregisters from EventBus.
        subscription?.dispose()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        // Removes the drawer listener added in updateToolbar, so a later view does not leave an
        // old toggle attached.
        drawerToggle?.let {
            activity?.findViewById<DrawerLayout>(R.id.drawerLayout)?.removeDrawerListener(it)
        }
        drawerToggle = null
        super.onDestroyView()
    }

    /**
     * Switches to results mode by hiding hot search and suggestions and showing the container and
     * lytContainer.
     */
    fun showContainer() {
        requireView().findViewById<TextView>(R.id.hotSearchTitle)?.visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rvHotSearch)?.visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rvSearchSuggestion)?.visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.searchContainer)?.visibility = View.VISIBLE

        val lytContainer = requireView().findViewById<LinearLayout>(R.id.lytContainer)
        lytContainer?.visibility = View.VISIBLE
    }

    /**
     * A sticky subscription on the main thread, so a reselect posted before registration is still
     * delivered.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SearchBusService) {
        // On a reselect, every child back-stack entry is popped. The query is then cleared with
        // submit, which fires onQueryTextChange with empty text and so restores the start page
        // through initPage.
        if (event.searchReselect != null && event.searchReselect == "y") {
            while (childFragmentManager.backStackEntryCount > 0) {
                childFragmentManager.popBackStackImmediate()
            }
            requireView().findViewById<AppCompatSearchView>(R.id.search).setQuery("", true)
        }
    }
}
