/*
 * Sends named events through EventController and asserts that no log tag ending in _ERROR
 * appeared; per the class comment, such a tag marks a service dropping an event. The log is
 * cleared before each test, so dropped() sees only the lines that test produced.
 */
package com.talrerex.android.vipbrands.util.codeUtil

import androidx.preference.PreferenceManager
import com.talrerex.android.vipbrands.data.remote.model.product.Set
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/** Each event goes to Adjust, Firebase and Countly; EventController logs "<SERVICE>_ERROR" when one of them drops it. */
@RunWith(RobolectricTestRunner::class)
class EventControllerTest {

    /**
     * Each error log is formatted as "tag: message", so a failing assertion shows which service
     * failed and why.
     */
    private fun dropped() = ShadowLog.getLogs().filter { it.tag.endsWith("_ERROR") }.map { "${it.tag}: ${it.msg}" }

    @Before
    fun clearLog() {
        ShadowLog.clear()
    }

    @Test
    fun everyEventTheScreensSendReachesEachService() {
        listOf("Activated_App", "Add_Address_Info", "Add_Payment_Info", "Birthday", "CC_Payment", "COD_Payment", "COD_To_CC",
            "COD_To_CC_Start", "Gender", "Initiated_Checkout", "Language", "Login", "Order_Summary", "Purchased",
            "Remove_Item_Cart", "Shopping_Bag", "Signup", "View_Item_List", "Viewed_Content", "Wish_List", "Add_To_WishList")
            .forEach { EventController.sendEvent(it) }
        // Country and Search carry their parameters as EventModel pairs, and Search mixes a String
        // value with an Int value.
        EventController.sendEvent("Country", arrayListOf(EventModel("country", "kwt")))
        EventController.sendEvent("Search", arrayListOf(EventModel("term", "silk"), EventModel("value", 3)))

        assertEquals(emptyList<String>(), dropped())
    }

    @Test
    fun addToCartOfASignedInCustomerWithoutANameIsNotDropped() {
        // The preferences describe a signed-in customer with an apiKey, a customerId and an email
        // but no name.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("apiKey", "token").putInt("customerId", 1001).putString("email", "dana@shop.example").commit()

        EventController.sendAddToCartEvent("Add_To_Cart", Set(id = 1, tsoftId = 5001), "SAR", 890.0, 1)

        assertEquals(emptyList<String>(), dropped())
    }
}
