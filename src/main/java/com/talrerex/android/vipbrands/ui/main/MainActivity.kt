/*
 * Hosts the main screen: a five-tab bottom bar backed by a MultipleStackNavigator, a navigation
 * drawer fragment, and badge counts on the wish list and shopping bag tabs. onCreate builds the
 * navigator at tab 0, or, when NavigationUtil reports a deeplink, at the tab named by the stored
 * DeeplinkModel, and onResume then switches to that tab through navigate. navigate and
 * onTabChanged share the isNavigate flag, so a tab switch made in code is not pushed back into the
 * bar's selection. Login state read from the default SharedPreferences decides whether the
 * presenter is asked for wish list and bag data or the bag badge is summed from the local Dao
 * rows. The navigator must be built before initialize and before any tab or back call.
 */
package com.talrerex.android.vipbrands.ui.main

import android.app.Dialog
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.preference.PreferenceManager
import com.talrerex.android.vipbrands.GlobalApp
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.local.roomDatabase.AppDatabase
import com.talrerex.android.vipbrands.data.local.roomDatabase.Dao
import com.talrerex.android.vipbrands.eventbus.SearchBusService
import com.talrerex.android.vipbrands.ui.BaseActivity
import com.talrerex.android.vipbrands.ui.BaseFragment
import com.talrerex.android.vipbrands.ui.account.AccountFragment
import com.talrerex.android.vipbrands.ui.home.HomeFragment
import com.talrerex.android.vipbrands.ui.login.LoginActivity
import com.talrerex.android.vipbrands.ui.navCategory.NavCategoryFragment
import com.talrerex.android.vipbrands.ui.search.SearchFragment
import com.talrerex.android.vipbrands.ui.shopping.ShoppingBagFragment
import com.talrerex.android.vipbrands.ui.wishlist.WishListFragment
import com.talrerex.android.vipbrands.util.codeUtil.DeeplinkModel
import com.talrerex.android.vipbrands.util.codeUtil.NavigationUtil
import com.talrerex.android.vipbrands.util.extension.replaceFragment
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.trendyol.medusalib.navigator.MultipleStackNavigator
import com.trendyol.medusalib.navigator.Navigator
import com.trendyol.medusalib.navigator.NavigatorConfiguration
import com.trendyol.medusalib.navigator.transaction.NavigatorTransaction
import org.greenrobot.eventbus.EventBus

class MainActivity : BaseActivity(), MainView, Navigator.NavigatorListener {

    /**
     * Each badge field holds the badge view currently attached to its tab, so the next count
     * update can remove it before adding a new one.
     */
    var shoppingBagBadgeView: View? = null
    var wishlistBadgeView: View? = null
    var preferences: SharedPreferences? = null
    lateinit var daoMain: Dao
    lateinit var appDatabaseMain: AppDatabase
    private val mPresenter: MainPresenterImpl<MainView> by lazy { MainPresenterImpl<MainView>() }
    var multipleStackNavigator: MultipleStackNavigator? = null
    var dlModel = DeeplinkModel()
    /**
     * Set by navigate just before a switchTab call and cleared in onTabChanged, so that callback
     * can tell a switch made in code from one it must mirror on the bar.
     */
    private var isNavigate = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        appDatabaseMain = AppDatabase.getInstance(this)!!
        daoMain = appDatabaseMain.appDao()

        // Without a deeplink the navigator starts at tab 0; otherwise initTab builds it at the
        // deeplink's tab.
        if (!NavigationUtil.navigationAvailable) {
            multipleStackNavigator =
                MultipleStackNavigator(
                    supportFragmentManager,
                    R.id.containerMaster,
                    rootFragmentProvider, this,
                    NavigatorConfiguration(
                        0, true,
                        NavigatorTransaction.SHOW_HIDE
                    )
                )
        } else {
            // When navigationAvailable is true, GlobalApp must hold a DeeplinkModel under this
            // key, or the cast throws.
            dlModel = GlobalApp.getData("deeplinkModel") as DeeplinkModel
            if (dlModel.navigationTarget != null) {
                initTab(dlModel.navigationTarget)

            } else {
                initTab("Home")
            }
        }
        if (NavigationUtil.navigationAvailable) NavigationUtil.removeDeeplinkParameters("home")
        // With count 0 this only removes a badge view already held, so on a fresh activity nothing
        // is added.
        setShoppingBagBadgeCount(0)

        initViews()
        // Runs after the navigator is built and restores its tab stacks from savedInstanceState
        // when there is one.
        multipleStackNavigator?.initialize(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // The deeplink model is read again on every resume, so a target stored while the activity
        // was in the background is still acted on.
        if (NavigationUtil.navigationAvailable) {
            dlModel = GlobalApp.getData("deeplinkModel") as DeeplinkModel
            if (dlModel.navigationTarget != null) {
                navigate(dlModel.navigationTarget!!)

            } else {
                navigate("Home")
            }
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        // The fromLogin flag is read here and initViews sets it back to false, so the login header
        // and badges refresh only once after each login.
        if (preferences?.getBoolean("fromLogin", false)!!) {
            initViews()
        }
    }


    /*
    * Sets up the navigation drawer, the login state and the bottom bar listeners
    **/
    override fun initViews() {
        navCategoryFragmentInstance()
        checkForLogin()
        // Taps within defaultInterval of the last accepted tap return false, so the bar keeps its
        // old selection; for example, a tap at 1000 ms and another at 1300 ms gives 300 < 500, and
        // the second tap is dropped.
        findViewById<BottomNavigationView>(R.id.bottomBar).setOnNavigationItemSelectedListener { item ->
            if (SystemClock.elapsedRealtime() - lastTimeClicked < defaultInterval) {
                return@setOnNavigationItemSelectedListener false
            }
            mPresenter.bottomOnTabSelect(this, item.itemId)
            // Only accepted taps move the timestamp, so a burst of rejected taps does not push the
            // window forward.
            lastTimeClicked = SystemClock.elapsedRealtime()
            return@setOnNavigationItemSelectedListener true
        }
        findViewById<BottomNavigationView>(R.id.bottomBar).setOnNavigationItemReselectedListener {
            //Check element click time diff
            if (SystemClock.elapsedRealtime() - lastTimeClicked >= defaultIntervalReselect) {
                if (it.itemId == R.id.navigation_shopping_bag) {
                    multipleStackNavigator?.switchTab(2)
                    multipleStackNavigator?.clearGroup("SHOPPINGBAG")
                } else if (it.itemId == R.id.navigation_search) {
                    // The event is posted sticky, so a subscriber that registers after the tab
                    // switch still receives it.
                    EventBus.getDefault().postSticky(
                        SearchBusService(
                            "y"
                        )
                    )
                    multipleStackNavigator?.switchTab(3)
                }

            }

        }

        // commit writes synchronously, so the reset flag is already stored when onResume next
        // reads it.
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        val editor = preferences!!.edit()
        editor.putBoolean("fromLogin", false)
        editor.commit()
    }

    override fun navCategoryFragmentInstance() {
        replaceFragment(
            R.id.containerNavigation,
            NavCategoryFragment.newInstance(),
            "NavCategory"
        )
    }

    override fun navigate(navigationItem: String) {
        // isNavigate is set before switchTab, so the onTabChanged callback leaves the bar's
        // selection alone.
        isNavigate = true
        when (navigationItem) {
            "Home" -> multipleStackNavigator?.switchTab(0)
            "Wish List" -> multipleStackNavigator?.switchTab(1)
            "Shopping Bag" -> {
                multipleStackNavigator?.switchTab(2)
                multipleStackNavigator?.clearGroup("SHOPPINGBAG")
            }
            "Search" -> multipleStackNavigator?.switchTab(3)
            "My Account" -> {
                if (NavigationUtil.navigationAvailable) {

                    // A deeplink to My Account switches tabs only once: the model is marked and
                    // stored back, so later resumes skip it and reset isNavigate, because no tab
                    // change callback will follow.
                    if (dlModel.navigationTarget != null && dlModel.isNavigate != "true") {
                        dlModel.isNavigate = "true"
                        GlobalApp.putData("deeplinkModel", dlModel)
                        multipleStackNavigator?.switchTab(4)
                    } else {
                        isNavigate = false
                    }
                } else {
                    multipleStackNavigator?.switchTab(4)
                }
            }
        }
    }

    /**
     * Maps a tab name to its index, and null or any unknown name falls back to 0; for example,
     * "Search" gives 3. These indexes must match the order of rootFragmentProvider and the bottom
     * bar menu.
     */
    private fun initTab(navigationItem: String?) {
        var tabIndex = 0
        when (navigationItem) {
            "Home" -> tabIndex = 0
            "Wish List" -> tabIndex = 1
            "Shopping Bag" -> tabIndex = 2
            "Search" -> tabIndex = 3
            "My Account" -> tabIndex = 4
        }
        multipleStackNavigator =
            MultipleStackNavigator(
                supportFragmentManager,
                R.id.containerMaster,
                rootFragmentProvider, this,
                NavigatorConfiguration(
                    tabIndex, true,
                    NavigatorTransaction.SHOW_HIDE
                )
            )
    }

    /**
     * The user counts as logged in only when apiKey is non-null and customerId is not 0.
     */
    override fun checkForLogin() {
        val sp =
            PreferenceManager.getDefaultSharedPreferences(this@MainActivity)
        val defaultValue: String? = null
        val apiKey = sp.getString("apiKey", defaultValue)
        val defaultvalue = 0
        val customerId = sp.getInt("customerId", defaultvalue)
        val defaultvalueString = ""
        val name = sp.getString("firstName", defaultvalueString)
        if (apiKey != null && customerId != 0) {
            findViewById<TextView>(R.id.txtSignUp).visibility = View.VISIBLE
            findViewById<TextView>(R.id.txtSignIn).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.txtSignUp).text = resources.getString(R.string.nav_text, name)
            mPresenter.getWishList(this@MainActivity, apiKey, customerId)
            mPresenter.getShoppingBag(this@MainActivity, apiKey, customerId)
        } else {
            findViewById<TextView>(R.id.txtSignIn).visibility = View.VISIBLE
            findViewById<TextView>(R.id.txtSignUp).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.txtSignIn).setOnClickListener {
                startActivity(Intent(this@MainActivity, LoginActivity::class.java))
            }

            // For guests, the bag badge is the sum of productQuantity over all local rows,
            // skipping nulls; for example, quantities 2, null and 3 give a badge of 5.
            var list = daoMain.getAllData()
            val pQuantityList = ArrayList<Int>()
            for (i in 0 until list.size) {
                if (list[i].productQuantity != null)
                    pQuantityList.add(list[i].productQuantity!!)
            }
            setShoppingBagBadgeCount(pQuantityList.sum())
        }
    }

    override fun wishListSetBadgeCount(count: Int) {
        setWishListBadgeCount(count)
    }

    override fun shoppingBagSetBadgeCount(count: Int) {
        setShoppingBagBadgeCount(count)
    }

    /**
     * The first child of the bottom bar is taken as the menu view, and the bag tab is item 2 in
     * it.
     */
    private fun setShoppingBagBadgeCount(count: Int) {
        val menuView = findViewById<BottomNavigationView>(R.id.bottomBar)?.getChildAt(0) as? BottomNavigationMenuView
        val itemView = menuView?.getChildAt(2) as? BottomNavigationItemView
        if (shoppingBagBadgeView != null) {
            itemView?.removeView(shoppingBagBadgeView)
            shoppingBagBadgeView = null
        }

        // A count of 0 leaves the tab with no badge; counts above 99 show "99+", so 150 is shown
        // as "99+".
        if (count == 0) return
        shoppingBagBadgeView =
            LayoutInflater.from(this).inflate(R.layout.badge_layout, menuView, false)
        var text = count.toString()
        if (count > 99) {
            text = "99+"
        }
        shoppingBagBadgeView?.findViewById<TextView>(R.id.notificationsBadgeTextView)?.text = text

        itemView?.addView(shoppingBagBadgeView)
    }

    private fun setWishListBadgeCount(count: Int) {
        val menuView = findViewById<BottomNavigationView>(R.id.bottomBar)?.getChildAt(0) as? BottomNavigationMenuView
        // Same steps as the bag badge, but on item 1, the wish list tab.
        val itemView = menuView?.getChildAt(1) as? BottomNavigationItemView
        if (wishlistBadgeView != null) {
            itemView?.removeView(wishlistBadgeView)
            wishlistBadgeView = null
        }

        if (count == 0) return

        wishlistBadgeView =
            LayoutInflater.from(this).inflate(R.layout.badge_layout, menuView, false)
        var text = count.toString()
        if (count > 99) {
            text = "99+"
        }
        wishlistBadgeView?.findViewById<TextView>(R.id.notificationsBadgeTextView)?.text = text
        itemView?.addView(wishlistBadgeView)
    }

    override fun openWarningDialog(message: String) {
        val confirmationBottomDialog = Dialog(this)
        val view = layoutInflater.inflate(R.layout.abc_alert_dialog, null)
        val txtMessage: TextView = view.findViewById(R.id.txtMessage)
        txtMessage.text = message
        confirmationBottomDialog.setContentView(view)

        val btnOk: Button = view.findViewById(R.id.btnOk)
        btnOk.setOnClickListener {
            confirmationBottomDialog.dismiss()
        }
        // Touches outside the dialog don't close it, so the OK button is the usual way out.
        confirmationBottomDialog.setCanceledOnTouchOutside(false)
        // The dialog is not shown while the activity is finishing.
        if (!isFinishing) {
            confirmationBottomDialog.show()
        }
    }

    /**
     * Back first closes an open drawer, then pops the current tab's stack, and finishes the
     * activity only when the navigator cannot go back.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(Gravity.START)) {
            findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.START)
        } else {
            if (multipleStackNavigator!!.canGoBack()) {
                multipleStackNavigator!!.goBack()
            } else {
                finish()
            }
        }
    }

    /**
     * When the navigator changes tab without a preceding navigate call, the bar is set to the menu
     * item at the same index so the two stay aligned.
     */
    override fun onTabChanged(tabIndex: Int) {
        if (!isNavigate) {
            findViewById<BottomNavigationView>(R.id.bottomBar).selectedItemId =
                findViewById<BottomNavigationView>(R.id.bottomBar).menu.getItem(tabIndex).itemId
        }
        // The flag is cleared on every tab change, so it covers one switch only.
        isNavigate = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The navigator's stacks are saved into the same bundle that onCreate later passes to
        // initialize.
        multipleStackNavigator?.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * Time in elapsedRealtime milliseconds of the last accepted bottom bar tap, shared by the
     * select and reselect listeners.
     */
    var lastTimeClicked: Long = 0
    var defaultInterval: Int = 500
    var defaultIntervalReselect: Int = 5000

    /**
     * The tab root fragments are created once, when the activity is constructed, and each provider
     * lambda returns the same instance.
     */
    private val homeTabFragment: HomeFragment = HomeFragment.newInstance()
    private val wishlistTabFragment: WishListFragment = WishListFragment.newInstance()
    private val shoppingbagTabFragment: ShoppingBagFragment = ShoppingBagFragment.newInstance()
    private val searchTabFragment: SearchFragment = SearchFragment.newInstance()

    private val accountTabFragment: AccountFragment = AccountFragment.newInstance()
    /**
     * The list order gives the tab indexes 0 to 4 that initTab, navigate and onTabChanged use.
     */
    private val rootFragmentProvider: List<() -> BaseFragment> = listOf(
        { homeTabFragment },
        { wishlistTabFragment },
        { shoppingbagTabFragment },
        { searchTabFragment },
        { accountTabFragment }

    )
}
