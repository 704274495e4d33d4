package com.talrerex.android.vipbrands.ui.checkout

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.talrerex.android.vipbrands.LaunchApp
import com.talrerex.android.vipbrands.LaunchApp.Companion.settle
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.TestShop
import com.talrerex.android.vipbrands.ui.account.AccountShop
import com.talrerex.android.vipbrands.data.NetworkModule
import com.talrerex.android.vipbrands.data.local.roomDatabase.AppDatabase
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.ShoppingBagTable
import com.talrerex.android.vipbrands.ui.main.MainActivity
import com.talrerex.android.vipbrands.ui.orderSummary.OrderSummaryActivity
import com.talrerex.android.vipbrands.ui.payment.PaymentActivity
import com.talrerex.android.vipbrands.ui.shopping.shoppingFull.ShoppingBagFullFragment
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import shopserver.Address
import shopserver.BagLine
import shopserver.Customer

/** The bag and checkout screens as a user reaches them: from the main screen, through the bag tab. */
object CheckoutShop {
    val app get() = RuntimeEnvironment.getApplication()
    val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)
    val store get() = TestShop.server.store
    val localBag get() = AppDatabase.getInstance(app)!!.appDao().getAllData()

    /** A customer with its own e-mail, a Riyadh address (unless none is asked) and these bag lines (product to size). */
    fun customer(address: Boolean = true, vararg bag: Pair<Int, Int?>): Customer {
        val c = Customer(store.nextId(), "nadia.${System.nanoTime()}@shop.example", "secret789", "Nadia", "Test",
            phoneCode = "966", phone = "966+50${(1000000..9999999).random()}", nationality = 195)
        if (address) c.addresses += Address(store.nextId(), "Nadia", "Test", "9 Tahlia Street", 195, 1951, 19511, "966", c.phone, true)
        bag.forEach { (product, size) -> c.bag += BagLine(store.nextId(), product, size?.let { product * 100 + it }, 1) }
        synchronized(store) { store.customers += c }
        return c
    }

    /** A guest bag row (after launch) as the product screen stores it: product id, size option id ("null" without a size). */
    fun guestBag(product: Int, option: String, quantity: Int = 1) = AppDatabase.getInstance(app)!!.appDao()
        .addShoppingBag(ShoppingBagTable(product, "p$product", "b", "p$product-1.jpg", null, option, quantity, 0, 0, null, 10, product))

    /** The main screen as the launcher opens it, English and Saudi Arabia chosen. */
    fun launch(): MainActivity {
        screens.clear()
        return AccountShop.launch()
    }

    /** Signed in as the sign-in screens leave it: the server's token and the customer id in the preferences. */
    fun signIn(c: Customer) {
        val set = NetworkModule().postLogin("t", hashMapOf("email" to c.email, "password" to c.password)).blockingGet().result!!.set!!
        prefs.edit().putString("apiKey", set.token).putInt("customerId", c.id).commit()
    }

    /** The bag tab, and the screen it routes to. */
    inline fun <reified T : Fragment> bagTab(main: MainActivity): T {
        main.findViewById<BottomNavigationView>(R.id.bottomBar).selectedItemId = R.id.navigation_shopping_bag
        settle()
        return main.supportFragmentManager.fragments.filterIsInstance<T>().last()
    }

    /** The screen the given one started last, created as Android does. */
    fun started(from: Activity): Activity = open(shadowOf(from).nextStartedActivity)

    fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
        screens[screen.get()] = screen
        settle(1000)
        return screen.get()
    }

    private val screens = HashMap<Activity, ActivityController<out Activity>>()

    /** The screen comes to the front again, as when the one above it closes. */
    fun comeBack(screen: Activity) {
        screens.getValue(screen).pause().stop().restart().start().resume()
        settle()
    }

    /** Signed in, from the bag tab's checkout to the order summary. */
    fun summary(c: Customer): OrderSummaryActivity {
        val main = launch()
        signIn(c)
        return checkout(main) as OrderSummaryActivity
    }

    /** On from the order summary to the payment screen. */
    fun payment(c: Customer): PaymentActivity {
        val summary = summary(c)
        summary.findViewById<View>(R.id.btnContinueToPayment).performClick()
        return started(summary) as PaymentActivity
    }

    /** A card typed into the payment screen: number in four groups, next year, name and CVV. */
    fun typeCard(pay: Activity, number: String = "4111111111111111") {
        number.chunked(4).forEachIndexed { i, part -> pay.findViewById<EditText>(listOf(R.id.extCard1, R.id.extCard2, R.id.extCard3, R.id.extCard4)[i]).setText(part) }
        pay.findViewById<EditText>(R.id.edtName).setText("Nadia Test")
        pay.findViewById<EditText>(R.id.edtCvv).setText("123")
        pay.findViewById<Spinner>(R.id.spnYear).setSelection(1)
        settle()
    }

    /** Buy now, and the screen it opens. */
    fun buy(pay: Activity): Activity {
        pay.findViewById<View>(R.id.btnBuyNow).performClick()
        settle()
        return started(pay)
    }

    fun rows(list: RecyclerView): List<View> = (0 until list.childCount).map { list.getChildAt(it) }

    /** The texts of the dialog on top, if one is showing. */
    fun dialog(): List<String> =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let(LaunchApp::texts) ?: emptyList()

    /** Presses a button of the dialog on top. */
    fun press(id: Int) {
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        settle()
    }

    /** The bag tab's checkout button, and the screen it opens. */
    fun checkout(main: MainActivity): Activity {
        bagTab<ShoppingBagFullFragment>(main).requireView().findViewById<View>(R.id.btnCheckout).performClick()
        settle()
        return started(main)
    }

}
