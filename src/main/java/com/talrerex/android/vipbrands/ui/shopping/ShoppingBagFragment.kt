/*
 * Hosts the shopping bag tab. Once its activity is created, it either pops back when the global
 * "shoppingBagBack" value is "y", or picks a bag source and blocks touches. A guest with no apiKey
 * and customerId 0 reads the bag from the local Room dao, and everyone else is loaded through the
 * presenter's getShoppingBag. The local path and emptyState start the empty or full child fragment
 * on the "SHOPPINGBAG" stack and request related products, which setProducts posts as a sticky
 * EventBus event. openWarningDialog lifts the touch block.
 */
package com.talrerex.android.vipbrands.ui.shopping

import android.app.Dialog
import android.content.SharedPreferences
import android.os.Bundle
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
import com.talrerex.android.vipbrands.data.remote.model.product.Set
import com.talrerex.android.vipbrands.data.remote.model.shoppingBag.Results
import com.talrerex.android.vipbrands.eventbus.ShoppingBagSuggestedBusService
import com.talrerex.android.vipbrands.ui.BaseFragment
import com.talrerex.android.vipbrands.ui.shopping.shoppingEmpty.ShoppingBagEmptyFragment
import com.talrerex.android.vipbrands.ui.shopping.shoppingFull.ShoppingBagFullFragment
import com.talrerex.android.vipbrands.util.codeUtil.NavigationUtil
import com.example.perihan.sqliteexample.data.CountryModel
import com.trendyol.medusalib.navigator.Navigator
import com.trendyol.medusalib.navigator.transaction.NavigatorTransaction

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

class ShoppingBagFragment : BaseFragment(), ShoppingBagView, Navigator.OnNavigatorTransactionListener {

    companion object {
        fun newInstance() = ShoppingBagFragment()
    }

    /**
     * Built on first use, when initViews or emptyState first calls the presenter.
     */
    private val mPresenter: ShoppingBagPresenterImpl<ShoppingBagView> by lazy { ShoppingBagPresenterImpl<ShoppingBagView>() }

    lateinit var toolbarShoppingbag: Toolbar
    var preferences : SharedPreferences? = null
    var currency : CountryModel? = null
    lateinit var appDatabaseShoppingBagF: AppDatabase
    lateinit var daoShoppingBagF: Dao
    /**
     * Kept from onCreateView so onActivityCreated can find the toolbar.
     */
    var rootView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The container must be non-null here, and a null container or null database instance
        // throws.
        appDatabaseShoppingBagF = AppDatabase.getInstance(container!!.context)!!
        daoShoppingBagF = appDatabaseShoppingBagF.appDao()
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_shopping_bag, container, false)
        this.rootView = view
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        preferences = PreferenceManager.getDefaultSharedPreferences(context)
        toolbarShoppingbag = rootView?.findViewById<View>(R.id.toolbarShoppingbag) as Toolbar
        updateToolbar()

        // Resets "fromDetailtoShopping" to false with a synchronous commit each time the screen is
        // set up.
        val editor = preferences!!.edit()
        editor.putBoolean("fromDetailtoShopping",false)
        editor.commit()

        // When "shoppingBagBack" is "y" the bag is not loaded; goBack clears the value and pops
        // the stack instead.
        if (GlobalApp.getData("shoppingBagBack") !=null && GlobalApp.getData("shoppingBagBack") == "y")
            goBack()
        else {
            initViews()
            // Touches stay blocked until the flag is cleared, which in this class happens in
            // openWarningDialog.
            disableScreen(true)
        }

    }

    override fun initViews() {

        val apiKey = preferences?.getString("apiKey", null)
        val customerID = preferences?.getInt("customerId", 0)
        val couponCompleted = preferences?.getString("couponCode",null)
        val useCredit = preferences?.getString("useCredit",null)

        // An entered coupon wins over the predefined one, and if both are missing, null is sent.
        val couponCode= couponCompleted ?: preferences?.getString("preDefinedCoupon",null)

        // Guest case: no apiKey and a stored customerId of 0, which is also the default when the
        // key is absent. For example, apiKey null with customerId 0 reads Room, while apiKey null
        // with customerId 5 goes to the presenter.
        if(apiKey == null && customerID != null && customerID == 0) {
            val list = daoShoppingBagF.getAllData()
            // An IllegalStateException from starting the child fragment is swallowed, so related
            // products are still requested.
            try {
                if (list.isEmpty()) {
                    multipleStackNavigator?.start(ShoppingBagEmptyFragment.newInstance(), "SHOPPINGBAG")
                } else {
                    multipleStackNavigator?.start(ShoppingBagFullFragment.newInstance(ArrayList(list), null), "SHOPPINGBAG")
                }
            } catch (e : java.lang.IllegalStateException) {}
            // The products related to the bag's ones come back through setProducts.
            mPresenter.getRelatedProducts(this, ArrayList(list.mapNotNull { it.productId }))
        } else {
            // The final "n" fills the useCredit parameter.
            mPresenter.getShoppingBag(this, apiKey, customerID, couponCode,"n")
        }
        // Removes pending "cart" deeplink parameters once the bag screen has been set up.
        if (NavigationUtil.navigationAvailable)
            NavigationUtil.removeDeeplinkParameters("cart")

    }

    override fun emptyState(result: Results?) {
        try {
            // A null result or null set counts as empty, while a non-null but empty set still
            // opens the full fragment.
            if (result?.set == null)
                multipleStackNavigator?.start(ShoppingBagEmptyFragment.newInstance(), "SHOPPINGBAG")
            else
                multipleStackNavigator?.start(ShoppingBagFullFragment.newInstance(null,result), "SHOPPINGBAG")
        } catch (e: IllegalStateException) {}
        // Items without a product id are skipped, and a null result gives an empty id list rather
        // than null.
        mPresenter.getRelatedProducts(this, ArrayList(result?.set?.mapNotNull { it.product?.id }.orEmpty()))
    }

    override fun openWarningDialog(message: String) {

        disableScreen(false)

        // The dialog is skipped when the fragment is not added, since requireContext would throw
        // there. Touch is re-enabled either way.
        if(isAdded) {
            val alertDialog = Dialog(requireContext())
            val view = layoutInflater.inflate(R.layout.abc_alert_dialog, null)
            view.findViewById<TextView>(R.id.txtMessage).text = message
            alertDialog.setContentView(view)
            view.findViewById<Button>(R.id.btnOk).setOnClickListener {
                alertDialog.dismiss()
            }
            // Tapping outside does not close the dialog; the OK button dismisses it.
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.show()
        }

    }

    /**
     * Sets or clears FLAG_NOT_TOUCHABLE on the host activity's window, so the block covers the
     * whole activity, not only this fragment.
     */
    private fun disableScreen (disable : Boolean) {
        if (disable)
            activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        else
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    private fun updateToolbar() {
        toolbarShoppingbag.logo = null
        toolbarShoppingbag.title = resources.getString(R.string.title_shopping_bag)
        toolbarShoppingbag.navigationIcon = null
    }

    /**
     * Tells the navigator to switch this stack's fragments by attaching and detaching them.
     */
    override fun getNavigatorTransaction() = NavigatorTransaction.ATTACH_DETACH

    override fun setProducts(products: ArrayList<Set>) {
        // Posted sticky so a subscriber that registers after this call still receives the latest
        // list.
        EventBus.getDefault().postSticky(ShoppingBagSuggestedBusService(products))
    }

    /**
     * Clears the value first so the next setup loads the bag normally. The pop happens only when
     * the navigator can go back.
     */
    fun goBack() {
        GlobalApp.removeData("shoppingBagBack")

        if (multipleStackNavigator!!.canGoBack())
            multipleStackNavigator!!.goBack()
    }

}
