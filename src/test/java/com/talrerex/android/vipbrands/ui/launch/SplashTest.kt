/*
 * Starts the splash activity from the launcher intent after fresh() resets the app, and lets three
 * and a half seconds of its work run. It then checks where the app goes next and what it stored.
 * Stored state includes cargo and country rows in Room, the discount text in preferences, and a
 * cleared session when the saved one has expired. The update tests change the platform info the
 * shared test server returns at init and restore it in finally, because every later test reads the
 * same JSON object.
 */
package com.talrerex.android.vipbrands.ui.launch

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.talrerex.android.vipbrands.LaunchApp.Companion.fresh
import com.talrerex.android.vipbrands.LaunchApp.Companion.settle
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.TestShop
import com.talrerex.android.vipbrands.data.local.roomDatabase.AppDatabase
import com.talrerex.android.vipbrands.ui.main.MainActivity
import com.talrerex.android.vipbrands.ui.selectCountryLanguage.SelectCountryLanguageActivity
import com.talrerex.android.vipbrands.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The launch screen from the launcher intent, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SplashTest {

    /**
     * Getters, so each read uses the application of the currently running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    @Before
    fun setUp() = fresh()

    private fun launch(): Activity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
        // 3.5 seconds covers the splash delay before it opens the next screen.
        settle(3500)
        return splash
    }

    @Test
    fun savedCountryCachesInitAndOpensMainAfterThreeSeconds() {
        prefs.edit().putString("country", "are").putString("language", "en").commit()
        launch()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        val dao = AppDatabase.getInstance(app)!!.appDao()
        // The init response must have been cached locally: cargo settings and the countries in the
        // server's order.
        assertEquals(300, dao.getCargo()[0].colFree)
        assertEquals(listOf("sau", "are", "kwt", "qat", "bhr"), dao.getAllCountry().map { it.colCountyCode3 })
        assertEquals("5% off when you pay by card", prefs.getString("discountRate", null))
    }

    @Test
    fun noSavedCountryOpensTheCountryScreen() {
        val splash = launch()
        assertEquals(SelectCountryLanguageActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun expiredSessionClearsTheLoginButKeepsCountryAndLanguage() {
        // The saved expiry has passed, so launch must drop apiKey and customerId but keep country,
        // language and the remembered email.
        prefs.edit().putString("apiKey", "old").putInt("customerId", 1001).putString("expireDate", "01.01.2020")
            .putString("country", "are").putString("language", "ar").putString("rememberEmail", "dana@shop.example").commit()
        launch()
        assertNull(prefs.getString("apiKey", null))
        assertEquals(0, prefs.getInt("customerId", 0))
        assertEquals(listOf("are", "ar", "dana@shop.example"), listOf("country", "language", "rememberEmail").map { prefs.getString(it, null) })
    }

    @Test
    fun aLaterVersionOffersAnUpdateAndClosingTheOfferGoesOn() {
        val platform = TestShop.server.store.init.getAsJsonObject("platformInfo")
        // A lastVersion above the app's makes the splash offer an update before moving on; finally
        // restores the old value.
        platform.addProperty("lastVersion", "3.5.0")
        try {
            prefs.edit().putString("country", "sau").commit()
            launch()
            // Nothing starts while the offer is open; closing it resumes the launch, which again
            // needs the splash delay.
            assertNull(shadowOf(app).nextStartedActivity)
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.lytClose).performClick()
            settle(3500)
            assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        } finally {
            platform.addProperty("lastVersion", "3.4.0")
        }
    }

    @Test
    fun forcedUpdateStopsTheLaunch() {
        val platform = TestShop.server.store.init.getAsJsonObject("platformInfo")
        // forceUpdate stops the launch entirely: the dialog shows the force-update message and no
        // activity starts.
        platform.addProperty("forceUpdate", true)
        try {
            prefs.edit().putString("country", "sau").commit()
            launch()
            assertNull(shadowOf(app).nextStartedActivity)
            val dialog = ShadowDialog.getLatestDialog()
            assertEquals(app.getString(R.string.forceUpdateMessage), dialog.findViewById<TextView>(R.id.txtMessage).text.toString())
        } finally {
            platform.addProperty("forceUpdate", false)
        }
    }
}
