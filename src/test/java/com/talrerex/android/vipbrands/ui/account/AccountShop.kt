package com.talrerex.android.vipbrands.ui.account

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import androidx.preference.PreferenceManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.talrerex.android.vipbrands.LaunchApp
import com.talrerex.android.vipbrands.LaunchApp.Companion.settle
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.TestShop
import com.talrerex.android.vipbrands.ui.login.LoginActivity
import com.talrerex.android.vipbrands.ui.main.MainActivity
import com.talrerex.android.vipbrands.ui.selectCountryLanguage.SelectCountryLanguageActivity
import com.talrerex.android.vipbrands.util.codeUtil.BaseUtil
import com.talrerex.android.vipbrands.util.codeUtil.NavigationUtil
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity.IntentForResult
import org.robolectric.shadows.ShadowDialog
import shopserver.Address
import shopserver.Customer

/** The account screens as a user reaches them: from the launcher, through the account tab. */
object AccountShop {
    private var count = 0

    fun prefs() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    /** A customer of the shop with its own e-mail and a delivery address in Riyadh. */
    fun customer(): Customer {
        val store = TestShop.server.store
        val c = Customer(store.nextId(), "lina${++count}.${System.nanoTime()}@shop.example", "secret789", "Lina", "Test",
            gender = "f", phoneCode = "+966", phone = "+966+50${(1000000..9999999).random()}", nationality = 195)
        c.addresses += Address(store.nextId(), "Lina", "Test", "7 Olaya Street", 195, 1951, 19511, "+966", c.phone, true)
        synchronized(store) { store.customers += c }
        return c
    }

    /** The launcher, then English and the first country (Saudi Arabia), up to the main screen. */
    fun launch(): MainActivity {
        LaunchApp.fresh()
        screens.clear()
        BaseUtil.countries = null
        NavigationUtil.navigationAvailable = false
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var screen: Activity? = null
        while (intent != null) {
            screen = LaunchApp.open(intent)
            if (screen is SelectCountryLanguageActivity) {
                LaunchApp.choose(screen, screen.buttonArabicEn, 0)
            }
            intent = shadowOf(app).nextStartedActivity
        }
        return screen as MainActivity
    }

    fun tab(main: MainActivity): AccountFragment {
        main.findViewById<BottomNavigationView>(R.id.bottomBar).selectedItemId = R.id.navigation_my_account
        settle()
        return main.supportFragmentManager.fragments.filterIsInstance<AccountFragment>().single()
    }

    private val screens = HashMap<Activity, ActivityController<out Activity>>()

    /** The screen the given one started last, and how it was started. */
    fun started(from: Activity): Pair<Activity, IntentForResult> {
        val next = shadowOf(from).nextStartedActivityForResult
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(next.intent.component!!.className) as Class<Activity>, next.intent).setup()
        screens[screen.get()] = screen
        settle(3500)
        return screen.get() to next
    }

    /** The screen comes to the front again, as when the one above it closes. */
    fun comeBack(screen: Activity) {
        screens.getValue(screen).pause().resume()
        settle()
    }

    /** Hands the finished screen's result back to the screen that started it. */
    fun backTo(from: Activity, how: IntentForResult, screen: Activity) {
        assertTrue(screen.isFinishing)
        shadowOf(from).receiveResult(how.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        settle()
    }

    /** Signs in from the signed-out account tab, which shows the customer afterwards. */
    fun signIn(main: MainActivity, email: String, password: String): AccountFragment {
        val tab = tab(main)
        tab.requireView().findViewById<Button>(R.id.btnAccountSignIn).performClick()
        val (login, how) = started(main)
        login as LoginActivity
        login.findViewById<EditText>(R.id.edtEmail).setText(email)
        login.findViewById<EditText>(R.id.edtPassword).setText(password)
        login.findViewById<Button>(R.id.btnLogin).performClick()
        settle()
        backTo(main, how, login)
        return tab
    }

    /** The texts of the dialog on top, if one is showing. */
    fun dialog(): List<String> =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let(LaunchApp::texts) ?: emptyList()
}
