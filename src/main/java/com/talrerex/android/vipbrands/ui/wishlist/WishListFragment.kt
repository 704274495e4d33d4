/*
 * Shows the wish-list tab. On activity creation it blocks touches on the window, sets up the
 * toolbar and drawer toggle, then reads the stored credentials. When there is no apiKey and
 * customerId is 0, it swaps in the logout screen. Otherwise it asks the presenter for the wish
 * list, and the presenter answers through emptyState or openWarningDialog, both of which re-enable
 * touches. A non-null list shows the login screen and requests related products, which setProducts
 * re-posts as a sticky EventBus event.
 */
package com.talrerex.android.vipbrands.ui.wishlist

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.preference.PreferenceManager
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.remote.model.wishlist.Set
import com.talrerex.android.vipbrands.eventbus.WishListSuggestedBusService
import com.talrerex.android.vipbrands.ui.BaseFragment
import com.talrerex.android.vipbrands.ui.main.MainActivity
import com.talrerex.android.vipbrands.ui.wishlist.wishListLogin.WishListLoginFragment
import com.talrerex.android.vipbrands.ui.wishlist.wishListLogout.WishListLogoutFragment
import com.talrerex.android.vipbrands.util.codeUtil.NavigationUtil
import com.talrerex.android.vipbrands.util.extension.replaceFragment
import com.trendyol.medusalib.navigator.Navigator
import com.trendyol.medusalib.navigator.transaction.NavigatorTransaction
import org.greenrobot.eventbus.EventBus

class WishListFragment
    : BaseFragment(), WishListView, Navigator.OnNavigatorTransactionListener {

    // Presenter
    private val mPresenter: WishListPresenterImpl<WishListView> by lazy { WishListPresenterImpl<WishListView>() }

    private lateinit var toolbarWishlist: Toolbar

    // Kept so that the previous toggle's listener can be removed from the drawer before a new one
    // is added, which stops listeners piling up when the toolbar is rebuilt.
    private var drawerToggle: ActionBarDrawerToggle? = null

    var rootView: View? = null

    // Becomes true once onActivityCreated has run initViews.
    var initialize = false





    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment WishListFragment.
         */
        fun newInstance() = WishListFragment()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Kept so that initViews can find the toolbar inside it later.
        rootView = inflater.inflate(R.layout.fragment_wishlist, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The whole window stays untouchable until initViews, emptyState or openWarningDialog
        // clears the flag.
        disableScreen(true)
        initViews()
        initialize = true
    }

    override fun initViews() {
        // The cast is to a non-null Toolbar, so this throws if rootView is null or holds no such
        // view.
        toolbarWishlist = rootView?.findViewById(R.id.toolbarWishlist) as Toolbar
        updateToolbar()
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        val apiKey = pref.getString("apiKey", null)
        val customerId = pref.getInt("customerId", 0)
        // The logout path needs both values missing. For example, apiKey null with customerId 5
        // still goes to the presenter, which then receives a null key.
        if (apiKey == null && customerId == 0) {
            // The logout screen replaces the container only while the fragment is attached and
            // not hidden (its view may not be on the window yet, as on a deep link to this tab).
            // Otherwise nothing is swapped in.
            if (isAdded && !isHidden) {
                replaceFragment(R.id.wishlistContainer, WishListLogoutFragment.newInstance(), null, "WishListLogoutFragment", R.anim.abc_popup_enter, R.anim.abc_popup_exit)
            }
            disableScreen(false)
        } else {
            // The reply arrives on the main thread as emptyState or openWarningDialog, and both
            // clear the touch block.
            mPresenter.getWishList(this, apiKey, customerId)
        }
        if (NavigationUtil.navigationAvailable)
            NavigationUtil.removeDeeplinkParameters("wishlist")
    }

    private fun updateToolbar() {
        // A null context gives a null activity and drawer here, while a host that is not a
        // MainActivity makes the cast throw.
        val activity = context as MainActivity?
        toolbarWishlist.logo = null
        toolbarWishlist.title = resources.getString(R.string.title_wishlist)
        toolbarWishlist.menu.clear()


        val toggle = ActionBarDrawerToggle(
                activity,
                activity?.findViewById(R.id.drawerLayout),
                toolbarWishlist,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        )
        val drawerLayout = activity?.findViewById<DrawerLayout?>(R.id.drawerLayout)
        // The old toggle is detached first so that only the newest one reacts to drawer events.
        drawerToggle?.let { drawerLayout?.removeDrawerListener(it) }
        drawerLayout?.addDrawerListener(toggle)
        drawerToggle = toggle
        toggle.syncState()
        // This clears the icon that syncState set, so the hamburger drawable below is what finally
        // shows.
        toolbarWishlist.navigationIcon = null


        toolbarWishlist.setNavigationIcon(R.drawable.hamburgermenu)
    }

    override fun emptyState(set: ArrayList<Set>?) {
        // isVisible also requires the view to be attached and not hidden. When it is false nothing
        // is swapped, but touches are still re-enabled below.
        if (isAdded && isVisible) {
            // A null set, which the presenter sends for the 404 code or a missing result, falls
            // through the elvis to the logout screen, because the let block itself always yields
            // Unit.
            set?.let {
                replaceFragment(R.id.wishlistContainer, WishListLoginFragment.newInstance(it), null, "WishListLoginFragment", R.anim.abc_popup_enter, R.anim.abc_popup_exit)
                // The products related to the wish list's ones come back through setProducts.
                mPresenter.getRelatedProducts(this, ArrayList(it.mapNotNull { wish -> wish.product?.id }))
            }
                    ?: replaceFragment(R.id.wishlistContainer, WishListLogoutFragment.newInstance(), null, "WishListLogoutFragment", R.anim.abc_popup_enter, R.anim.abc_popup_exit)

        }
        // This runs in every case, so the window is never left untouchable after a reply.
        disableScreen(false)
    }

    override fun openWarningDialog(message: String) {
        // Touches come back before the isAdded check, so a failure unblocks the window even when
        // the fragment is detached.
        disableScreen(false)
        if (isAdded) {
            val dialog = Dialog(requireContext())
            val view = layoutInflater.inflate(R.layout.abc_alert_dialog, null)
            view.findViewById<TextView>(R.id.txtMessage).text = message
            dialog.setContentView(view)
            view.findViewById<Button>(R.id.btnOk).setOnClickListener {
                dialog.dismiss()
            }
            // Touching outside does not dismiss it, but the Ok button does.
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }
    }



    // FLAG_NOT_TOUCHABLE applies to the whole activity window, not just this fragment, and nothing
    // happens when the activity is null.
    private fun disableScreen(disable: Boolean) {
        if (disable)
            activity?.window?.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        else
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }


    override fun getNavigatorTransaction(): NavigatorTransaction {
        return NavigatorTransaction.ATTACH_DETACH
    }

    override fun setProducts(products: ArrayList<com.talrerex.android.vipbrands.data.remote.model.product.Set>) {
        // Because the event is sticky, a subscriber that registers later still receives the latest
        // products.
        EventBus.getDefault().postSticky(WishListSuggestedBusService(products))
    }
}
