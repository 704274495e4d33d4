/*
 * Robolectric tests for browsing: the Dresses category list, the filter, product detail, sizes and
 * bag, reviews, and the search tab, all against the shared server. Each test restarts the app with
 * fresh state and fixed country and language. It then reaches a screen through start() and the
 * opener helpers, and calls settle() after each action so network and database work lands before
 * assertions. Activities that main or another screen only records as started are built from their
 * intents with Robolectric. returnResult hands a filter's result back to main by hand. The
 * size-grid test builds a SizeAdapter on its own grid without the app.
 */
package com.talrerex.android.vipbrands.ui.browse

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.talrerex.android.vipbrands.LaunchApp
import com.talrerex.android.vipbrands.LaunchApp.Companion.settle
import com.talrerex.android.vipbrands.LaunchApp.Companion.texts
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.TestShop
import com.talrerex.android.vipbrands.data.NetworkModule
import com.talrerex.android.vipbrands.data.local.roomDatabase.AppDatabase
import com.talrerex.android.vipbrands.event.CustomItemClickListener
import com.talrerex.android.vipbrands.ui.allReview.AllReviewActivity
import com.talrerex.android.vipbrands.ui.filter.FilterActivity
import com.talrerex.android.vipbrands.ui.login.LoginActivity
import com.talrerex.android.vipbrands.ui.main.MainActivity
import com.talrerex.android.vipbrands.ui.product.ProductFragment
import com.talrerex.android.vipbrands.ui.product.SizeAdapter
import com.talrerex.android.vipbrands.ui.productDetail.ProductDetailFragment
import com.talrerex.android.vipbrands.ui.search.SearchFragment
import com.talrerex.android.vipbrands.ui.searchRecent.SearchRecentFragment
import com.talrerex.android.vipbrands.ui.writeReview.WriteReviewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import shopserver.Product

/**
 * The browse screens from the app's start against the stand-in server: category → product list →
 * filter / detail → reviews, and the search tab. The screen is tall so that every row is laid out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h3000dp")
class BrowseTest {

    /**
     * These properties are read again on every access, so each call sees the current application,
     * preferences and bag rows. main is set only by start().
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)
    private val bag get() = AppDatabase.getInstance(app)!!.appDao().getAllData()
    private lateinit var main: MainActivity

    @Before
    fun fresh() {
        // The countdown banners tick every millisecond and are never stopped; left running they
        // relayout the screen at every frame and the run takes many minutes. They stand still here.
        System.setProperty("robolectric.useRealCountDownTimer", "false")
        LaunchApp.fresh()
        // commit writes synchronously, so the first screen already reads the Saudi country and
        // English before it loads prices in SAR.
        prefs.edit().putString("country", "sau").putString("language", "en").commit()
    }

    @After
    fun timersRunAgain() {
        System.clearProperty("robolectric.useRealCountDownTimer")
    }

    @Test
    fun theListLoadsTheNextPageOf36AtItsEnd() {
        // Forty extra dresses, ids 9001 to 9040, join the Dresses category.
        val more = (1..40).map { Product(9000 + it, 9000 + it, mapOf("en" to "Dress $it"), brand = 1, category = 11, gallery = listOf("d.jpg"), stock = 5, price = 100, listPrice = 100) }
        TestShop.server.store.products += more
        // The finally block removes the extra products even when an assertion fails, so later
        // tests see the usual catalog.
        try {
            val list = openDresses().requireView().findViewById<RecyclerView>(R.id.rvProduct)
            val first = list.adapter!!.itemCount
            list.scrollBy(0, 100_000)
            settle()
            // The category now holds 3 + 40 = 43 products. The first page loads 36, so scrolling
            // to the end must add the other 7.
            assertEquals(first + 43 - 36, list.adapter!!.itemCount)
        } finally {
            TestShop.server.store.products -= more
        }
    }

    @Test
    fun productListShowsTheCategoryWithStoriesAndAddsToTheGuestBag() {
        val list = openDresses()
        assertEquals("Dresses", list.requireView().findViewById<Toolbar>(R.id.toolbarProduct).title)
        assertTrue(texts(list.requireView()).containsAll(listOf("Silk Wrap Dress", "Linen Midi Dress", "Pleated Maxi Dress", "845 SAR", "25% OFF")))
        // The category shows two stories.
        assertEquals(2, list.requireView().findViewById<RecyclerView>(R.id.rvStories).adapter!!.itemCount)

        row(list, "Silk Wrap Dress").findViewById<Button>(R.id.btnAddToCart).performClick()
        settle()
        pickSize("M")
        // Each bag row reads as product id, size and quantity. A guest's pick lands in the local
        // table as product 1, size M, quantity 1.
        assertEquals(listOf("1 M 1"), bag.map { "${it.productId} ${it.selectedSize} ${it.productQuantity}" })
        assertEquals("1", badge())
    }

    @Test
    fun signedInCustomerAddsToTheServerBagAndLikes() {
        // The new account's token and id are saved in the preferences before the app starts.
        val (token, id) = register()
        val list = openDresses()
        row(list, "Linen Midi Dress").findViewById<Button>(R.id.btnAddToCart).performClick()
        settle()
        pickSize("S")
        // A signed-in customer's add goes to the server bag, so the local table stays empty.
        assertTrue(bag.isEmpty())
        assertEquals("1", badge())
        val server = NetworkModule().getShoppingBag("t", token, id).blockingGet().result!!.set!!
        assertEquals(listOf(2), server.map { it.product!!.id })

        detail().requireView().findViewById<View>(R.id.btnLike).performClick()
        settle()
        assertEquals(listOf(2), NetworkModule().getWishList("t", token, id).blockingGet().result!!.set!!.map { it.product!!.id })
        assertEquals("1", main.wishlistBadgeView!!.findViewById<TextView>(R.id.notificationsBadgeTextView).text)
    }

    @Test
    fun filterAppliesDiscountsAndSortThenResets() {
        val list = openDresses()
        val filter = openFilter(list)
        // The filter opens with sort Any, and with 650 and 1200 SAR as its price bounds.
        assertEquals(listOf("Sort: Any", "650 SAR", "1200 SAR"), listOf(R.id.txtAccountSettingsTitle, R.id.edtMin, R.id.edtMax).map { filter.findViewById<TextView>(it).text.toString() })
        filter.findViewById<Switch>(R.id.discountsOnlySwitch).isChecked = true
        filter.findViewById<View>(R.id.btnSort).performClick()
        // Item 2 of the sort dialog is chosen. Together with discounts only, the list becomes
        // Pleated before Silk, and Linen drops out.
        shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).clickOnItem(2)
        filter.findViewById<Button>(R.id.btnApply).performClick()
        returnResult(filter)
        assertEquals(listOf("Pleated Maxi Dress", "Silk Wrap Dress"), titles(list))

        val again = openFilter(list)
        again.findViewById<View>(R.id.txtReset).performClick()
        returnResult(again)
        // After reset all three dresses return. They are compared sorted, because the order is not
        // fixed.
        assertEquals(listOf("Silk Wrap Dress", "Linen Midi Dress", "Pleated Maxi Dress").sorted(), titles(list).sorted())
    }

    @Test
    fun productDetailShowsPricesGalleryReviewsRelatedBrandAndShares() {
        val list = openDresses()
        row(list, "Silk Wrap Dress").performClick()
        settle()
        val view = detail().requireView()
        // The detail screen shows 890 SAR on delivery and 845 SAR by card, which is the price the
        // list showed.
        assertEquals(listOf("890 SAR", "845 SAR", "25% OFF", "Free shipping on orders over 300 SAR", "Explore all Aurora products", "(3)"),
            listOf(R.id.txtCashOnDeliveryPrice, R.id.txtCreditCardPrice, R.id.txtDiscount, R.id.txtFreeShipping, R.id.txtAllProducts, R.id.txtProductNumber)
                .map { view.findViewById<TextView>(it).text.toString() })
        assertEquals(4, view.findViewById<ViewPager>(R.id.vpProductDetailImage).adapter!!.count)
        assertEquals(2, view.findViewById<LinearLayout>(R.id.pagesContainer).childCount)
        assertTrue(texts(view.findViewById<RecyclerView>(R.id.rvReviews)).containsAll(listOf("Dana D.", "Beautiful fabric and fit.")))
        assertTrue(texts(view.findViewById<RecyclerView>(R.id.rvViewed)).containsAll(listOf("Linen Midi Dress", "Pleated Maxi Dress", "Suede Ballet Flats")))

        view.findViewById<View>(R.id.btnShare).performClick()
        // The started intent is a chooser, and the real share intent is inside its EXTRA_INTENT.
        val shared = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Have a look at Silk Wrap Dress for 845 SAR https://play.google.com/store/apps/details?id=${app.packageName}",
            shared.getStringExtra(Intent.EXTRA_TEXT))
        view.findViewById<View>(R.id.btnLike).performClick()
        // A guest's like opens the login screen.
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun aSizeIsNeededBeforeAddingAndAddingItAgainRaisesTheQuantity() {
        row(openDresses(), "Silk Wrap Dress").performClick()
        settle()
        val view = detail().requireView()
        // Adding without a size only opens the size sheet. The bag is still empty until a size is
        // picked, and picking L adds one.
        view.findViewById<View>(R.id.btnAddToShoppigBag).performClick()
        settle()
        assertTrue(bag.isEmpty())
        pickSize("L")
        fun addSize(size: String) {
            view.findViewById<View>(R.id.btnSize).performClick()
            settle()
            pickSize(size)
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.txtSizeAdd).performClick()
            settle()
        }
        addSize("L")
        // Adding L again raises that row to quantity 2, and the badge follows.
        assertEquals(listOf("1 L 2"), bag.map { "${it.productId} ${it.selectedSize} ${it.productQuantity}" })
        assertEquals("2", badge())
        // A second size takes the product's row.
        addSize("M")
        // Adding M leaves one row, size M at quantity 1.
        assertEquals(listOf("1 M 1"), bag.map { "${it.productId} ${it.selectedSize} ${it.productQuantity}" })
    }

    @Test
    fun onlyThePickedSizeIsFramedWhenALongSizeGridReusesItsRows() {
        // One row of four shows; the second scroll takes the first row's views for the second.
        val grid = RecyclerView(app).apply { layoutManager = GridLayoutManager(app, 4); setItemViewCacheSize(0) }
        grid.adapter = SizeAdapter(app, ArrayList((1..12).map { "$it" }), object : CustomItemClickListener {
            override fun onItemClick(v: View, position: Int) {}
        })
        fun layout() {
            // An exact 800 by 50 space fits one row of the four columns.
            grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY))
            grid.layout(0, 0, 800, 50)
        }
        // A cell counts as framed when it has a background.
        fun framed() = (0 until grid.childCount).map(grid::getChildAt).filter { it.background != null }.map { (it as TextView).text.toString() }
        layout()
        // Child 1 is the cell labelled "2".
        grid.getChildAt(1).performClick()
        layout()
        assertEquals(listOf("2"), framed())
        grid.scrollToPosition(11)
        layout()
        grid.scrollToPosition(4)
        layout()
        // After the grid scrolls away and back to the row holding 5 to 8, the reused cells must
        // carry no frame.
        assertEquals(emptyList<String>(), framed())
    }

    @Test
    fun reviewsListAndANewReviewIsPosted() {
        register()
        row(openDresses(), "Pleated Maxi Dress").performClick()
        settle()
        detail().requireView().findViewById<View>(R.id.txtAllReviews).performClick()
        // main only records the start, so the reviews screen is built from that intent and set up.
        val reviews = Robolectric.buildActivity(AllReviewActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // The Pleated Maxi Dress has no reviews yet.
        assertEquals(listOf("0.0 out of 5", "0 reviews"), listOf(R.id.txtRating, R.id.txtRatingCount).map { reviews.findViewById<TextView>(it).text.toString() })

        reviews.findViewById<View>(R.id.btnWriteReview).performClick()
        val write = Robolectric.buildActivity(WriteReviewActivity::class.java, shadowOf(reviews).nextStartedActivity).setup().get()
        write.findViewById<RatingBar>(R.id.ratingBar).rating = 4f
        write.findViewById<EditText>(R.id.edtMessage).setText("Lovely pleats")
        settle(1500)
        write.findViewById<View>(R.id.btnSend).performClick()
        settle()
        assertEquals("Thank you for your review", ShadowToast.getTextOfLatestToast())
        assertTrue(write.isFinishing)
        // The review for product 3 appears under "Test U.", taken from register's Test and User
        // names.
        val posted = NetworkModule().getReview("t", 3).blockingGet().result!!.set!!
        assertEquals(listOf("Test U. 4.0 Lovely pleats"), posted.map { "${it.fullName} ${it.rate} ${it.message}" })
    }

    @Test
    fun aCustomerWhoReviewedTheProductGetsNoWriteButton() {
        // dana's review already appears on the Silk Wrap Dress, so the write button is hidden.
        signIn("dana@shop.example", "secret123")
        row(openDresses(), "Silk Wrap Dress").performClick()
        settle()
        detail().requireView().findViewById<View>(R.id.txtAllReviews).performClick()
        val reviews = Robolectric.buildActivity(AllReviewActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals(View.GONE, reviews.findViewById<View>(R.id.btnWriteReview).visibility)
    }

    @Test
    fun searchShowsHotSearchesBestSellersSuggestionsFromThreeLettersAndResults() {
        val search = openSearch()
        assertTrue(texts(search.requireView()).containsAll(listOf("Dresses", "Boots", "Watches", "Perfume", "Linen", "Velvet Matte Lipstick")))
        val field = search.requireView().findViewById<SearchView>(R.id.search)
        val suggestions = search.requireView().findViewById<RecyclerView>(R.id.rvSearchSuggestion)
        field.setQuery("dr", false)
        settle()
        // Two letters show no suggestions. Three letters show the matching category and then the
        // matching products.
        assertFalse(suggestions.isShown)
        field.setQuery("dre", false)
        settle()
        assertEquals(listOf("Dresses", "Linen Midi Dress", "Pleated Maxi Dress", "Silk Wrap Dress"), texts(suggestions))

        // Child 3 is the Silk Wrap Dress suggestion. Choosing it searches and records the term in
        // the recent-search table.
        suggestions.getChildAt(3).performClick()
        settle()
        assertEquals(listOf("Silk Wrap Dress"), titles(search))
        assertEquals(listOf("Silk Wrap Dress"), AppDatabase.getInstance(app)!!.appDao().getAllSearchData().map { it.colRecentSearch })
        search.requireView().findViewById<RecyclerView>(R.id.rvProduct).getChildAt(0).performClick()
        settle()
        assertEquals("Silk Wrap Dress", detail().product!!.title!!.en)
    }

    @Test
    fun recentSearchesShowWithTheKeyboardAndClear() {
        val search = openSearch()
        // Child 2 of the hot searches gives the two watches. The recent list later shows the term
        // as "watch".
        search.requireView().findViewById<RecyclerView>(R.id.rvHotSearch).getChildAt(2).performClick()
        settle()
        assertEquals(listOf("Chronograph Watch", "Minimal Steel Watch"), titles(search).sorted())
        keyboard(search)
        // With the keyboard up, an empty query shows the recent searches below the Clear action.
        search.requireView().findViewById<SearchView>(R.id.search).setQuery("", false)
        settle()
        val recent = search.childFragmentManager.fragments.filterIsInstance<SearchRecentFragment>().single()
        assertEquals(listOf("Clear", "watch"), texts(recent.requireView()))

        recent.requireView().findViewById<View>(R.id.recentSearchClear).performClick()
        // Clear empties the recent-search table.
        assertTrue(AppDatabase.getInstance(app)!!.appDao().getAllSearchData().isEmpty())
    }

    /**
     * Every opener calls this after the preferences are set, so the app starts from them.
     */
    private fun start() {
        main = LaunchApp.reopen()
    }

    /** Signs in as the login screen does: the server's token and the customer id in the preferences. */
    private fun signIn(email: String, password: String): Pair<String, Int> {
        // The two !! fail if the server refuses the login.
        val user = NetworkModule().postLogin("t", hashMapOf("email" to email, "password" to password)).blockingGet().result!!.set!!
        // commit writes the token and customer id before the next start() reads them.
        prefs.edit().putString("apiKey", user.token).putInt("customerId", user.customer!!.id!!).commit()
        return user.token!! to user.customer!!.id!!
    }

    private fun register(): Pair<String, Int> {
        val email = "browse${System.nanoTime()}@shop.example"
        // Registers with a unique address and a fixed password, then signs in with them.
        NetworkModule().postRegister("t", hashMapOf<String, Any>("email" to email, "password" to "secret789", "firstName" to "Test", "lastName" to "User")).blockingGet()
        return signIn(email, "secret789")
    }

    /** Home, first page (Women), first tile: the Dresses category. */
    private fun openDresses(): ProductFragment {
        start()
        // Tapping a tile needs it laid out, which the tall screen ensures.
        main.findViewById<RecyclerView>(R.id.rvSubCategoryList).getChildAt(0).performClick()
        settle()
        // last() takes the most recently added product list.
        return main.supportFragmentManager.fragments.filterIsInstance<ProductFragment>().last()
    }

    private fun openSearch(): SearchFragment {
        start()
        main.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottomBar).selectedItemId = R.id.navigation_search
        settle()
        // single() fails unless exactly one search fragment is attached.
        return main.supportFragmentManager.fragments.filterIsInstance<SearchFragment>().single()
    }

    /**
     * The newest detail fragment is the one just opened.
     */
    private fun detail() = main.supportFragmentManager.fragments.filterIsInstance<ProductDetailFragment>().last()

    private fun row(list: ProductFragment, title: String): View {
        val rv = list.requireView().findViewById<RecyclerView>(R.id.rvProduct)
        // first() throws if no laid-out row shows the title.
        return (0 until rv.childCount).map { rv.getChildAt(it) }.first { title in texts(it) }
    }

    private fun titles(fragment: androidx.fragment.app.Fragment): List<String> {
        val rv = fragment.requireView().findViewById<RecyclerView>(R.id.rvProduct)
        // mapNotNull skips children that have no title view.
        return (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(R.id.txtProductTitle)?.text?.toString() }
    }

    /** Picks a size on the bottom sheet the detail screen opened. */
    private fun pickSize(size: String) {
        val sizes = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvSize)
        (0 until sizes.childCount).map { sizes.getChildAt(it) as TextView }.first { it.text == size }.performClick()
        settle(3000)
    }

    /**
     * Returns null when main has no bag badge yet.
     */
    private fun badge() = main.shoppingBagBadgeView?.findViewById<TextView>(R.id.notificationsBadgeTextView)?.text?.toString()

    private fun openFilter(list: ProductFragment): FilterActivity {
        list.requireView().findViewById<Toolbar>(R.id.toolbarProduct).menu.performIdentifierAction(R.id.filterAction, 0)
        // peek leaves the request queued, so returnResult can take it later.
        val started = shadowOf(main).peekNextStartedActivityForResult()
        // main only records the request, so the filter screen is built from its intent.
        return Robolectric.buildActivity(FilterActivity::class.java, started.intent).setup().get()
    }

    private fun returnResult(filter: FilterActivity) {
        // Taking the request removes it from the queue. The filter's own result code and intent
        // are then delivered to main.
        val started = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).receiveResult(started.intent, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        settle()
    }

    /**
     * The soft keyboard comes up, so the window reaches below its visible part, and stays up: the
     * later layout passes, which size the window back, are no longer heard.
     */
    private fun keyboard(search: SearchFragment) {
        val decor = main.window.decorView
        // The decor is laid out 1000 px taller than it measures.
        decor.layout(0, 0, decor.width, decor.height + 1000)
        main.findViewById<View>(android.R.id.content).viewTreeObserver.dispatchOnGlobalLayout()
        // !! fails if the fragment holds no layout subscription.
        search.subscription!!.dispose()
    }

}
