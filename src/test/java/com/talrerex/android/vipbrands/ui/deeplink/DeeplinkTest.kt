/*
 * Checks where web links to the shop end up. Each test builds a browsable VIEW intent and lets the
 * package manager pick the activity whose filter accepts it. It starts that activity and follows
 * every activity it launches in turn until the chain stops, then inspects the last screen.
 * NavigationUtil and GlobalApp keep link state for the whole process, so forgetTheLink resets it
 * after each test. A dynamic link is checked separately: Firebase link data is serialized into the
 * intent its host resolves to, and the hand-off to the splash screen is checked.
 */
package com.talrerex.android.vipbrands.ui.deeplink

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.firebase.dynamiclinks.internal.DynamicLinkData
import com.talrerex.android.vipbrands.GlobalApp
import com.talrerex.android.vipbrands.LaunchApp
import com.talrerex.android.vipbrands.LaunchApp.Companion.settle
import com.talrerex.android.vipbrands.LaunchApp.Companion.texts
import com.talrerex.android.vipbrands.ui.DeeplinkActivity
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop
import com.talrerex.android.vipbrands.ui.login.LoginActivity
import com.talrerex.android.vipbrands.ui.main.MainActivity
import com.talrerex.android.vipbrands.ui.product.ProductFragment
import com.talrerex.android.vipbrands.ui.productDetail.ProductDetailFragment
import com.talrerex.android.vipbrands.ui.splash.SplashActivity
import com.talrerex.android.vipbrands.ui.wishlist.WishListFragment
import com.talrerex.android.vipbrands.util.codeUtil.DeeplinkModel
import com.talrerex.android.vipbrands.util.codeUtil.NavigationUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A link opened on the device: Android hands it to the activity whose intent filter takes it, then the app routes it. */
@RunWith(RobolectricTestRunner::class)
class DeeplinkTest {

    /** A link the app did not finish with stays in process-wide state: later tests start without it. */
    @After
    fun forgetTheLink() {
        NavigationUtil.navigationAvailable = false
        GlobalApp.removeData("deeplinkModel")
    }

    /** The main screen's intent, when a link is followed only up to it. */
    private var toMain: Intent? = null

    /**
     * Returns the last activity opened. When openMain is false, it instead returns the activity
     * that asked for MainActivity and keeps that intent in toMain without starting it.
     */
    private fun follow(link: String, openMain: Boolean = true): Activity {
        // The app as an earlier start left it (English, Saudi Arabia), reaching no image host or Facebook.
        NavigationUtil.navigationAvailable = false
        CheckoutShop.launch()
        val app = CheckoutShop.app
        var intent: Intent? = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.packageName)
        // Resolving the intent as the system would picks the activity whose intent filter accepts
        // the URL; the !! fails the test when none declares one.
        intent!!.component = app.packageManager.resolveActivity(intent, 0)!!.activityInfo.let { ComponentName(it.packageName, it.name) }
        var screen: Activity? = null
        // Each pass opens one activity and takes the next intent it started; the loop ends when an
        // activity starts nothing more.
        while (intent != null) {
            if (!openMain && intent.component?.className == MainActivity::class.java.name) {
                toMain = intent
                return screen!!
            }
            screen = LaunchApp.open(intent)
            // Runs settle up to eight times, but only while no start is queued yet, because some
            // screens start the next one only after asynchronous work.
            repeat(8) { if (shadowOf(app).peekNextStartedActivity() == null) settle() }
            intent = shadowOf(app).nextStartedActivity
        }
        // Gives the final screen two seconds of queued work before callers look at it.
        settle(2000)
        return screen!!
    }

    private inline fun <reified T> shown(main: Activity) =
        (main as MainActivity).supportFragmentManager.fragments.filterIsInstance<T>().single { (it as androidx.fragment.app.Fragment).isVisible }

    @Test
    fun aWishListLinkOpensTheWishListTab() {
        val main = follow("https://www.shop.example/wishlist")
        shown<WishListFragment>(main)
        assertTrue(texts(main).contains("Sign in to see your wish list"))
    }

    @Test
    fun aLinkToNothingTheShopKnowsLandsOnHome() {
        // The chain is cut before MainActivity starts, so the route the app chose is read from the
        // stored DeeplinkModel instead of a screen.
        follow("https://www.shop.example/no-such-page", openMain = false)
        assertEquals(MainActivity::class.java.name, toMain?.component?.className)
        assertEquals("Home", (GlobalApp.getData("deeplinkModel") as DeeplinkModel).navigationTarget)
    }

    @Test
    fun aProductLinkOpensTheProduct() {
        val detail = shown<ProductDetailFragment>(follow("https://www.shop.example/canvas-tote"))
        assertTrue(texts(detail.requireView()).contains("Explore all Fjord products"))
    }

    @Test
    fun aCategoryLinkOpensItsProducts() {
        val list = shown<ProductFragment>(follow("https://www.shop.example/watches"))
        assertTrue(texts(list.requireView()).containsAll(listOf("Chronograph Watch", "Minimal Steel Watch")))
    }

    @Test
    fun aPaymentLinkAsksASignedOutCustomerToSignInFirst() {
        // The id query parameter must arrive on the login screen as the integer extra orderId,
        // along with both flags.
        val login = follow("https://www.shop.example/payment?id=42")
        assertTrue(login is LoginActivity)
        assertEquals(42, login.intent.getIntExtra("orderId", 0))
        assertTrue(login.intent.getBooleanExtra("fromNotification", false) && login.intent.getBooleanExtra("codToCc", false))
    }

    @Test
    fun aDynamicLinkIsOpenedThroughTheLaunchScreen() {
        LaunchApp.fresh()
        val data = DynamicLinkData("https://link.shop.example/w", "https://www.shop.example/wishlist", 0, 0L, Bundle(), null)
        // The link's host leads Android to DeeplinkActivity.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://link.shop.example/w"))
        val target = CheckoutShop.app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        assertEquals(DeeplinkActivity::class.java.name, target.name)
        intent.setClassName(target.packageName, target.name)
        // Stores the link data under the extra key the Firebase Dynamic Links library reads it
        // from.
        SafeParcelableSerializer.serializeToIntentExtra(data, intent, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA")
        val link = Robolectric.buildActivity(DeeplinkActivity::class.java, intent).setup().get()
        settle()
        val next = shadowOf(link).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, next.component?.className)
        // The splash screen gets the long link as its data, not the short one that was opened, and
        // the link activity finishes.
        assertEquals(Uri.parse("https://www.shop.example/wishlist"), next.data)
        assertTrue(link.isFinishing)
    }
}
