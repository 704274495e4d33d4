/*
 * Shows the shopping bag screen when the bag is empty. initView reads language, apiKey and
 * customerId from the default shared preferences, sets up the toolbar and the back key, and
 * registers for EventBus. With an apiKey it asks the presenter for invitations; without one it
 * fills creditContents from the Room DAO through updateToolbar. The presenter answers through the
 * ShoppingBagEmptyView callbacks, and sticky ShoppingBagSuggestedBusService events place suggested
 * products into a child fragment. Registration is redone in onResume because onStop removes it.
 */
package com.talrerex.android.vipbrands.ui.shopping.shoppingEmpty

import android.app.Dialog
import android.content.SharedPreferences
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager

import com.talrerex.android.vipbrands.GlobalApp
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.local.roomDatabase.AppDatabase
import com.talrerex.android.vipbrands.data.local.roomDatabase.Dao
import com.talrerex.android.vipbrands.data.remote.model.init.CreditContents
import com.talrerex.android.vipbrands.data.remote.model.init.EarnCredit
import com.talrerex.android.vipbrands.data.remote.model.init.ShoppingCredit
import com.talrerex.android.vipbrands.data.remote.model.init.ShoppingCreditEarningInfo
import com.talrerex.android.vipbrands.data.remote.model.init.ShoppingCreditInfo
import com.talrerex.android.vipbrands.data.remote.model.product.Name
import com.talrerex.android.vipbrands.data.remote.model.product.Set
import com.talrerex.android.vipbrands.eventbus.ShoppingBagSuggestedBusService
import com.talrerex.android.vipbrands.ui.BaseFragment
import com.talrerex.android.vipbrands.ui.main.MainActivity
import com.talrerex.android.vipbrands.ui.shopping.ShoppingSuggested.ShoppingSuggestedFragment
import com.talrerex.android.vipbrands.util.extension.replaceChildFragment
import com.google.android.material.bottomnavigation.BottomNavigationView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShoppingBagEmptyFragment : BaseFragment(), ShoppingBagEmptyView {

    /**
     * Set in onCreateView and read by initView and backPressed, so it is null only before
     * inflation.
     */
    var rootView: View? = null
    private lateinit var toolbarShoppingbagEmpty: Toolbar
    /**
     * Assigned only by the setCustomerCredit callback.
     */
    var credit : Int? = null
    /**
     * Built by loadCreditContents from the local credit-info row. It keeps its earlier value when
     * no row exists.
     */
    var creditContents: CreditContents? = null
    var language : String? = null
    var apiKey : String? = null
    /**
     * The three values above and customerId are read from these preferences in initView; onResume
     * reads apiKey again.
     */
    var preferences: SharedPreferences? = null
    /**
     * getInt defaults to 0, so a missing customer gives 0 rather than null.
     */
    var customerId : Int? = null

    /**
     * Assigned in onCreateView, which runs before initView and loadCreditContents use them.
     */
    lateinit var appDatabaseShoppingE: AppDatabase
    lateinit var daoShoppingE: Dao

    companion object {
        fun newInstance(): ShoppingBagEmptyFragment {
            return ShoppingBagEmptyFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_shopping_bag_empty, container, false)
        // The `!!` throws if the fragment is inflated without a parent container or if getInstance
        // returns null.
        appDatabaseShoppingE = AppDatabase.getInstance(container!!.context)!!
        daoShoppingE = appDatabaseShoppingE.appDao()

        return rootView
    }

    /**
     * initView runs here, after the view exists, because it dereferences `view!!` and rootView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initView()
    }


    private fun initView() {
        toolbarShoppingbagEmpty = rootView?.findViewById(R.id.toolbarShoppingbagEmpty) as Toolbar
        // The cast throws ClassCastException if the host is not a MainActivity.
        val activity = context as MainActivity?

        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(activity)
        language = preferences?.getString("language",null)
        apiKey = preferences?.getString("apiKey",null)
        customerId = preferences?.getInt("customerId",0)

        backPressed()

        toolbarShoppingbagEmpty.logo = null
        toolbarShoppingbagEmpty.title = resources.getString(R.string.title_shopping_bag)
        toolbarShoppingbagEmpty.navigationIcon = null

        // Without an apiKey, credit text comes from the local database. Otherwise, updateToolbar
        // is reached later through setCustomerCredit.
        if(apiKey == null) {
            updateToolbar()
        } else {
            mPresenter.getInvitations(this, apiKey, customerId)
        }

        // Switches the bottom bar to the home tab and empties the SHOPPINGBAG stack group.
        view!!.findViewById<Button>(R.id.btnGoToProduct).setOnClickListener {
            val bottomNavigationView = activity?.findViewById<BottomNavigationView>(R.id.bottomBar)
            bottomNavigationView?.setSelectedItemId(R.id.navigation_home)
            val navigator = multipleStackNavigator
            navigator?.clearGroup("SHOPPINGBAG")
        }

        // Re-enable touch input on the hosting activity's window
        this.activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * Acts only while the fragment is added and visible. It reloads creditContents, compares
     * language with "en" and "ar" against the matching localized fields, and ends with
     * txtEarnCredit hidden.
     */
    private fun updateToolbar() {
        if (isAdded && isVisible) {
            view!!.findViewById<TextView?>(R.id.txtEarnCredit)?.visibility = View.VISIBLE
            loadCreditContents()

            if (creditContents?.earnCredit?.content?.en != null && language != null) {
                if (language == "en") {
                }
            }

            if (creditContents?.shoppingCreditInfo?.content?.en != null && language != null) {
                if (language == "en") {
                }
            }

            if (language == "ar") {
                if (creditContents?.earnCredit?.content?.ar != null) {
                }

                if (creditContents?.shoppingCreditInfo?.content?.ar != null) {
                }
            }
            view!!.findViewById<TextView?>(R.id.txtEarnCredit)?.visibility = View.GONE
        }
    }

    /**
     * Each getCreditInfo call queries the DAO again. Arabic and English columns are paired into
     * four Name objects and wrapped in one CreditContents.
     */
    private fun loadCreditContents() {
        if(daoShoppingE.getCreditInfo() != null) {
            // The Arabic column is passed first and the English column second, as in the three
            // pairs below.
            val name = Name(daoShoppingE.getCreditInfo().colEarnCreditAr, daoShoppingE.getCreditInfo().colEarnCreditEn)
            val earnCredit = EarnCredit(name)

            val name2 = Name(daoShoppingE.getCreditInfo().colShoppingCreditAr, daoShoppingE.getCreditInfo().colShoppingCreditEn)
            val shoppingCredit = ShoppingCredit(name2)

            val name3 = Name(daoShoppingE.getCreditInfo().colShoppingCreditInfoAr, daoShoppingE.getCreditInfo().colShoppingCreditInfoEn)
            val shoppingCreditInfo = ShoppingCreditInfo(name3)

            val name4 = Name(daoShoppingE.getCreditInfo().colShoppingCreditEarningInfoAr, daoShoppingE.getCreditInfo().colShoppingCreditEarningInfoEn)
            val shoppingCreditEarningInfo = ShoppingCreditEarningInfo(name4)

            creditContents = CreditContents(earnCredit, shoppingCredit, shoppingCreditInfo, shoppingCreditEarningInfo)
        }
    }

    /**
     * The root view must be focusable and focused to receive key events, so the listener is
     * attached after requestFocus.
     */
    private fun backPressed() {
        rootView?.isFocusableInTouchMode = true
        rootView?.requestFocus()
        rootView?.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Other actions, such as ACTION_DOWN, are consumed without acting, so one
                    // press navigates only once, on ACTION_UP.
                    if (event?.action != KeyEvent.ACTION_UP) {
                        return true
                    }
                    GlobalApp.putData("shoppingBagBack", "y")
                    // The key is consumed even when the stack cannot go back, so the default back
                    // handling never runs.
                    if (multipleStackNavigator!!.canGoBack()) {
                        multipleStackNavigator!!.goBack()
                    }
                    return true
                }
                return false
            }
        })
    }

    override fun openWarningDialog(message: String) {
        // The isAdded check matters because requireContext throws when the fragment is detached.
        if(isAdded) {
            val dialog = Dialog(requireContext())
            val view = layoutInflater.inflate(R.layout.abc_alert_dialog, null)
            view.findViewById<TextView>(R.id.txtMessage).text = message
            dialog.setContentView(view)
            view.findViewById<Button?>(R.id.btnOk).setOnClickListener {
                dialog.dismiss()
            }

            // The dialog closes only through the OK button.
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }
    }

    /**
     * Created on the first getInvitations call in initView.
     */
    private val mPresenter: ShoppingbagEmptyPresenterImpl<ShoppingBagEmptyView> by lazy {
        ShoppingbagEmptyPresenterImpl<ShoppingBagEmptyView>()
    }

    /**
     * This pairs with the unregister in onStop. Re-registering also redelivers the sticky
     * suggestion event.
     */
    override fun onResume() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        super.onResume()

        // The flag is removed so this branch runs once per return. If apiKey was null, it is
        // re-read from preferences and the group is cleared when one is now present. Otherwise
        // initView runs again.
        if (GlobalApp.getData("comeFrom") == "credit") {
            GlobalApp.removeData("comeFrom")
            val navigator = multipleStackNavigator
            if(navigator != null) {
                navigator?.clearGroup("SHOPPINGBAG")
            }

            if(apiKey == null) {
                apiKey = preferences?.getString("apiKey",null)
                if(apiKey != null) {
                    val navigator = multipleStackNavigator
                    if(navigator != null) {
                        navigator?.clearGroup("SHOPPINGBAG")
                    }
                }
            } else {
                initView()
            }
        }
    }

    /**
     * Unregisters on every stop; onResume or initView registers again.
     */
    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Sticky, so an event posted before registration still arrives. It is delivered on the main
     * thread because setProducts changes views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ShoppingBagSuggestedBusService) {
        setProducts(event.productList)
    }

    /**
     * A null list, or a fragment that is not added and visible, leaves the screen unchanged.
     */
    private fun setProducts(products: ArrayList<Set>?) {
        if(products != null) {
            if (isAdded && isVisible) {
                view!!.findViewById<TextView?>(R.id.txtTitle)?.visibility = View.VISIBLE
                val shoppingSuggestedFragment = ShoppingSuggestedFragment.newInstance(products)
                // Uses a fixed tag, so each event replaces the earlier suggestion fragment.
                replaceChildFragment(R.id.shoppingbagEmptyContainer, shoppingSuggestedFragment, "ShoppingSuggestedFragment")
            }
        }
    }

    /**
     * Stores the value first, then refreshes the toolbar through updateToolbar.
     */
    override fun setCustomerCredit(customerCredit: Int?) {
        credit = customerCredit

        updateToolbar()
    }

    override fun saveUseCreditPreference(status: String?) {
        // commit writes synchronously and returns whether the write succeeded.
        preferences?.edit()?.putString("customerUseCredit", status)?.commit()
    }
}
