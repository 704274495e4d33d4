/*
 * Drives the checkout login screen through each way a guest holding a one-item bag can become a
 * known customer: password, emailed PIN, new-guest registration, Google and Facebook. Every test
 * starts from login(), which launches the shop, puts product 7 in the guest bag and moves from the
 * main screen into checkout. After each UI action, settle() lets pending work finish before
 * anything is checked. started() reads the activity the previous screen launched, so the chain
 * from login through PIN or address to the summary is followed one step at a time. The checks then
 * read the store's customer record, the saved preferences and the next screen.
 */
package com.talrerex.android.vipbrands.ui.checkout

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Scope
import com.talrerex.android.vipbrands.LaunchApp.Companion.settle
import com.talrerex.android.vipbrands.LaunchApp.Companion.texts
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.remote.model.user.SocialUser
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.checkout
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.customer
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.dialog
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.guestBag
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.launch
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.prefs
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.press
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.started
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.store
import com.talrerex.android.vipbrands.ui.newAddress.NewAddressActivity
import com.talrerex.android.vipbrands.ui.orderAddress.OrderAddressActivity
import com.talrerex.android.vipbrands.ui.orderLogin.OrderLoginActivity
import com.talrerex.android.vipbrands.ui.orderPin.OrderPinActivity
import com.talrerex.android.vipbrands.ui.orderSummary.OrderSummaryActivity
import com.talrerex.android.vipbrands.ui.phone.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A guest checks out: signs in (password, PIN, Google, Facebook) or registers with the delivery address. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h3000dp")
class SignInAtCheckoutTest {

    /**
     * Shared precondition of every test: the cast fails with ClassCastException unless checkout
     * from the main screen opens OrderLoginActivity.
     */
    private fun login(): OrderLoginActivity {
        val main = launch()
        // Product 7 is the item every test later expects to find in the customer's own bag.
        guestBag(7, "null")
        return checkout(main) as OrderLoginActivity
    }

    @Test
    fun signingInUploadsTheGuestBagAndOpensTheOrderSummary() {
        val c = customer()
        val login = login()
        login.findViewById<EditText>(R.id.edtEmailLogin).setText(c.email)
        login.findViewById<EditText>(R.id.edtPasswordLogin).setText("secret789")
        login.findViewById<View>(R.id.btnLogin).performClick()
        // Lets the login request and the bag upload finish first; without it the customer's bag
        // could still be empty when checked.
        settle()

        // The guest bag's single product must now belong to the signed-in customer, and the id
        // must be saved for later requests.
        assertEquals(listOf(7), c.bag.map { it.product })
        assertEquals(c.id, prefs.getInt("customerId", 0))
        val summary = started(login) as OrderSummaryActivity
        // Login closes once the summary is opened.
        assertTrue(login.isFinishing)
        assertTrue(texts(summary).containsAll(listOf("Canvas Tote", "Nadia Test", "9 Tahlia Street", "310 SAR")))
    }

    @Test
    fun aKnownGuestEmailAsksForThePinSentToIt() {
        val c = customer()
        val login = login()
        login.findViewById<EditText>(R.id.edtEmailGuest).setText(c.email)
        login.findViewById<View>(R.id.btnContinueAsGuest).performClick()
        settle()
        // The dialog's second text carries the message, which names the address the PIN went to.
        assertEquals("We have sent a 4-digit PIN to ${c.email}", dialog()[1])
        press(R.id.btnOk)
        val pin = started(login) as OrderPinActivity

        // Picks a PIN that must differ from the real one: 1111 when the customer's PIN is 0000,
        // otherwise 0000. Entering the text alone triggers the check; no button is pressed.
        pin.findViewById<EditText>(R.id.edtPin).setText(if (c.pin == "0000") "1111" else "0000")
        settle()
        assertEquals("The PIN is not correct", dialog()[1])
        press(R.id.btnOk)

        // The right PIN is read from the last message the store sent to this email, as its final
        // four characters.
        pin.findViewById<EditText>(R.id.edtPin).setText(store.outbox.last { it.first == c.email }.second.takeLast(4))
        settle()
        assertEquals(listOf(7), c.bag.map { it.product })
        assertTrue(texts(started(pin)).containsAll(listOf("Canvas Tote", "9 Tahlia Street")))
    }

    @Test
    fun aNewGuestRegistersWithTheDeliveryAddress() {
        val login = login()
        // nanoTime makes the email unknown to the shared store, so the app takes the new-guest
        // path instead of asking for a PIN.
        val email = "guest.${System.nanoTime()}@shop.example"
        login.findViewById<EditText>(R.id.edtEmailGuest).setText(email)
        login.findViewById<View>(R.id.btnContinueAsGuest).performClick()
        settle()
        val address = started(login) as OrderAddressActivity
        assertEquals(email, address.findViewById<EditText>(R.id.userEmail).text.toString())

        // Saving the form with no phone must be refused with a message naming the phone.
        address.findViewById<View>(R.id.btnSaveAddress).performClick()
        assertEquals("Please enter your phone number.", dialog()[1])
        press(R.id.btnOk)

        address.findViewById<EditText>(R.id.edtFirstName).setText("Huda")
        address.findViewById<EditText>(R.id.edtLastName).setText("Guest")
        address.findViewById<Phone>(R.id.phoneOrderAdd).setNumber("501239876")
        address.findViewById<EditText>(R.id.edtAddress).setText("3 Corniche Road")
        // The state chosen at index 1 is what ends up as the address's city value checked below.
        address.findViewById<Spinner>(R.id.spState).setSelection(1)
        settle()
        address.findViewById<View>(R.id.btnSaveAddress).performClick()
        settle()

        // single() also proves registration created exactly one customer with this email, typed as
        // a guest.
        val guest = store.customers.single { it.email == email }
        assertEquals("guest", guest.registerType)
        assertEquals(listOf("3 Corniche Road" to 19521), guest.addresses.map { it.address to it.city })
        assertEquals(listOf(7), guest.bag.map { it.product })
        assertTrue(texts(started(address)).containsAll(listOf("Canvas Tote", "Huda Guest", "3 Corniche Road")))
    }

    @Test
    fun googleAnswersAndTheCustomerWithoutAnAddressAddsOne() {
        val login = login()
        val email = "goo.${System.nanoTime()}@shop.example"
        // A fresh email makes the app register a new customer from this account rather than match
        // an existing one.
        val account = GoogleSignInAccount.zaa("g-${System.nanoTime()}", null, email, "Rami Goo", "Rami", "Goo", null, 4102444800L, "rami", HashSet<Scope>())
        // Google's sign-in screen answers the request the button makes.
        login.startActivityForResult(Intent("google.sign.in"), login.RC_SIGN_IN)
        // Delivers the account as the result of the request started above, as if the user had
        // picked it on the sign-in screen.
        shadowOf(login).receiveResult(Intent("google.sign.in"), Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
        settle()

        // registerType g records that the session came from Google; the bag still moves to the new
        // customer.
        assertEquals("g", prefs.getString("registerType", null))
        assertEquals(listOf(7), store.customers.single { it.email == email }.bag.map { it.product })
        // The new customer has no address, so checkout opens the address form flagged as coming
        // from checkout; saving it continues to the summary.
        val add = started(login) as NewAddressActivity
        assertTrue(add.intent.getBooleanExtra("fromCheckout", false))
        add.findViewById<EditText>(R.id.edtFirstName).setText("Rami")
        add.findViewById<EditText>(R.id.edtLastName).setText("Goo")
        add.findViewById<Phone>(R.id.phone).setNumber("501110000")
        add.findViewById<EditText>(R.id.edtAddress).setText("4 Olaya Street")
        add.findViewById<View>(R.id.btnSave).performClick()
        settle()
        assertTrue(texts(started(add)).containsAll(listOf("Canvas Tote", "Rami Goo", "4 Olaya Street")))
    }

    @Test
    fun facebookAnswersWithAnEmailAndSignsIn() {
        val c = customer()
        val login = login()
        // Calls the handler the Facebook flow ends in directly. The social id is new each run, so
        // reaching the existing customer's id shows the account is matched by email.
        login.socialLoginOnClick(SocialUser("fb-${System.nanoTime()}", c.email, "Nadia", "Test", "female", null, "fb-token"))
        settle()

        assertEquals(c.id, prefs.getInt("customerId", 0))
        assertEquals(listOf(7), c.bag.map { it.product })
        assertTrue(started(login) is OrderSummaryActivity)
    }
}
