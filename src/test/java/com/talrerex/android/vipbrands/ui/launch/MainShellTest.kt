/*
 * Exercises the main activity's shell against the shared test shop. Covered are the bottom tabs
 * with their own back stacks, the bag and wish-list badges, the three-level category drawer and
 * the home pager. Also covered are the offline warning, the birthday and profile prompts and the
 * country and language screen. Small helpers pick a tab, click a list row by its text, or return
 * the one visible fragment in the main container; each runs settle so the UI has caught up. Tests
 * that change the shared store's categories undo it in finally, so later tests see the original
 * shop.
 */
package com.talrerex.android.vipbrands.ui.launch

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.talrerex.android.vipbrands.LaunchApp
import com.talrerex.android.vipbrands.LaunchApp.Companion.reopen
import com.talrerex.android.vipbrands.LaunchApp.Companion.settle
import com.talrerex.android.vipbrands.LaunchApp.Companion.texts
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.TestShop
import com.talrerex.android.vipbrands.ui.account.AccountShop.customer
import com.talrerex.android.vipbrands.ui.account.AccountShop.dialog
import com.talrerex.android.vipbrands.ui.account.AccountShop.launch
import com.talrerex.android.vipbrands.ui.account.AccountShop.prefs
import com.talrerex.android.vipbrands.ui.account.AccountShop.signIn
import com.talrerex.android.vipbrands.ui.account.AccountShop.started
import com.talrerex.android.vipbrands.ui.home.HomeFragment
import com.talrerex.android.vipbrands.ui.main.MainActivity
import com.talrerex.android.vipbrands.ui.product.ProductFragment
import com.talrerex.android.vipbrands.ui.productDetail.ProductDetailFragment
import com.talrerex.android.vipbrands.ui.search.SearchFragment
import com.talrerex.android.vipbrands.ui.selectCountryLanguage.SelectCountryLanguageActivity
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import shopserver.BagLine
import shopserver.Category

/** The main screen's shell: tabs, badges, the category drawer, the home page's prompts, the country screen. */
@RunWith(RobolectricTestRunner::class)
class MainShellTest {

    /**
     * Setting selectedItemId runs the bar's selection listener as a tap would.
     */
    private fun MainActivity.tab(id: Int) {
        findViewById<BottomNavigationView>(R.id.bottomBar).selectedItemId = id
        settle()
    }

    /**
     * Only rows currently laid out as children are searched; first throws NoSuchElementException
     * when none shows the text.
     */
    private fun RecyclerView.tap(text: String) {
        (0 until childCount).map(::getChildAt).first { texts(it).contains(text) }.performClick()
        settle()
    }

    /**
     * single fails unless exactly one visible fragment sits in the main container.
     */
    private fun MainActivity.shown() = supportFragmentManager.fragments.single { it.isVisible && it.id == R.id.containerMaster }

    @Test
    fun eachTabKeepsItsScreensAndBackReturnsToTheTabBefore() {
        val main = launch()
        // The first home grid row opens a product list on the home tab.
        main.findViewById<RecyclerView>(R.id.rvSubCategoryList).getChildAt(0).performClick()
        settle()
        assertTrue(main.shown() is ProductFragment)

        main.tab(R.id.navigation_search)
        assertTrue(main.shown() is SearchFragment)
        // Tapped again a few seconds later, the tab shown stays as it is.
        settle(5000)
        main.tab(R.id.navigation_search)
        assertTrue(main.shown() is SearchFragment)
        // Back from the search tab returns to the home tab's product list, not to its root, and
        // the bar's selection follows. A second back then reaches home.
        main.onBackPressed()
        settle()
        assertTrue(main.shown() is ProductFragment)
        assertEquals(R.id.navigation_home, main.findViewById<BottomNavigationView>(R.id.bottomBar).selectedItemId)
        main.onBackPressed()
        settle()
        assertTrue(main.shown() is HomeFragment)
    }

    @Test
    @Config(qualifiers = "w411dp-h3000dp")
    fun theHomePageHasAPagePerMainCategoryAndACardsAddToBagAsksForASize() {
        // The tall screen qualifier lets the grid lay out enough rows that the wanted card is one
        // of its children.
        val main = launch()
        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(listOf("Women", "Men", "Beauty"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it).toString() })
        val grid = main.findViewById<RecyclerView>(R.id.rvSubCategoryList)
        (0 until grid.childCount).map(grid::getChildAt).first { "Silk Wrap Dress" in texts(it) }.findViewById<View>(R.id.btnAddToCart).performClick()
        settle()
        // Add to bag on a card with sizes opens that product's detail and a size picker instead of
        // adding at once.
        assertEquals(1, (main.shown() as ProductDetailFragment).product!!.id)
        val sizes = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvSize)
        assertEquals(listOf("S", "M", "L"), (0 until sizes.childCount).flatMap { texts(sizes.getChildAt(it)) })
    }

    @Test
    fun losingTheConnectionShowsAWarning() {
        val main = launch()
        // With no active network, the connectivity broadcast reaches the app as a lost connection.
        shadowOf(main.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        main.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        settle()
        assertEquals(listOf(main.getString(R.string.warning), main.getString(R.string.ok)), dialog())
    }

    @Test
    fun badgesShowTheBagsQuantityUpTo99AndTheWishListsSize() {
        val lina = customer()
        // Quantities 120 and 30 sum to 150, which the bag badge caps as 99+; the two wish-list
        // lines show as 2.
        lina.bag += listOf(BagLine(TestShop.server.store.nextId(), 6, null, 120), BagLine(TestShop.server.store.nextId(), 7, null, 30))
        lina.wishList += listOf(BagLine(TestShop.server.store.nextId(), 12), BagLine(TestShop.server.store.nextId(), 13))
        signIn(launch(), lina.email, "secret789")
        // Badges are read after reopen, so they reflect the signed-in session from its start.
        val main = reopen()
        assertEquals(listOf("99+", "2"), listOf(main.shoppingBagBadgeView, main.wishlistBadgeView).map {
            it!!.findViewById<TextView>(R.id.notificationsBadgeTextView).text.toString()
        })
    }

    @Test
    fun theDrawerLeadsThroughThreeLevelsOfCategoriesToAProductList() {
        val categories = TestShop.server.store.categories
        // Adds a third-level category under category 11 so the drawer has a third list; finally
        // removes it by its id 111.
        categories += Category(111, 11, mapOf("en" to "Maxi Dresses", "ar" to "فساتين طويلة"))
        try {
            val main = launch()
            main.findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(GravityCompat.START, false)
            settle()
            main.findViewById<RecyclerView>(R.id.rvNavCategoryList).tap("Women")
            main.findViewById<RecyclerView>(R.id.rvSubCategory).tap("Dresses")
            val third = main.findViewById<RecyclerView>(R.id.rvSecondSubCategory)
            assertEquals(listOf("ALL", "Maxi Dresses"), (0 until third.childCount).flatMap { texts(third.getChildAt(it)) })
            // ALL opens the product list of parent category 11 itself, whose products load
            // asynchronously.
            third.tap("ALL")
            val list = main.shown() as ProductFragment
            assertEquals(11, list.requireArguments().getInt("categoryId"))
            settle(1000)
            assertTrue(texts(list.requireView()).containsAll(listOf("Silk Wrap Dress", "Linen Midi Dress")))
        } finally {
            categories.removeIf { it.id == 111 }
        }
    }

    @Test
    fun aCustomerWithoutBirthDateIsAskedForItAndNextTimeForTheGender() {
        // Gender is cleared too: the birth date is asked for first, and the gender only on the
        // next reopen.
        val lina = customer().apply { gender = null }
        signIn(launch(), lina.email, "secret789")
        reopen()
        val prompt = ShadowDialog.getLatestDialog()
        // Saving with no date picked must show the warning and keep the prompt open.
        prompt.findViewById<Button>(R.id.btnSave).performClick()
        assertTrue(prompt.findViewById<View>(R.id.txtWarning).isShown)
        prompt.findViewById<View>(R.id.lytBirthdate).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run {
            // DatePicker months count from 0, so month 4 is stored as 1990-05-04, both on the
            // server and in preferences.
            updateDate(1990, 4, 4)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        settle()
        prompt.findViewById<Button>(R.id.btnSave).performClick()
        settle()
        assertEquals(listOf("1990-05-04", "1990-05-04"), listOf(lina.birthDate, prefs().getString("birthDate", null)))

        reopen()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnMale).performClick()
        settle()
        assertEquals(listOf("m", "m"), listOf(lina.gender, prefs().getString("gender", null)))
    }

    @Test
    fun onTheBirthdayTheHomePageGreetsOnce() {
        // A birth date 36 years before today shares today's month and day.
        val lina = customer().apply { birthDate = LocalDate.now().minusYears(36).toString() }
        signIn(launch(), lina.email, "secret789")
        reopen()
        assertEquals("Happy birthday, Lina!", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.txtHappyBirthday).text.toString())
        // A second reopen that adds no dialog shows the greeting appears only once.
        val shown = ShadowDialog.getShownDialogs().size
        reopen()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun theAccountTabsCountryScreenSavesLanguageAndNationality() {
        val lina = customer()
        val main = launch()
        // The first row of the account tab's settings list opens the country screen.
        signIn(main, lina.email, "secret789").requireView().findViewById<RecyclerView>(R.id.rvSettings)
            .findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val screen = started(main).first as SelectCountryLanguageActivity
        // Picks the Arabic button and the country at index 1; both the saved country code and the
        // customer's nationality follow from that choice.
        LaunchApp.choose(screen, screen.buttonArabic, 1)
        assertEquals(listOf("ar", "are"), listOf(prefs().getString("language", null), prefs().getString("country", null)))
        assertEquals(229, lina.nationality)
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // Changing only the language keeps the nationality chosen before.
        val again = Robolectric.buildActivity(SelectCountryLanguageActivity::class.java).setup().get()
        settle()
        again.buttonArabicEn.performClick()
        again.findViewById<Button>(R.id.btnApply).performClick()
        settle()
        assertEquals(229, lina.nationality)
    }
}
