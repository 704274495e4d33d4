/*
 * Robolectric tests for signing in from the account tab. E-mail sign-in goes through the login
 * screen against the shared server. Facebook and Google sign-in are picked up once their answer
 * arrives: the test calls the login screen's or presenter's handler directly, or feeds a result to
 * the activity. The tests check the account tab, SharedPreferences, the local Room bag, and the
 * server's customer records.
 */
package com.talrerex.android.vipbrands.ui.account

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.facebook.FacebookActivity
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.Scope
import com.talrerex.android.vipbrands.LaunchApp.Companion.settle
import com.talrerex.android.vipbrands.LaunchApp.Companion.texts
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.TestShop
import com.talrerex.android.vipbrands.data.local.roomDatabase.AppDatabase
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.ShoppingBagTable
import com.talrerex.android.vipbrands.data.remote.model.user.SocialUser
import com.talrerex.android.vipbrands.ui.account.AccountShop.backTo
import com.talrerex.android.vipbrands.ui.account.AccountShop.customer
import com.talrerex.android.vipbrands.ui.account.AccountShop.dialog
import com.talrerex.android.vipbrands.ui.account.AccountShop.launch
import com.talrerex.android.vipbrands.ui.account.AccountShop.prefs
import com.talrerex.android.vipbrands.ui.account.AccountShop.signIn
import com.talrerex.android.vipbrands.ui.account.AccountShop.started
import com.talrerex.android.vipbrands.ui.account.AccountShop.tab
import com.talrerex.android.vipbrands.ui.accountInfo.FbAccountInfoActivity
import com.talrerex.android.vipbrands.ui.login.LoginActivity
import com.talrerex.android.vipbrands.ui.login.LoginPresenterImpl
import com.talrerex.android.vipbrands.ui.login.LoginView
import com.talrerex.android.vipbrands.ui.main.MainActivity
import com.talrerex.android.vipbrands.ui.phone.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Sign-in: e-mail and password, and the app's part of Facebook and Google sign-in once they answer. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    /**
     * Clicks the account tab's sign-in button and casts whatever it started, failing if that is
     * not LoginActivity.
     */
    private fun openLogin(main: MainActivity): LoginActivity {
        tab(main).requireView().findViewById<Button>(R.id.btnAccountSignIn).performClick()
        return started(main).first as LoginActivity
    }

    @Test
    fun emailSignInUploadsTheGuestBag() {
        val lina = customer()
        val main = launch()
        val dao = AppDatabase.getInstance(main)!!.appDao()
        // Puts product 7 in the local guest bag before signing in.
        dao.addShoppingBag(ShoppingBagTable(7, "Canvas Tote", "Fjord", "p7-1.jpg", null, "null", 1, 310, 0, null, 30, 5007))

        val tab = signIn(main, lina.email, "secret789")

        assertEquals(listOf("Lina Test", lina.email), texts(tab.requireView().findViewById<ViewGroup>(R.id.container)).take(2))
        // After sign-in the customer's server bag holds product 7 and the local table is empty, so
        // the guest bag is uploaded and then cleared.
        assertEquals(listOf(7), lina.bag.map { it.product })
        assertTrue(dao.getAllData().isEmpty())
    }

    @Test
    fun aWrongPasswordShowsTheShopsMessage() {
        val login = openLogin(launch())
        login.findViewById<EditText>(R.id.edtEmail).setText("dana@shop.example")
        login.findViewById<EditText>(R.id.edtPassword).setText("secret000")
        login.findViewById<Button>(R.id.btnLogin).performClick()
        settle()

        assertEquals("E-mail or password is incorrect", dialog()[1])
        assertFalse(login.isFinishing)
        // The failed sign-in leaves apiKey unset.
        assertNull(prefs().getString("apiKey", null))
    }

    @Test
    fun facebookWithAnEmailSignsInAsAFacebookAccount() {
        val main = launch()
        val tab = tab(main)
        tab.requireView().findViewById<Button>(R.id.btnAccountSignIn).performClick()
        val (login, how) = started(main)
        // The Facebook button hands over to the SDK's sign-in screen.
        login.findViewById<View>(R.id.btnFacebookLogin).performClick()
        // Only the launch of the SDK screen is checked. Its answer is then given by calling
        // socialLoginOnClick with a SocialUser.
        assertEquals(FacebookActivity::class.java.name, shadowOf(login).nextStartedActivityForResult.intent.component?.className)
        val email = "mona.${System.nanoTime()}@shop.example"
        (login as LoginActivity).socialLoginOnClick(SocialUser("fb-${System.nanoTime()}", email, "Mona", "Face", "female", "05/14/1990", "fb-token"))
        settle()
        backTo(main, how, login)

        // The account is saved as registerType "f". The birth date given as 05/14/1990 is stored
        // as 1990-05-14.
        assertEquals("f", prefs().getString("registerType", null))
        assertEquals("1990-05-14", prefs().getString("birthDate", null))
        assertEquals(listOf("Mona Face", email), texts(tab.requireView().findViewById<ViewGroup>(R.id.container)).take(2))
    }

    @Test
    fun facebookWithoutAnEmailCompletesTheSignUpInAccountInformation() {
        val login = openLogin(launch())
        val id = "fb-${System.nanoTime()}"
        // With no e-mail, the presenter gets a guest address built from the guest_mail string and
        // the Facebook id.
        LoginPresenterImpl<LoginView>().getFbUser(login, id, login.getString(R.string.guest_mail, id),
            SocialUser(id, null, "Omar", "Face", null, null, "fb-token"))
        settle()
        val info = started(login).first as FbAccountInfoActivity
        // The login screen finishes and hands over to account information with the first name
        // prefilled.
        assertTrue(login.isFinishing)
        assertEquals("Omar", info.findViewById<EditText>(R.id.edtAccountInfoName).text.toString())

        val email = "omar.${System.nanoTime()}@shop.example"
        info.findViewById<EditText>(R.id.edtEmail).setText(email)
        info.findViewById<Phone>(R.id.phoneFbInfo).setNumber("501112299")
        // Saving with a real e-mail and a phone number finishes the sign-up.
        info.findViewById<Button>(R.id.btnSave).performClick()
        settle()

        assertTrue(info.isFinishing)
        assertEquals(email, prefs().getString("email", null))
        // single() fails unless exactly one customer carries this Facebook id.
        assertEquals("f", TestShop.server.store.customers.single { it.fbId == id }.registerType)
    }

    @Test
    fun googleSignsInWithTheAccountItAnswers() {
        val login = openLogin(launch())
        val button = login.findViewById<SignInButton>(R.id.btnGoogleLogin)
        // Child 0 of the SignInButton is the view that takes the click.
        button.getChildAt(0).performClick()
        // A canceled answer to the started request shows the Google error and the try-another-way
        // text as the dialog's last two texts.
        shadowOf(login).receiveResult(shadowOf(login).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, Intent())
        settle()
        assertEquals(listOf(login.getString(R.string.google_login_error), login.getString(R.string.try_another_way)), dialog().takeLast(2))

        val email = "nora.${System.nanoTime()}@shop.example"
        // The account is built with Play Services' own factory from a unique id, the e-mail and
        // the names.
        val account = GoogleSignInAccount.zaa("g-${System.nanoTime()}", null, email, "Nora Goo", "Nora", "Goo", null, 4102444800L, "nora", HashSet<Scope>())
        button.getChildAt(0).performClick()
        // An OK answer carries the account in the googleSignInAccount extra. The login then
        // finishes, with registerType "g" and the first name saved.
        shadowOf(login).receiveResult(shadowOf(login).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("googleSignInAccount", account))
        settle()

        assertTrue(login.isFinishing)
        assertEquals("g", prefs().getString("registerType", null))
        assertEquals("Nora", prefs().getString("firstName", null))
    }
}
