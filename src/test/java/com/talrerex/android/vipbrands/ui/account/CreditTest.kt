/*
 * Serves a fixed contacts list from a ContentProvider registered under the contacts authority,
 * signs a customer in and opens CreditActivity directly with an invitation list and a credit
 * amount. It checks the first invitations page and that a refused page moves the offset back. It
 * then picks a contact in the picker that the credit screen starts for result and hands the result
 * back. Finally it checks that the pick reaches the shop server as an invitation from this
 * customer and shows on the credit screen. READ_CONTACTS is granted, and checkActivities makes a
 * start of an unresolvable activity fail.
 */
package com.talrerex.android.vipbrands.ui.account

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talrerex.android.vipbrands.LaunchApp.Companion.settle
import com.talrerex.android.vipbrands.LaunchApp.Companion.texts
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.TestShop
import com.talrerex.android.vipbrands.ui.CreditInformation.CreditInformationFragment
import com.talrerex.android.vipbrands.ui.CreditInformation.CreditInformationPresenterImpl
import com.talrerex.android.vipbrands.ui.CreditInformation.CreditInformationView
import com.talrerex.android.vipbrands.data.remote.model.account.Invitation
import com.talrerex.android.vipbrands.ui.account.AccountShop.backTo
import com.talrerex.android.vipbrands.ui.account.AccountShop.customer
import com.talrerex.android.vipbrands.ui.account.AccountShop.launch
import com.talrerex.android.vipbrands.ui.account.AccountShop.signIn
import com.talrerex.android.vipbrands.ui.account.AccountShop.started
import com.talrerex.android.vipbrands.ui.credit.CreditActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Shopping credit: the friends picked from the phone's contacts are invited and listed. */
@RunWith(RobolectricTestRunner::class)
class CreditTest {

    /** The phone's address book. */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        /**
         * query ignores the URI, projection, selection and sort order, and returns the same two
         * rows every time.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(arrayOf(Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER)).apply {
                // The rows are given in the reverse of the order in which the picker is expected
                // to show them.
                addRow(arrayOf("1", "zaid", "0507770002"))
                addRow(arrayOf("2", "Rana", "0507770001"))
            }
        /**
         * The remaining operations change nothing and return null or 0.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun contactsPickedAreInvitedAndListed() {
        val lina = customer()
        val main = launch()
        signIn(main, lina.email, "secret789")
        // The provider is registered after sign-in but before the credit screen or picker can
        // query contacts.
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        shadowOf(app).checkActivities(true)
        // Nothing in the app opens this page any more (the account tab lost its credit row); it is started
        // here as AccountFragment.openCreditPage starts it.
        val intent = Intent(main, CreditActivity::class.java)
            .putExtra("invitationList", arrayListOf(Invitation("Old Friend", "0501110000"))).putExtra("credit", 50)
        // setup runs the full start of the activity, and settle then lets its invitation requests
        // answer.
        val credit = Robolectric.buildActivity(CreditActivity::class.java, intent).setup().get()
        settle()
        // The credit extra of 50 shows as "Available credit: 50", and the invitation passed in the
        // intent is listed.
        assertTrue(texts(credit).containsAll(listOf("Available credit: 50", "Old Friend")))
        // A page the shop refuses is asked for again at the next scroll.
        val list = credit.supportFragmentManager.fragments.filterIsInstance<CreditInformationFragment>().single()
        // The offset moves one page ahead and the loaded flag is cleared, which is the state a
        // scroll leaves before asking for the next page.
        list.offset += 50
        list.isLoaded = false
        // A new presenter asks for "expired" invitations at the new offset. Here the offset goes
        // from 0 to 50, then back to 0 when the request is refused, and isLoaded is set again.
        CreditInformationPresenterImpl<CreditInformationView>().getInvitations(list, "expired", lina.id, list.offset)
        settle()
        assertTrue(list.isLoaded)
        assertEquals(0, list.offset)
        // The earning text is the stored English one.
        assertTrue(texts(credit).any { it.startsWith("Credit is added once your friend signs up.") })

        credit.findViewById<Button>(R.id.btnAddContact).performClick()
        val (picker, how) = started(credit)
        val rows = picker.findViewById<RecyclerView>(R.id.rvContacts)
        // Each picker row shows a single text, the contact's name.
        assertEquals(listOf("Rana", "zaid"), (0 until rows.childCount).map { texts(rows.getChildAt(it)).single() })
        // The first row is picked, then Done finishes the picker, and backTo hands its result to
        // the credit screen.
        rows.getChildAt(0).performClick()
        picker.findViewById<TextView>(R.id.txtDone).performClick()
        backTo(credit, how, picker)

        // The server now holds exactly one invitation from this customer, with the picked
        // contact's number.
        assertEquals(listOf("0507770001"), TestShop.server.store.invitations.filter { it.inviter == lina.id }.map { it.number })
        // The credit screen lists the new invitee by name and number.
        assertTrue(texts(credit).containsAll(listOf("Rana", "0507770001")))
    }
}
