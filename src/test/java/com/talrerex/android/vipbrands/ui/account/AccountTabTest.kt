/*
 * Covers the account tab's rows, links and settings menu, for a signed-out user and after signing
 * in through AccountShop. Rows of the tab's RecyclerView are tapped by adapter position, and tap
 * settles after each click so the started intent or opened fragment can be read at once. Started
 * screens are read from the ShadowActivity queue. Some are only inspected as intents, while others
 * are built through AccountShop.started to check what they show. Shared preferences are read
 * afterwards to see what logout keeps.
 */
package com.talrerex.android.vipbrands.ui.account

import android.content.Intent
import android.content.pm.PackageInfo
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.talrerex.android.vipbrands.LaunchApp.Companion.settle
import com.talrerex.android.vipbrands.LaunchApp.Companion.texts
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.TestShop
import com.talrerex.android.vipbrands.ui.aboutApp.AboutAppActivity
import com.talrerex.android.vipbrands.data.remote.model.address.AddressModel
import com.talrerex.android.vipbrands.ui.account.AccountShop.customer
import com.talrerex.android.vipbrands.ui.account.AccountShop.dialog
import com.talrerex.android.vipbrands.ui.account.AccountShop.launch
import com.talrerex.android.vipbrands.ui.account.AccountShop.prefs
import com.talrerex.android.vipbrands.ui.account.AccountShop.signIn
import com.talrerex.android.vipbrands.ui.account.AccountShop.started
import com.talrerex.android.vipbrands.ui.account.AccountShop.tab
import com.talrerex.android.vipbrands.ui.accountSetting.AccountSettingFragment
import com.talrerex.android.vipbrands.ui.myAddress.MyAddressActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shopserver.Card

/** The account tab: its rows, its sign-up link, the about pages, the settings menu and logout. */
@RunWith(RobolectricTestRunner::class)
class AccountTabTest {

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so !! fails
     * the test at that point.
     */
    private fun RecyclerView.tap(position: Int) {
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        settle()
    }

    @Test
    fun signedInTabOpensTheAddressesAndTheSettingsWhoseLogoutKeepsCountryAndLanguage() {
        val lina = customer()
        lina.cards += Card(TestShop.server.store.nextId(), "Lina Test", "411111******1111", 12, 2030)
        val main = launch()
        val tab = signIn(main, lina.email, "secret789")

        // Row 2 of the signed-in tab starts MyAddressActivity. It passes the customer's addresses
        // as a parcelable list under "addressList", where the single address made by customer() is
        // expected.
        tab.requireView().findViewById<RecyclerView>(R.id.rvSettings).tap(2)
        // Only the intent is read here; the addresses screen itself is never built.
        val addresses = shadowOf(main).nextStartedActivity
        assertEquals(MyAddressActivity::class.java.name, addresses.component!!.className)
        assertEquals(listOf("7 Olaya Street"), addresses.getParcelableArrayListExtra<AddressModel>("addressList")!!.map { it.address })

        tab.requireView().findViewById<TextView>(R.id.txtAccountSettings).performClick()
        settle()
        val menu = main.supportFragmentManager.fragments.filterIsInstance<AccountSettingFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.rvAccountSettings)
        // The menu has four rows in this order, so logout is at position 3.
        assertEquals(listOf(R.string.account_information, R.string.password, R.string.my_credit_cards, R.string.logout).map(main::getString), texts(menu))
        // A remembered e-mail is stored before logging out, to check that logout keeps it.
        prefs().edit().putString("rememberEmail", lina.email).commit()
        menu.tap(3)

        // Logout removes "apiKey" but keeps the country "sau" and language "en" that launch chose,
        // and keeps the remembered e-mail. The tab then shows its sign-in button again.
        assertNull(prefs().getString("apiKey", null))
        assertEquals(listOf("sau", "en", lina.email), listOf("country", "language", "rememberEmail").map { prefs().getString(it, null) })
        assertTrue(tab.requireView().findViewById<Button>(R.id.btnAccountSignIn).isShown)
    }

    @Test
    fun aSignInFromTheDrawerGreetsThereAndLeavesTheTabsSignUpLink() {
        val lina = customer()
        val main = launch()
        val tab = tab(main)
        // This time sign-in starts from the drawer's link in MainActivity, not from the tab's
        // button.
        main.findViewById<TextView>(R.id.txtSignIn).performClick()
        val login = started(main).first
        login.findViewById<EditText>(R.id.edtEmail).setText(lina.email)
        login.findViewById<EditText>(R.id.edtPassword).setText("secret789")
        login.findViewById<Button>(R.id.btnLogin).performClick()
        settle()
        // The main screen comes back to the front.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main)
        settle()
        // The tab's sign-up link still reads sign_up, while the drawer greets the customer by
        // first name through nav_text.
        assertEquals(main.getString(R.string.sign_up), tab.requireView().findViewById<TextView>(R.id.txtAccountSignUp).text.toString())
        assertEquals(main.getString(R.string.nav_text, "Lina"), main.findViewById<TextView>(R.id.txtSignUp).text.toString())
    }

    @Test
    fun aboutAndTermsShowTheShopsPages() {
        val main = launch()
        val tab = tab(main)
        // Row 5 starts AboutAppActivity. The first instance is built from that intent by hand so
        // it can be closed early.
        tab.requireView().findViewById<RecyclerView>(R.id.rvSettings).tap(5)
        // Left before its page arrives: the closed screen is not filled.
        val left = Robolectric.buildActivity(AboutAppActivity::class.java, shadowOf(main).nextStartedActivityForResult.intent).setup()
        // The screen is destroyed before settle lets the page request answer, so the answer
        // arrives after the screen has closed.
        left.pause().stop().destroy()
        // This gives the pending answer time to arrive.
        settle(3500)
        assertNull(left.get().findViewById<Toolbar>(R.id.toolbar).title)

        tab.requireView().findViewById<RecyclerView>(R.id.rvSettings).tap(5)
        val about = started(main).first
        // A second, normally started screen gets the "About" title and loads page data containing
        // "About us" into its WebView.
        assertEquals("About", about.findViewById<Toolbar>(R.id.toolbar).title)
        assertTrue(shadowOf(about.findViewById<WebView>(R.id.aboutWebView)).lastLoadData.data.contains("About us"))

        tab.requireView().findViewById<TextView>(R.id.txtTermsConditions).performClick()
        // The terms link starts the same kind of page screen, and its title is "Terms and
        // Conditions".
        assertEquals("Terms and Conditions", started(main).first.findViewById<Toolbar>(R.id.toolbar).title)
    }

    @Test
    fun shareAndWhatsAppLeaveForTheOtherApps() {
        val main = launch()
        val rows = tab(main).requireView().findViewById<RecyclerView>(R.id.rvSettings)
        rows.tap(4)
        // Row 4 starts a chooser whose EXTRA_INTENT wraps the share intent. The text of that share
        // intent is app_share_link.
        val share = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(main.getString(R.string.app_share_link), share.getStringExtra(Intent.EXTRA_TEXT))

        rows.tap(3)
        // While the messaging package is not installed, row 3 only shows the install_whatsapp
        // dialog.
        assertEquals(main.getString(R.string.install_whatsapp), dialog()[1])
        shadowOf(main.packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        rows.tap(3)
        // Once the package is registered, the same row starts a view intent whose data begins with
        // the send link, a phone number and a text parameter.
        assertTrue(shadowOf(main).nextStartedActivity.dataString!!.startsWith("https://api.whatsapp.com/send?phone=966500000000&text="))
    }
}
