/*
 * Drives the settings menu of a signed-in account tab into the account information, password and
 * saved-card screens. It checks what the dialogs show and what the shop server's Customer object
 * holds after each save. open launches the app, signs in, taps the settings link and then the menu
 * row at the given position. It calls settle after each tap, so the fragment transaction has run
 * before the single fragment of type F is looked up. Tests change the server's Customer (a null
 * gender, added cards) before opening a screen, so the screen loads those values.
 */
package com.talrerex.android.vipbrands.ui.account

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.talrerex.android.vipbrands.LaunchApp.Companion.settle
import com.talrerex.android.vipbrands.LaunchApp.Companion.texts
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.TestShop
import com.talrerex.android.vipbrands.ui.account.AccountShop.customer
import com.talrerex.android.vipbrands.ui.account.AccountShop.dialog
import com.talrerex.android.vipbrands.ui.account.AccountShop.launch
import com.talrerex.android.vipbrands.ui.account.AccountShop.prefs
import com.talrerex.android.vipbrands.ui.account.AccountShop.signIn
import com.talrerex.android.vipbrands.ui.accountInfo.AccountInfoFragment
import com.talrerex.android.vipbrands.ui.accountPassword.AccountPasswordFragment
import com.talrerex.android.vipbrands.ui.accountSetting.AccountSettingFragment
import com.talrerex.android.vipbrands.ui.main.MainActivity
import com.talrerex.android.vipbrands.ui.myCard.MyCardFragment
import com.talrerex.android.vipbrands.ui.phone.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import shopserver.Card
import shopserver.Customer

/** The settings menu's screens: account information, password and saved cards. */
@RunWith(RobolectricTestRunner::class)
class AccountSettingsTest {

    /** Signs the customer in and opens the settings row at this position. */
    private inline fun <reified F : Fragment> open(lina: Customer, row: Int): Pair<MainActivity, View> {
        // launch walks from the launcher through language and country choice up to MainActivity,
        // leaving the account tab signed out.
        val main = launch()
        // "secret789" is the password that AccountShop.customer gives every customer.
        signIn(main, lina.email, "secret789").requireView().findViewById<TextView>(R.id.txtAccountSettings).performClick()
        settle()
        val settings = main.supportFragmentManager.fragments.filterIsInstance<AccountSettingFragment>().single()
        // Rows are 0 for information, 1 for password and 2 for cards.
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and !!
        // turns that into a test failure.
        settings.requireView().findViewById<RecyclerView>(R.id.rvAccountSettings).findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        settle()
        // single() fails if the tap opened no screen of type F, or more than one.
        return main to main.supportFragmentManager.fragments.filterIsInstance<F>().single().requireView()
    }

    @Test
    fun accountInformationIsCheckedThenSavedAtTheShop() {
        val lina = customer()
        val (main, info) = open<AccountInfoFragment>(lina, 0)
        assertEquals("Lina", info.findViewById<EditText>(R.id.edtAccountInfoName).text.toString())

        // A five-digit number is refused, and the second text of the dialog is the phone-validity
        // error string.
        info.findViewById<Phone>(R.id.phoneInfo).setNumber("12345")
        info.findViewById<Button>(R.id.btnSave).performClick()
        settle(1500)
        assertEquals(main.getString(R.string.error_phone_valid), dialog()[1])

        info.findViewById<Phone>(R.id.phoneInfo).setNumber("501234999")
        info.findViewById<EditText>(R.id.edtAccountInfoName).setText("Leena")
        info.findViewById<Button>(R.id.btnSave).performClick()
        settle()
        // The saved phone is the phone code, a plus sign and the number: "+966" + "+" +
        // "501234999" gives "+966+501234999". This is the same shape that customer() uses.
        assertEquals(listOf("Leena", "+966+501234999"), listOf(lina.firstName, lina.phone))
        // The new first name is also written to the default shared preferences under "firstName".
        assertEquals("Leena", prefs().getString("firstName", null))
        // A successful save closes the information screen.
        assertTrue(main.supportFragmentManager.fragments.none { it is AccountInfoFragment })
    }

    @Test
    fun savingWithoutChoosingAGenderKeepsNone() {
        // The gender is cleared on the server before the screen loads, so the save below must send
        // no gender instead of a default one.
        val lina = customer().apply { gender = null }
        val (_, info) = open<AccountInfoFragment>(lina, 0)
        info.findViewById<Phone>(R.id.phoneInfo).setNumber("501234999")
        info.findViewById<Button>(R.id.btnSave).performClick()
        settle()
        assertEquals(listOf(null, "+966+501234999"), listOf(lina.gender, lina.phone))
    }

    @Test
    fun aWrongCurrentPasswordIsRefusedAndTheRightOneChangesIt() {
        val lina = customer()
        val (main, screen) = open<AccountPasswordFragment>(lina, 1)
        // All three fields get matching new passwords, so only the current password decides
        // whether the save goes through.
        fun save(current: String) {
            screen.findViewById<EditText>(R.id.edtOldPassword).setText(current)
            screen.findViewById<EditText>(R.id.edtNewPassword).setText("newpass1")
            screen.findViewById<EditText>(R.id.edtNewPasswordAgain).setText("newpass1")
            screen.findViewById<Button>(R.id.btnSave).performClick()
            settle()
        }
        save("secret000")
        // The shop's message for a wrong current password appears verbatim as the second text of
        // the dialog.
        assertEquals("Your current password is not correct", dialog()[1])
        save("secret789")
        // The right current password changes the server's stored password and closes the screen.
        assertEquals("newpass1", lina.password)
        assertTrue(main.supportFragmentManager.fragments.none { it is AccountPasswordFragment })
    }

    @Test
    fun savedCardsAreListedAndDeletedOneAfterTheOther() {
        val lina = customer()
        val store = TestShop.server.store
        // Cards are added straight to the server's customer, with ids taken from the store's
        // counter, so the cards screen lists them when it loads.
        lina.cards += Card(store.nextId(), "Lina Visa", "411111******1111", 3, 2030)
        lina.cards += Card(store.nextId(), "Lina Master", "555555******4444", 11, 2031)
        val (_, cards) = open<MyCardFragment>(lina, 2)
        val list = cards.findViewById<RecyclerView>(R.id.rvMyCard)
        // The masked number is regrouped into blocks of four with dashes: "411111******1111"
        // becomes "4111 - 11** - **** - 1111". Month 3 and year 2030 become "3/2030".
        assertEquals(listOf("Lina Visa", "Card number:", "4111 - 11** - **** - 1111", "Expiration date:", "3/2030", "Delete"),
            texts(list.getChildAt(0)))

        // Each round taps Delete on the first child and confirms with the dialog's btnViewCart.
        // The list shifts up after each delete, so two rounds remove both cards.
        repeat(2) {
            list.getChildAt(0).findViewById<TextView>(R.id.txtDelete).performClick()
            ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnViewCart).performClick()
            settle()
        }
        // Both the adapter and the server's customer end with no cards.
        assertEquals(0, list.adapter!!.itemCount)
        assertTrue(lina.cards.isEmpty())
    }
}
