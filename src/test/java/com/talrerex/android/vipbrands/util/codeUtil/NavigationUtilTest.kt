/*
 * Checks how NavigationUtil reads app links and routes them. getDeeplinkparametersIfAvailable
 * returns a model, or null, and also sets the static navigationAvailable flag. navigateToDeeplink
 * starts MainActivity and leaves the model in GlobalApp under the key "deeplinkModel".
 */
package com.talrerex.android.vipbrands.util.codeUtil

import android.app.Activity
import android.net.Uri
import com.talrerex.android.vipbrands.GlobalApp
import com.talrerex.android.vipbrands.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** App links (https://www.shop.example/...) read into a DeeplinkModel and routed to a screen. */
@RunWith(RobolectricTestRunner::class)
class NavigationUtilTest {

    @Test
    fun linkPathAndQueryBecomeTheModel() {
        val model = NavigationUtil.getDeeplinkparametersIfAvailable(
            Uri.parse("https://www.shop.example/products?q=silk&mainCategoryId=1&categoryId=11&brandId=3&productId=7&id=5005"))!!

        assertEquals("/products", model.deeplinkAction)
        assertEquals("silk", model.searchQuery)
        // The id query parameter fills orderId, and every id is read as an Int.
        assertEquals(listOf(1, 11, 3, 7, 5005), listOf(model.mainCategoryId, model.categoryId, model.brandId, model.productId, model.orderId))
        assertTrue(NavigationUtil.navigationAvailable)

        // A non-numeric id leaves the field null instead of failing the whole parse.
        assertNull(NavigationUtil.getDeeplinkparametersIfAvailable(Uri.parse("https://www.shop.example/payment?id=abc"))!!.orderId)
        assertNull(NavigationUtil.getDeeplinkparametersIfAvailable(Uri.parse("https://www.shop.example/products?productId=abc"))!!.productId)
        // A link with no path gives no model at all and leaves navigationAvailable false.
        assertNull(NavigationUtil.getDeeplinkparametersIfAvailable(Uri.parse("https://www.shop.example")))
        assertFalse(NavigationUtil.navigationAvailable)
    }

    @Test
    fun cartLinkOpensMainOnTheShoppingBag() {
        // A plain Activity is enough as the source, since only the intent it starts is inspected.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val model = NavigationUtil.getDeeplinkparametersIfAvailable(Uri.parse("https://www.shop.example/account/cart"))

        assertTrue(NavigationUtil.navigateToDeeplink(model, activity))
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // The /account/cart path maps to the "Shopping Bag" navigation target.
        assertEquals("Shopping Bag", (GlobalApp.getData("deeplinkModel") as DeeplinkModel).navigationTarget)
    }
}
