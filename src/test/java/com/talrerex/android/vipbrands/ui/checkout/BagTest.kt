/*
 * Exercises the bag tab of MainActivity with Robolectric, for a signed-in customer whose bag lines
 * are held by the test shop server and for a guest whose rows sit in the app's local database.
 * Each test launches the main screen, signs in when a customer is used, and reaches the bag
 * through bagTab. bagTab fails if the tab did not route to the expected full or empty fragment.
 * Prices, shipping text, coupons and removals are then read back from the fragment's views, the
 * server-side customer, the local bag or the preferences.
 */
package com.talrerex.android.vipbrands.ui.checkout

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.talrerex.android.vipbrands.LaunchApp.Companion.settle
import com.talrerex.android.vipbrands.LaunchApp.Companion.texts
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.bagTab
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.customer
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.dialog
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.guestBag
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.launch
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.localBag
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.prefs
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.press
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.rows
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.signIn
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.store
import com.talrerex.android.vipbrands.ui.productDetail.ProductDetailFragment
import com.talrerex.android.vipbrands.ui.shopping.shoppingEmpty.ShoppingBagEmptyFragment
import com.talrerex.android.vipbrands.ui.shopping.shoppingFull.ShoppingBagFullFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The bag tab: the signed-in bag from the server, the guest bag from the phone, the empty bag, coupons. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h3000dp")
class BagTest {

    private fun text(bag: ShoppingBagFullFragment, id: Int) = bag.requireView().findViewById<TextView>(id).text.toString()

    /**
     * Types the code, taps apply and settles, so the discount is on screen when the caller
     * asserts.
     */
    private fun coupon(bag: ShoppingBagFullFragment, code: String) {
        bag.requireView().findViewById<EditText>(R.id.edtCoupon).setText(code)
        bag.requireView().findViewById<View>(R.id.txtApply).performClick()
        settle()
    }

    @Test
    fun signedInBagShowsTotalsAndShippingAndChangesQuantity() {
        // Product 16 without a size gives one bag line of quantity 1.
        val c = customer(true, 16 to null)
        val main = launch()
        signIn(c)
        val bag = bagTab<ShoppingBagFullFragment>(main)
        val row = rows(bag.requireView().findViewById(R.id.rvShoppingBag)).single()
        assertTrue(texts(row).containsAll(listOf("Velvet Matte Lipstick", "133 SAR", "140 SAR")))
        assertEquals("140 SAR", text(bag, R.id.txtSubTotal))
        // The free-shipping limit follows from these numbers: 140 SAR plus the 160 SAR still
        // missing is 300 SAR.
        assertEquals("Add 160 SAR more for free shipping.", text(bag, R.id.cargoTitle))

        // Spinner index 2 is quantity 3, which the server line shows below. 3 times 140 is 420
        // SAR, which passes the 300 SAR limit, so shipping becomes free.
        row.findViewById<Spinner>(R.id.spQty).setSelection(2)
        settle()

        assertEquals(3, c.bag.single().qty)
        assertEquals("420 SAR", text(bag, R.id.txtSubTotal))
        assertEquals("Your order ships for free.", text(bag, R.id.cargoTitle))

        row.findViewById<View>(R.id.linearItemView).performClick()
        settle()
        // Tapping the row opens the product detail for product 16 inside the main screen's
        // fragments.
        assertEquals(16, main.supportFragmentManager.fragments.filterIsInstance<ProductDetailFragment>().single().product?.id)
    }

    @Test
    fun itemsMoveToTheWishListAndTheLastRemovedLeavesTheBagEmpty() {
        // Product 3 in size 3 is stored as size option 303 (100 times the product, plus the size),
        // and product 7 has no size.
        val c = customer(true, 3 to 3, 7 to null)
        val main = launch()
        signIn(c)
        val bag = bagTab<ShoppingBagFullFragment>(main)
        assertTrue(texts(bag.requireView().findViewById<View>(R.id.countdown)).contains("Limited time offer"))
        assertEquals("1510 SAR", text(bag, R.id.txtSubTotal))

        rows(bag.requireView().findViewById(R.id.rvShoppingBag))[1].findViewById<Button>(R.id.btnAddWishList).performClick()
        settle()
        assertEquals(listOf(7), c.wishList.map { it.product })
        assertEquals(listOf(3), c.bag.map { it.product })
        // Moving product 7 takes 1510 down to 1200, so that line was worth 310 SAR.
        assertEquals("1200 SAR", text(bag, R.id.txtSubTotal))

        rows(bag.requireView().findViewById(R.id.rvShoppingBag))[0].findViewById<Button>(R.id.btnCancel).performClick()
        // Removing the last line must both empty the server bag and swap the bag tab to the empty
        // fragment.
        settle(1500)
        assertTrue(c.bag.isEmpty())
        assertTrue(main.supportFragmentManager.fragments.last() is ShoppingBagEmptyFragment)
    }

    @Test
    fun guestBagComesFromThePhoneAndLosesARemovedItem() {
        val main = launch()
        // Guest rows must be added after launch, and no sign-in happens, so the bag is read from
        // the local database. Option "103" follows the same product times 100 plus size scheme,
        // and "null" means no size.
        guestBag(7, "null")
        guestBag(1, "103")
        val bag = bagTab<ShoppingBagFullFragment>(main)
        assertTrue(rows(bag.requireView().findViewById(R.id.rvShoppingBag)).flatMap { texts(it) }.containsAll(listOf("Silk Wrap Dress", "M", "Canvas Tote")))
        assertEquals("1200 SAR", text(bag, R.id.txtSubTotal))
        // Under the bag, products related to those in it.
        assertTrue(texts(bag.requireView().findViewById<View>(R.id.rvSuggestedList)).contains("Linen Midi Dress"))

        val tote = rows(bag.requireView().findViewById(R.id.rvShoppingBag)).first { "Canvas Tote" in texts(it) }
        tote.findViewById<Button>(R.id.btnCancel).performClick()
        settle()

        assertEquals(listOf(1), localBag.map { it.productId })
        // The tote was product 7, and removing it takes 1200 down to 890 SAR, the price of product
        // 1 alone. Only the local row of product 1 remains.
        assertEquals("890 SAR", text(bag, R.id.txtSubTotal))
    }

    @Test
    fun anEmptyBagLeadsBackToTheProducts() {
        val main = launch()
        val empty = bagTab<ShoppingBagEmptyFragment>(main)
        // The empty bag is given extra time here before its button is tapped.
        settle(600)
        empty.requireView().findViewById<Button>(R.id.btnGoToProduct).performClick()
        settle()
        assertEquals(R.id.navigation_home, main.findViewById<BottomNavigationView>(R.id.bottomBar).selectedItemId)
    }

    @Test
    fun aCouponLowersTheTotalUntilItIsRemoved() {
        val c = customer(true, 1 to 3)
        val main = launch()
        signIn(c)
        val bag = bagTab<ShoppingBagFullFragment>(main)

        coupon(bag, "WELCOME10")
        // take(2) reads the code and its description, the first two texts of the layout that
        // replaces the coupon field.
        assertEquals(listOf("WELCOME10", "10% discount applied"), texts(bag.requireView().findViewById<View>(R.id.couponRemoveLayout)).take(2))
        // 10% of 890 SAR is 89 SAR, which leaves 801 SAR.
        assertEquals("- 89 SAR", text(bag, R.id.txtDiscount))
        assertEquals("801 SAR", text(bag, R.id.txtSubTotal))
        // The applied code is also kept in the default preferences under couponCode, and removing
        // it clears that key.
        assertEquals("WELCOME10", prefs.getString("couponCode", null))

        bag.requireView().findViewById<View>(R.id.txtRemove).performClick()
        assertEquals("Do you want to remove the coupon?", dialog()[0])
        // btnContinueShopping is the button that confirms the removal in this dialog, as the
        // cleared preference and the full total show.
        press(R.id.btnContinueShopping)
        assertNull(prefs.getString("couponCode", null))
        assertEquals("890 SAR", text(bag, R.id.txtSubTotal))
        assertEquals(View.VISIBLE, bag.requireView().findViewById<View>(R.id.couponLayout).visibility)
    }

    @Test
    fun anUnknownCouponIsRefused() {
        val c = customer(true, 1 to 3)
        val main = launch()
        signIn(c)
        val bag = bagTab<ShoppingBagFullFragment>(main)
        coupon(bag, "NOPE")
        // Index 1 is the dialog's message text. The refused code leaves the remove layout hidden
        // and the total unchanged.
        assertEquals("Coupon code \"NOPE\" is not valid", dialog()[1])
        assertEquals(View.GONE, bag.requireView().findViewById<View>(R.id.couponRemoveLayout).visibility)
        assertEquals("890 SAR", text(bag, R.id.txtSubTotal))
    }

    @Test
    fun thePredefinedCouponAppliesByItself() {
        // The property is put on the shared store before launch so the app picks it up on start.
        // The finally block removes it even if an assert fails, so later tests see no predefined
        // coupon.
        store.init.addProperty("preDefinedCoupon", "SAVE50")
        try {
            val c = customer(true, 1 to 3)
            val main = launch()
            signIn(c)
            val bag = bagTab<ShoppingBagFullFragment>(main)
            assertEquals(listOf("SAVE50", "50SAR discount applied"), texts(bag.requireView().findViewById<View>(R.id.couponRemoveLayout)).take(2))
            // A fixed 50 SAR comes off 890 SAR, which gives 840 SAR.
            assertEquals("840 SAR", text(bag, R.id.txtSubTotal))
        } finally {
            store.init.remove("preDefinedCoupon")
        }
    }

    @Test
    fun aGuestCouponIsCheckedAgainstTheProductsOnThePhone() {
        val main = launch()
        guestBag(7, "null")
        val bag = bagTab<ShoppingBagFullFragment>(main)
        // With no sign-in, SAVE50 is checked against the product in the local bag: 310 SAR less 50
        // SAR is 260 SAR.
        coupon(bag, "SAVE50")
        assertEquals("- 50 SAR", text(bag, R.id.txtDiscount))
        assertEquals("260 SAR", text(bag, R.id.txtSubTotal))
    }
}
