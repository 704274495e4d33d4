/*
 * Robolectric tests for registering from the signed-out account tab. fill() types the form,
 * submits it and settles. The tests then check the account tab, the new record in the shared
 * server's customer store, the saved preferences, and the dialogs shown for refused input.
 */
package com.talrerex.android.vipbrands.ui.account

import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.talrerex.android.vipbrands.LaunchApp.Companion.settle
import com.talrerex.android.vipbrands.LaunchApp.Companion.texts
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.TestShop
import com.talrerex.android.vipbrands.ui.account.AccountShop.backTo
import com.talrerex.android.vipbrands.ui.account.AccountShop.dialog
import com.talrerex.android.vipbrands.ui.account.AccountShop.launch
import com.talrerex.android.vipbrands.ui.account.AccountShop.prefs
import com.talrerex.android.vipbrands.ui.account.AccountShop.started
import com.talrerex.android.vipbrands.ui.account.AccountShop.tab
import com.talrerex.android.vipbrands.ui.signUp.RegisterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Register from the signed-out account tab. */
@RunWith(RobolectricTestRunner::class)
class RegisterTest {

    /**
     * Only the first name and e-mail vary. The last name and password are fixed, so a registered
     * customer shows as "<first> New".
     */
    private fun fill(screen: RegisterActivity, first: String, email: String) {
        screen.findViewById<EditText>(R.id.edtFirstName).setText(first)
        screen.findViewById<EditText>(R.id.edtLastName).setText("New")
        screen.findViewById<EditText>(R.id.edtEmail).setText(email)
        screen.findViewById<EditText>(R.id.edtPassword).setText("secret321")
        screen.findViewById<Button>(R.id.btnRegister).performClick()
        settle(1500)
    }

    @Test
    fun registerSignsTheNewCustomerIn() {
        val main = launch()
        val tab = tab(main)
        tab.requireView().findViewById<TextView>(R.id.txtAccountSignUp).performClick()
        val (screen, how) = started(main)
        screen as RegisterActivity
        screen.findViewById<RadioButton>(R.id.rbMale).isChecked = true
        // nanoTime keeps the address unique, so reruns against the same store never collide with
        // an earlier registration.
        val email = "sami.${System.nanoTime()}@shop.example"
        fill(screen, "Sami", email)
        // Main receives the register screen's result, which signs the account tab in.
        backTo(main, how, screen)

        assertEquals(listOf("Sami New", email), texts(tab.requireView().findViewById<ViewGroup>(R.id.container)).take(2))
        val saved = TestShop.server.store.customers.single { it.email == email }
        // The male radio button is saved as gender "m"; the nationality must be saved as 195.
        assertEquals(listOf("m", 195), listOf(saved.gender, saved.nationality))
        // getInt falls back to 0 if no customer id was written.
        assertEquals(saved.id, prefs().getInt("customerId", 0))
    }

    @Test
    fun aShortNameIsRefusedAndATakenEmailShowsTheShopsMessage() {
        val main = launch()
        tab(main).requireView().findViewById<TextView>(R.id.txtAccountSignUp).performClick()
        val screen = started(main).first as RegisterActivity
        // The count is taken first to prove that the refused form adds no customer.
        val customers = TestShop.server.store.customers.size

        fill(screen, "S", "sami.short@shop.example")
        // A one-letter first name is refused with firstname_warning.
        assertEquals(screen.getString(R.string.firstname_warning), dialog()[1])
        assertEquals(customers, TestShop.server.store.customers.size)

        // dana's address already exists, so the server's message appears and the screen stays
        // open.
        fill(screen, "Sami", "dana@shop.example")
        assertEquals("This e-mail address is already registered", dialog()[1])
        assertFalse(screen.isFinishing)
    }
}
