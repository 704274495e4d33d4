/*
 * Builds the account tab. It sets up a toolbar tied to the activity's drawer, shows a child
 * fragment chosen by whether an API key is stored in the default SharedPreferences, and lists six
 * settings rows whose taps go to the presenter. initView drives all of this and runs again
 * whenever the login or credit screen returns RESULT_OK, so each of its steps must tolerate
 * repeated calls. The presenter reports back through the AccountView callbacks here, such as
 * openAddressActivity, updateDetailText and setInvitationLoaded. A Lottie spinner opened before
 * address loading is closed by the callbacks that end that work.
 */
package com.talrerex.android.vipbrands.ui.account

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.talrerex.android.vipbrands.GlobalApp
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.remote.model.account.CreditSet
import com.talrerex.android.vipbrands.data.remote.model.address.AddressModel
import com.talrerex.android.vipbrands.event.CustomItemClickListener
import com.talrerex.android.vipbrands.ui.BaseFragment
import com.talrerex.android.vipbrands.ui.aboutApp.AboutAppActivity
import com.talrerex.android.vipbrands.ui.accountLogin.AccountLoginFragment
import com.talrerex.android.vipbrands.ui.accountLogout.AccountLogoutFragment
import com.talrerex.android.vipbrands.ui.credit.CreditActivity
import com.talrerex.android.vipbrands.ui.login.LoginActivity
import com.talrerex.android.vipbrands.ui.main.MainActivity
import com.talrerex.android.vipbrands.ui.myAddress.MyAddressActivity
import com.talrerex.android.vipbrands.ui.myOrder.MyOrderActivity
import com.talrerex.android.vipbrands.ui.newAddress.NewAddressActivity
import com.talrerex.android.vipbrands.ui.selectCountryLanguage.SelectCountryLanguageActivity
import com.talrerex.android.vipbrands.util.codeUtil.DeeplinkModel
import com.talrerex.android.vipbrands.util.codeUtil.NavigationUtil
import com.talrerex.android.vipbrands.util.extension.replaceChildFragment
import com.trendyol.medusalib.navigator.Navigator
import com.trendyol.medusalib.navigator.transaction.NavigatorTransaction
import java.util.ArrayList

class AccountFragment : BaseFragment(), AccountView, Navigator.OnNavigatorTransactionListener {

    companion object {
        fun newInstance(): AccountFragment {
            return AccountFragment()
        }
    }

    /**
     * Created on first use, so the presenter exists only once a row is tapped or an address load
     * starts.
     */
    private val mPresenter by lazy {
        AccountPresenterImpl<AccountView>()
    }
    /**
     * Assigned only in onAccountSettingsLoaded, so updateDetailText must not run before the
     * settings list has been built.
     */
    lateinit var adapter: AccountAdapter

    /**
     * Both request codes are treated the same in onActivityResult: a RESULT_OK for either one
     * rebuilds the whole screen.
     */
    var TASK_REQUEST_LOGIN = 0
    var TASK_REQUEST_CREDIT = 1

    private lateinit var toolbarAccount: Toolbar

    /**
     * Kept so the next updateToolbar call can remove this listener before it adds a new one.
     * Without that, toggles would pile up on the DrawerLayout.
     */
    private var drawerToggle: ActionBarDrawerToggle? = null

    var rootView: View? = null

    private var preferences: SharedPreferences? = null
    var apiKey: String? = null
    /**
     * Falls back to 0 when no customer id is stored.
     */
    var customerId: Int? = null
    var invitationLoaded: String? = null

    /**
     * Holds the last value passed to updateDetailText, which openCreditPage forwards to
     * CreditActivity.
     */
    var creditInformation: CreditSet? = null

    var selectedCountry: String? = null
    var downloadMarket: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_my_account, container, false)
        return rootView
    }

    /**
     * initView runs here because it looks up views through both view and rootView, and both exist
     * only after onCreateView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    /**
     * Reports the ATTACH_DETACH transaction type to the medusalib Navigator, which uses it when
     * moving to and from this fragment.
     */
    override fun getNavigatorTransaction(): NavigatorTransaction {
        return NavigatorTransaction.ATTACH_DETACH
    }

    override fun initView() {
        // Logo size used by the vipbrands build
        if ("vipbrands" == "vipbrands") {
            // Layout params are in pixels and are set before the first layout pass. The width
            // works out as 2036 / 4 = 509.
            view!!.findViewById<ImageView>(R.id.imgLogo)?.layoutParams?.height = 122
            view!!.findViewById<ImageView>(R.id.imgLogo)?.layoutParams?.width = 2036 / 4
        }
        // Throws if the layout has no toolbarAccount, because updateToolbar depends on it.
        toolbarAccount = rootView?.findViewById(R.id.toolbarAccount)!!
        updateToolbar()
        uploadData()

        view!!.findViewById<TextView>(R.id.txtPrivacyPolicy)
            .setOnClickListener {
                openAboutApp("privacy-policy")
            }
        view!!.findViewById<TextView>(R.id.txtTermsConditions)
            .setOnClickListener {
                openAboutApp("terms-and-conditions")
            }
    }

    private fun updateToolbar() {
        // The fragment must be hosted by MainActivity; any other host makes this cast throw.
        val activity = context as MainActivity
        toolbarAccount!!.logo = null
        toolbarAccount!!.title = resources.getString(R.string.title_my_account)
        // A new toggle replaces the previous drawer listener on every initView call, including the
        // re-run after a RESULT_OK.
        val toggle = ActionBarDrawerToggle(
            activity, activity.findViewById(R.id.drawerLayout), toolbarAccount,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        val drawerLayout = activity.findViewById<DrawerLayout>(R.id.drawerLayout)
        drawerToggle?.let { drawerLayout.removeDrawerListener(it) }
        drawerLayout.addDrawerListener(toggle)
        drawerToggle = toggle
        toggle.syncState()
        // syncState sets the toggle's own drawer icon, so the icon is cleared and replaced with
        // the hamburger drawable afterwards.
        toolbarAccount!!.navigationIcon = null
        toolbarAccount!!.setNavigationIcon(R.drawable.hamburgermenu)
        // Clears menu items left on the shared toolbar by earlier screens.
        toolbarAccount!!.menu.clear()
    }

    override fun uploadData() {
        // Reads the login state again on every initView, so a login finished in LoginActivity
        // shows up when RESULT_OK reruns it.
        preferences = PreferenceManager.getDefaultSharedPreferences(context)
        apiKey = preferences?.getString("apiKey", null)
        val firstName = preferences?.getString("firstName", null)
        val lastName = preferences?.getString("lastName", null)
        val email = preferences?.getString("email", null)
        customerId = preferences?.getInt("customerId", 0)
        selectedCountry = preferences?.getString("country", null)
        // A stored API key counts as logged in. The name and email go to the logged-in child
        // fragment.
        if (apiKey != null) {
            val bundle = Bundle()
            bundle.putString("firstName", firstName)
            bundle.putString("lastName", lastName)
            bundle.putString("email", email)
            // While a deeplink is being followed, the child fragment is swapped only once. Setting
            // isNavigate to "nav" blocks the swap on later runs.
            if (NavigationUtil.navigationAvailable) {
                // Assumes GlobalApp holds a DeeplinkModel under "deeplinkModel" whenever
                // navigationAvailable is true; otherwise this cast throws.
                val deeplinkModel = GlobalApp.getData("deeplinkModel") as DeeplinkModel
                if (deeplinkModel.navigationTarget != null && deeplinkModel.isNavigate != "nav") {
                    deeplinkModel.isNavigate = "nav"
                    replaceChildFragment(
                        R.id.container,
                        AccountLoginFragment.newInstance(),
                        bundle,
                        "AccountLoginFragment"
                    )
                }
            } else if (isVisible && isAdded) {
                // The replace runs only while the fragment is visible and attached. An
                // IllegalArgumentException from the transaction is swallowed and the current child
                // fragment stays.
                try {
                    replaceChildFragment(
                        R.id.container,
                        AccountLoginFragment.newInstance(),
                        bundle,
                        "AccountLoginFragment"
                    )
                } catch (iae: IllegalArgumentException) {
                }
            }
        } else {
            if (isVisible && isAdded) {
                try {
                    replaceChildFragment(
                        R.id.container,
                        AccountLogoutFragment.newInstance(),
                        null,
                        "AccountLogoutFragment"
                    )
                } catch (iae: IllegalArgumentException) {
                }
            }
            // A deeplink into the account tab without a key opens LoginActivity right away and
            // then clears the "account" deeplink parameters, so the prompt is not repeated.
            if (NavigationUtil.navigationAvailable) {
                startActivityForResult(
                    Intent(context, LoginActivity::class.java),
                    TASK_REQUEST_LOGIN
                )
                NavigationUtil.removeDeeplinkParameters("account")
            }
        }
        // Runs on both branches, so the settings list is rebuilt on every initView.
        onAccountSettingsLoaded()
    }

    override fun onAccountSettingsLoaded() {
        // The order of these labels must match the positions handled in openActivity, for example
        // index 3 is WhatsApp.
        val detailList = listOf(
            resources.getString(R.string.country_language),
            resources.getString(R.string.my_orders),
            resources.getString(R.string.my_address),
            resources.getString(R.string.whatsapp_us),
            resources.getString(R.string.share_with_friend),
            resources.getString(R.string.about_app)
        )
        // Defaults to the UAE flag. A null or unknown country such as "xyz" keeps that default,
        // because equals on a null String? returns false. For example, "kwt" selects kuwait_flag.
        var flag = R.drawable.flag_of_the_united_arab_emirates
        if (selectedCountry.equals("are")) {
            flag = R.drawable.flag_of_the_united_arab_emirates
        }
        if (selectedCountry.equals("bhr")) {
            flag = R.drawable.bahrain_flag
        }
        if (selectedCountry.equals("kwt")) {
            flag = R.drawable.kuwait_flag
        }
        if (selectedCountry.equals("qat")) {
            flag = R.drawable.qatar_flag
        }
        if (selectedCountry.equals("sau")) {
            flag = R.drawable.sa_flag
        }

        view!!.findViewById<RecyclerView>(R.id.rvSettings).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter =
            AccountAdapter(context, flag, detailList, object : CustomItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    // Only the tapped position is passed on. The presenter decides what happens
                    // next.
                    mPresenter.onItemClick(this@AccountFragment, position)
                }
            })
        view!!.findViewById<RecyclerView>(R.id.rvSettings).adapter = adapter
    }

    override fun openActivity(position: Int?) {
        // A null position, or one outside 0 to 5, does nothing.
        when (position) {
            0 -> {
                val intent = Intent(context, SelectCountryLanguageActivity::class.java)
                // Passed as the string "true", unlike the Boolean fromAccount extra sent to
                // NewAddressActivity.
                intent.putExtra("fromAccount", "true")
                startActivity(intent)
            }
            1 -> {
                openOrders()
            }
            2 -> {
                openAddressList()
            }
            3 -> {
                openWhatsApp()
            }
            4 -> {
                share()
            }
            5 -> {
                openAboutApp("about-app")
            }
        }
    }

    fun openOrders() {
        // Uses the apiKey field cached by the last uploadData, not a fresh read from preferences.
        if (apiKey == null) {
            startActivityForResult(
                Intent(context, LoginActivity::class.java),
                TASK_REQUEST_LOGIN
            )
        } else {
            startActivity(Intent(context, MyOrderActivity::class.java))
        }
    }

    fun openAddressList() {
        // Rereads preferences instead of using the cached fields. The locals shadow the fields of
        // the same names, and a missing customer id becomes 0.
        preferences = PreferenceManager.getDefaultSharedPreferences(context)
        val customerId = preferences?.getInt("customerId", 0)
        val apiKey = preferences?.getString("apiKey", null)
        // Login is shown whenever the key is missing.
        if (apiKey == null) {
            startActivityForResult(
                Intent(context, LoginActivity::class.java),
                TASK_REQUEST_LOGIN
            )
        } else {
            // The spinner shown here is closed in openAddressActivity or openWarningDialog,
            // whichever the presenter calls.
            openPbLoading(view!!.findViewById<LottieAnimationView>(R.id.pbLoading))
            mPresenter.getAddress(this, apiKey!!, customerId!!)
        }
    }

    fun share() {
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/plain"
        share.putExtra(
            Intent.EXTRA_SUBJECT,
            resources.getString(R.string.share_text)
        )
        share.putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.app_share_link))
        // The chooser lets the user pick the app to share with; its title is the app name.
        startActivity(Intent.createChooser(share, resources.getString(R.string.app_name)))
    }

    override fun openAddressActivity(
        isCustomerHasAddress: Boolean,
        addressList: ArrayList<AddressModel>?
    ) {
        // Closes the spinner even if the fragment has already lost its context, before the context
        // checks below.
        closePbLoading(view?.findViewById<LottieAnimationView>(R.id.pbLoading))
        if (context != null) {
            if (context?.packageName != null) {
                val intent =
                    if (isCustomerHasAddress) {
                        Intent(context, MyAddressActivity::class.java).apply {
                            putParcelableArrayListExtra(
                                "addressList",
                                addressList
                            )
                        }
                    } else {
                        Intent(context, NewAddressActivity::class.java).apply {
                            putExtra("sendEvent", "n")
                            putExtra("fromAccount", true)
                        }
                    }
                startActivity(intent)
            }
        }
    }

    private fun openAboutApp(code: String) {
        val intent = Intent(context, AboutAppActivity::class.java)
        intent.putExtra("code", code)
        startActivity(intent)
    }

    private fun openWhatsApp() {
        val countryCode = activity?.resources?.getString(R.string.whatsapp_number)
        val message = activity?.resources?.getString(
            R.string.whatsapp_text,
            activity?.resources?.getString(R.string.version)
        )
        // The phone number and the formatted message, which includes the version string, are
        // placed directly into the query.
        val url = "https://api.whatsapp.com/send?phone=$countryCode&text=$message"
        try {
            val pm = context?.packageManager
            // Used only as an installed-app check: it throws NameNotFoundException when the
            // package is absent, which leads to the warning dialog.
            pm?.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            startActivity(intent)
        } catch (e: PackageManager.NameNotFoundException) {
            openWarningDialog(activity?.resources?.getString(R.string.install_whatsapp))
        }
    }

    override fun openWarningDialog(message: String?) {
        // Closes any loading spinner first, so an error reported during an address load does not
        // leave it spinning.
        closePbLoading(view?.findViewById<LottieAnimationView>(R.id.pbLoading))
        // Stops when the fragment is detached, since requireContext would throw.
        if (!isAdded) return
        val dialog = Dialog(requireContext())
        val dialogLayout = layoutInflater.inflate(R.layout.abc_alert_dialog, null)
        dialogLayout.findViewById<TextView>(R.id.txtMessage).text = message
        dialog.setContentView(dialogLayout)
        dialogLayout.findViewById<Button>(R.id.btnOk).setOnClickListener {
            dialog.dismiss()
        }
        dialog.setCanceledOnTouchOutside(false)
        if (isAdded) {
            dialog.show()
        }
    }

    override fun updateDetailText(creditInfo: CreditSet?) {
        creditInformation = creditInfo
        try {
            // True only for a known credit of exactly 0. A null credit falls through to the else
            // branch. For example, credit 0 shows the earn-credit message.
            val noCredit: Boolean = creditInfo?.credit != null && creditInfo.credit == 0
            if (noCredit) {
                val text = resources.getString(
                    R.string.earn_shopping_credit_now
                )
                adapter.updateDetailText(text)
            } else {
                val text = "${resources.getString(
                    R.string.available_credit
                )} ${
                convertPrice(creditInfo?.credit)?.toInt().toString()
                }"
                adapter.updateDetailText(text)
            }
        } catch (e: IllegalStateException) {

        }
    }

    override fun setInvitationLoaded() {
        // Opens the credit page only when the flag was "n". It is then set to "y", so a second
        // call with "y" does nothing.
        if (invitationLoaded == "n") {
            closePbLoading(view!!.findViewById<LottieAnimationView>(R.id.pbLoading))
            openCreditPage()
        }
        invitationLoaded = "y"
    }

    private fun openCreditPage() {
        val creditIntent = Intent(context, CreditActivity::class.java).apply {
            // Both extras are null if updateDetailText has not stored any credit information yet.
            putExtra("invitationList", creditInformation?.invitations)
            putExtra("credit", creditInformation?.credit)
        }
        startActivityForResult(creditIntent, TASK_REQUEST_CREDIT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == TASK_REQUEST_LOGIN || requestCode == TASK_REQUEST_CREDIT) {
            if (resultCode == Activity.RESULT_OK) {
                initView()
            }
        }
    }
}
