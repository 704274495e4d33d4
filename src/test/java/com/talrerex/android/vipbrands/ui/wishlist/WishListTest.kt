/*
 * Robolectric tests of the wish list tab on the main screen. Most tests start from wishListOf,
 * which signs in a customer whose wish list holds the given product numbers and selects the wish
 * list tab. They then use row() to find a list row by its text, click the row or one of its
 * buttons, and call settle() before asserting. Results are checked both in the on-screen texts and
 * on the Customer object, whose wishList and bag the tests read directly. The last test never
 * signs in.
 */
package com.talrerex.android.vipbrands.ui.wishlist

import android.view.View
import android.view.WindowManager
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.talrerex.android.vipbrands.LaunchApp.Companion.settle
import com.talrerex.android.vipbrands.LaunchApp.Companion.texts
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop
import com.talrerex.android.vipbrands.ui.login.LoginActivity
import com.talrerex.android.vipbrands.ui.main.MainActivity
import com.talrerex.android.vipbrands.ui.productDetail.ProductDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import shopserver.BagLine
import shopserver.Customer

@RunWith(RobolectricTestRunner::class)
class WishListTest {

    /** The main screen of a customer whose wish list holds these products, on the wish list tab. */
    private fun wishListOf(vararg products: Int): Pair<MainActivity, Customer> {
        val main = CheckoutShop.launch()
        val customer = CheckoutShop.customer()
        // Each product number becomes a BagLine with a fresh id from the store, and all of them
        // are added before signIn is called.
        products.forEach { customer.wishList += BagLine(CheckoutShop.store.nextId(), it) }
        CheckoutShop.signIn(customer)
        main.findViewById<BottomNavigationView>(R.id.bottomBar).selectedItemId = R.id.navigation_wishlist
        settle()
        return main to customer
    }

    /**
     * Only the RecyclerView's current child views are searched, so the row must be laid out.
     * single throws when no row, or more than one row, contains the title, so this also checks
     * that titles are unique in the list.
     */
    private fun row(main: MainActivity, title: String): View =
        main.findViewById<RecyclerView>(R.id.rvWishList).let { list ->
            (0 until list.childCount).map(list::getChildAt).single { texts(it).contains(title) }
        }

    @Test
    fun theTabListsTheWishedProductsAndOpensOne() {
        // As the assertions below show, products 7 and 12 appear as the Canvas Tote and the
        // Chronograph Watch.
        val (main, _) = wishListOf(7, 12)
        // These are a row's first three texts in view order: the brand name, the title and the
        // price in SAR.
        assertEquals(listOf("Fjord", "Canvas Tote", "294 SAR"), texts(row(main, "Canvas Tote")).take(3))
        assertTrue(texts(row(main, "Chronograph Watch")).contains("Dune and Co"))
        // Below the list, the products the shop suggests with it: related ones, not the wished ones again.
        assertTrue(texts(main).contains("You may also like"))
        val suggested = texts(main.findViewById<RecyclerView>(R.id.rvSuggestedList))
        // The suggestions must include a related product and must leave out a product that is
        // already wished.
        assertTrue(suggested.contains("Quilted Shoulder Bag") && !suggested.contains("Canvas Tote"))

        row(main, "Chronograph Watch").performClick()
        settle()
        // single fails if the click opened no detail fragment or stacked a second one.
        val detail = main.supportFragmentManager.fragments.filterIsInstance<ProductDetailFragment>().single()
        assertTrue(texts(detail.requireView()).contains("Explore all Dune and Co products"))
    }

    @Test
    fun unlikingTheLastItemEmptiesTheListAndReportsIt() {
        val (main, customer) = wishListOf(7)
        // The log is cleared after setup, so the check below sees only what the unlike click
        // logged.
        ShadowLog.clear()
        row(main, "Canvas Tote").findViewById<Button>(R.id.btnWishUnlike).performClick()
        settle()
        assertTrue(customer.wishList.isEmpty())
        assertTrue(texts(main).contains("Your wish list is empty"))
        // No analytics service dropped the Wish_List event with an exception.
        assertTrue(ShadowLog.getLogs().none { it.tag.endsWith("_ERROR") })
    }

    @Test
    fun addingAProductWithoutSizesMovesItToTheBag() {
        val (main, customer) = wishListOf(7)
        row(main, "Canvas Tote").findViewById<Button>(R.id.btnWishAddToCart).performClick()
        settle()
        // Product 7 has no sizes, so one click does three things: it makes one bag line for
        // product 7, removes the wish entry and moves the bottom bar to the bag tab.
        assertEquals(listOf(7), customer.bag.map { it.product })
        assertTrue(customer.wishList.isEmpty())
        assertEquals(R.id.navigation_shopping_bag, main.findViewById<BottomNavigationView>(R.id.bottomBar).selectedItemId)
    }

    @Test
    fun addingAProductWithSizesOpensItToChooseOne() {
        // Product 1 has sizes, so nothing moves to the bag; the detail screen opens with the size
        // picker instead.
        val (main, customer) = wishListOf(1)
        row(main, "Silk Wrap Dress").findViewById<Button>(R.id.btnWishAddToCart).performClick()
        settle()
        assertTrue(customer.wishList.isEmpty() && customer.bag.isEmpty())
        val detail = main.supportFragmentManager.fragments.filterIsInstance<ProductDetailFragment>().single()
        assertTrue(texts(detail.requireView()).containsAll(listOf("Explore all Aurora products", "Select size")))
    }

    @Test
    fun signedOutTheTabAsksToSignIn() {
        val main = CheckoutShop.launch()
        main.findViewById<BottomNavigationView>(R.id.bottomBar).selectedItemId = R.id.navigation_wishlist
        settle()
        assertTrue(texts(main).contains("Sign in to see your wish list"))
        // The window must not carry FLAG_NOT_TOUCHABLE, or the sign-in button below could not take
        // the tap.
        assertEquals(0, main.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        main.findViewById<Button>(R.id.btnWishListLogout).performClick()
        // Robolectric records the intents an activity starts; the next one recorded must target
        // LoginActivity.
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }
}
