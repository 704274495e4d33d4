/*
 * Shows an account-settings menu whose entries depend on the stored "registerType" preference and
 * the "cardAvailable" argument, and sends each tap either to a sub-screen or to sign-out.
 * onViewCreated reads the argument, sets up the toolbar, picks one of four entry lists with a
 * matching click listener, handles a pending deeplink and finally builds the Google sign-in
 * client. Both sign-out paths clear SharedPreferences but write back a few kept keys, reset the
 * wishlist badge, call initViews on MainActivity, pop the navigator and post a sticky wishlist
 * event. googleLogout uses mGoogleSignInClient, so configureGoogleSignIn must have run before any
 * sign-out tap.
 */
package com.talrerex.android.vipbrands.ui.accountSetting

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talrerex.android.vipbrands.GlobalApp
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.event.CustomItemClickListener
import com.talrerex.android.vipbrands.eventbus.WishListUpdateBusService
import com.talrerex.android.vipbrands.ui.BaseFragment
import com.talrerex.android.vipbrands.ui.accountInfo.AccountInfoFragment
import com.talrerex.android.vipbrands.ui.accountPassword.AccountPasswordFragment
import com.talrerex.android.vipbrands.ui.main.MainActivity
import com.talrerex.android.vipbrands.ui.myCard.MyCardFragment
import com.talrerex.android.vipbrands.util.codeUtil.DeeplinkModel
import com.talrerex.android.vipbrands.util.codeUtil.NavigationUtil
import com.facebook.AccessToken
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import org.greenrobot.eventbus.EventBus

class AccountSettingFragment : BaseFragment() {

    /**
     * Holds the inflated layout; updateToolbar looks up the toolbar through it, so onCreateView
     * must run before onViewCreated, as the fragment lifecycle ensures.
     */
    var rootView: View? = null
    /**
     * Set only when registerType is "f"; the other branch hands its lists straight to the adapter
     * and leaves this null.
     */
    var accountSettingsList: List<String>? = null
    private lateinit var adapter: AccountSettingAdapter
    private lateinit var toolbarAccountSettings: Toolbar
    lateinit var mGoogleSignInClient: GoogleSignInClient
    lateinit var mGoogleSignInOptions: GoogleSignInOptions
    var preferences: SharedPreferences? = null
    /**
     * Starts as "n", but the argument read in onViewCreated replaces it, possibly with null if the
     * key is absent; any value other than "y" hides the credit-card entry.
     */
    var showCard: String? = "n"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_account_settings, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            // newInstance sets no arguments, so with that factory this block is skipped and
            // showCard stays "n".
            showCard = it.getString("cardAvailable")
        }
        toolbarAccountSettings = rootView?.findViewById(R.id.toolbarAccountSettings)
                as Toolbar
        updateToolbar()

        preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // When this is "f" the menu has no password entry and the logout item calls fbLogout; any
        // other value, including null, adds the password entry and uses logout.
        val regType = preferences?.getString("registerType", null)

        if (regType == "f") {
            requireView().findViewById<RecyclerView>(R.id.rvAccountSettings).layoutManager =
                LinearLayoutManager(
                    context,
                    LinearLayoutManager.VERTICAL,
                    false
                )

            // Example: with showCard "y" the list has three entries, so position 2 is the logout
            // item; with anything else it has two and logout is position 1.
            if (showCard == "y") {
                accountSettingsList = listOf(
                    resources.getString(R.string.account_information),
                    resources.getString(R.string.my_credit_cards),
                    resources.getString(R.string.logout)
                )

                adapter = AccountSettingAdapter(
                    accountSettingsList!!,
                    object : CustomItemClickListener {
                        override fun onItemClick(v: View, position: Int) {
                            // Positions here must match the order of accountSettingsList exactly;
                            // inserting an entry means shifting every index below it.
                            when (position) {
                                0 ->
                                    multipleStackNavigator?.start(
                                        AccountInfoFragment.newInstance(),
                                        "ACCOUNT"
                                    )
                                1 ->
                                    multipleStackNavigator?.start(
                                        MyCardFragment.newInstance(),
                                        "ACCOUNT"
                                    )

                                2 -> fbLogout()
                            }
                        }

                    }
                )
            } else {
                accountSettingsList = listOf(
                    resources.getString(R.string.account_information),
                    resources.getString(R.string.logout)
                )

                adapter = AccountSettingAdapter(
                    accountSettingsList!!,
                    object : CustomItemClickListener {
                        override fun onItemClick(v: View, position: Int) {
                            when (position) {
                                0 ->
                                    multipleStackNavigator?.start(
                                        AccountInfoFragment.newInstance(),
                                        "ACCOUNT"
                                    )
                                1 -> fbLogout()
                            }
                        }
                    }
                )
            }

            requireView().findViewById<RecyclerView>(R.id.rvAccountSettings).adapter = adapter

        } else {
            requireView().findViewById<RecyclerView>(R.id.rvAccountSettings).layoutManager =
                LinearLayoutManager(
                    context,
                    LinearLayoutManager.VERTICAL,
                    false
                )

            // Four entries in this case: info 0, password 1, cards 2, logout 3; without cards,
            // logout moves to position 2.
            if (showCard == "y") {
                adapter = AccountSettingAdapter(
                    listOf(
                        resources.getString(R.string.account_information),
                        resources.getString(R.string.password),
                        resources.getString(R.string.my_credit_cards),
                        resources.getString(R.string.logout)
                    ),
                    object : CustomItemClickListener {
                        override fun onItemClick(v: View, position: Int) {
                            when (position) {
                                0 ->
                                    multipleStackNavigator?.start(
                                        AccountInfoFragment.newInstance(),
                                        "ACCOUNT"
                                    )
                                1 ->
                                    multipleStackNavigator?.start(
                                        AccountPasswordFragment.newInstance(),
                                        "ACCOUNT"
                                    )
                                2 ->
                                    multipleStackNavigator?.start(
                                        MyCardFragment.newInstance(),
                                        "ACCOUNT"
                                    )

                                3 -> logout()
                            }
                        }
                    }
                )
            } else {
                adapter = AccountSettingAdapter(
                    listOf(
                        resources.getString(R.string.account_information),
                        resources.getString(R.string.password),
                        resources.getString(R.string.logout)
                    ),
                    object : CustomItemClickListener {
                        override fun onItemClick(v: View, position: Int) {
                            when (position) {
                                0 ->
                                    multipleStackNavigator?.start(
                                        AccountInfoFragment.newInstance(),
                                        "ACCOUNT"
                                    )
                                1 ->
                                    multipleStackNavigator?.start(
                                        AccountPasswordFragment.newInstance(),
                                        "ACCOUNT"
                                    )

                                2 -> logout()
                            }
                        }
                    }
                )
            }

            requireView().findViewById<RecyclerView>(R.id.rvAccountSettings).adapter = adapter
        }

        // Assumes GlobalApp holds a DeeplinkModel under "deeplinkModel" whenever navigation is
        // available; the cast throws if the stored value is null or of another type.
        if (NavigationUtil.navigationAvailable) {
            val deeplinkModel = GlobalApp.getData("deeplinkModel") as DeeplinkModel

            if (deeplinkModel.navigationTarget == "My Account") {
                // The empty callable only emits once; observeOn posts the emission to the main
                // looper, so the navigation runs after onViewCreated has finished rather than
                // during it.
                Observable.fromCallable {
                }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        multipleStackNavigator?.start(
                            AccountInfoFragment.newInstance(),
                            "ACCOUNT"
                        )
                    }
            }
        }

        // Runs last in onViewCreated; both sign-out paths end in googleLogout, which needs the
        // client built here.
        configureGoogleSignIn()
    }

    companion object {
        fun newInstance() = AccountSettingFragment()
    }

    private fun configureGoogleSignIn() {
        // If context is null both lateinit fields stay unset, and a later googleLogout call would
        // throw UninitializedPropertyAccessException.
        if (context != null) {
            mGoogleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()
            mGoogleSignInClient = GoogleSignIn.getClient(
                requireContext(),
                mGoogleSignInOptions
            )
        }
    }

    private fun updateToolbar() {

        // The host must be MainActivity or null; any other activity type makes this cast throw
        // ClassCastException.
        val mainActivity: MainActivity? = context as MainActivity?

        toolbarAccountSettings.title = resources.getString(R.string.account_settings)
        toolbarAccountSettings.logo = null
        // Removes any menu items so the toolbar shows only the title and the back icon.
        toolbarAccountSettings.menu.clear()

        toolbarAccountSettings.setNavigationIcon(R.drawable.back_copy_2)
        toolbarAccountSettings.setNavigationOnClickListener {
            // Captures mainActivity when the toolbar is set up, not when the back button is
            // tapped.
            onBackPressed(mainActivity)
        }

    }

    private fun fbLogout() {
        val mainActivity: MainActivity? = context as MainActivity?

        val preferences = PreferenceManager.getDefaultSharedPreferences(mainActivity)
        // Values to keep are read before the clear; a missing language or country is written back
        // as "en" or "sau".
        val language = preferences.getString("language", "en")
        val country = preferences.getString("country", "sau")
        val discountRate = preferences.getString("discountRate", null)
        val preDefinedCoupon = preferences.getString("preDefinedCoupon", null)
        // commit writes at once, so the clear is done before the kept values are written back;
        // putString with a null value removes the key, so absent discount data stays absent.
        preferences.edit().clear().commit()
        preferences.edit().putString("country", country).commit()
        preferences.edit().putString("language", language).commit()
        preferences.edit().putString("discountRate", discountRate).commit()
        preferences.edit().putString("preDefinedCoupon", preDefinedCoupon).commit()

        // Resets the badge to zero because the signed-out state has no wishlist.
        setWishlistBadgeCount(0)

        // Called only after the preferences have been rewritten.
        mainActivity?.initViews()

        // Goes back only when the stack has an entry to return to, so it does nothing from a root
        // screen.
        if (multipleStackNavigator?.canGoBack() == true) {
            multipleStackNavigator?.goBack()
        }

        // Signs out of Facebook and clears the cached token only when a token exists.
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut()
            AccessToken.setCurrentAccessToken(null)
        }

        // In this path Google sign-out runs before the sticky event is posted; logout does the
        // reverse.
        googleLogout()

        //sticky event starts here
        EventBus.getDefault().postSticky(WishListUpdateBusService(null, true))
    }

    /**
     * Same reset as fbLogout but also keeps "rememberEmail" and has no Facebook step.
     */
    private fun logout() {
        val mainActivity: MainActivity? = context as MainActivity?

        val preferences = PreferenceManager.getDefaultSharedPreferences(mainActivity)
        val language = preferences.getString("language", "en")
        val country = preferences.getString("country", "sau")
        // Kept so the remembered email survives sign-out, while every other stored value not
        // listed here is dropped.
        val email = preferences.getString("rememberEmail", null)
        val discountRate = preferences.getString("discountRate", null)
        val preDefinedCoupon = preferences.getString("preDefinedCoupon", null)
        preferences.edit().clear().commit()
        preferences.edit().putString("country", country).commit()
        preferences.edit().putString("language", language).commit()
        preferences.edit().putString("rememberEmail", email).commit()
        preferences.edit().putString("discountRate", discountRate).commit()
        preferences.edit().putString("preDefinedCoupon", preDefinedCoupon).commit()

        setWishlistBadgeCount(0)

        mainActivity?.initViews()

        if (multipleStackNavigator?.canGoBack() == true) {
            multipleStackNavigator?.goBack()
        }

        //sticky event starts here
        EventBus.getDefault().postSticky(WishListUpdateBusService(null, true))
        // Runs after the sticky event, so subscribers may see the event while Google sign-out is
        // still pending.
        googleLogout()
    }

    private fun googleLogout() {
        // signOut returns an asynchronous Task; the empty listener ignores the result, so this
        // method returns before sign-out finishes and failures go unnoticed.
        mGoogleSignInClient.signOut()
            .addOnCompleteListener { // nothing to do once sign-out completes
            }
    }
}
