/*
 * Drives the address book with Robolectric against the test shop server, checking each change
 * against the customer's address list held on that server. A customer from CheckoutShop.customer
 * starts with one current Riyadh address, signs in, and MyAddressActivity is opened on its own.
 * The new-address and change-address screens are started from the book's clicks through started.
 * After each save, comeBack runs the book's lifecycle forward again before its rows are read or
 * clicked.
 */
package com.talrerex.android.vipbrands.ui.checkout

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.talrerex.android.vipbrands.LaunchApp.Companion.settle
import com.talrerex.android.vipbrands.LaunchApp.Companion.texts
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.ui.changeAddress.ChangeAddressActivity
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.app
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.comeBack
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.customer
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.launch
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.open
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.rows
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.signIn
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.started
import com.talrerex.android.vipbrands.ui.myAddress.MyAddressActivity
import com.talrerex.android.vipbrands.ui.newAddress.NewAddressActivity
import com.talrerex.android.vipbrands.ui.phone.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The address book: the list, a new address with its country, state and city, a change, a delete. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h3000dp")
class AddressBookTest {

    private fun list(book: MyAddressActivity) = rows(book.findViewById<RecyclerView>(R.id.rvMyAddress))

    @Test
    fun addressesAreAddedChangedAndDeleted() {
        val c = customer()
        launch()
        signIn(c)
        val book = open(Intent(app, MyAddressActivity::class.java)) as MyAddressActivity
        // The customer's own address is the only row at this point, so single() also checks that
        // nothing else is listed.
        assertTrue(texts(list(book).single()).containsAll(listOf("Current address", "Nadia Test", "9 Tahlia Street", "Saudi Arabia, Riyadh Region, Riyadh")))

        book.findViewById<View>(R.id.txtNewAddress).performClick()
        val add = started(book) as NewAddressActivity
        add.findViewById<EditText>(R.id.edtFirstName).setText("Nadia")
        add.findViewById<EditText>(R.id.edtLastName).setText("Office")
        add.findViewById<Phone>(R.id.phone).setNumber("509990000")
        add.findViewById<EditText>(R.id.edtAddress).setText("1 Sheikh Zayed Road")
        // The save below is expected to give a country of 229 and a city of 22911, although only
        // the country spinner is set here.
        add.findViewById<Spinner>(R.id.spCountry).setSelection(1)
        settle()
        add.findViewById<View>(R.id.btnSave).performClick()
        settle()
        assertTrue(add.isFinishing)
        // drop(1) skips the address customer() created, so the new address must be the second one
        // on the server.
        assertEquals(listOf(229 to 22911), c.addresses.drop(1).map { it.country to it.city })

        // Without this lifecycle pass the book still shows its first list, and index 1 below would
        // not be the new address.
        comeBack(book)
        assertTrue(texts(list(book)[1]).containsAll(listOf("Nadia Office", "United Arab Emirates, Dubai, Dubai")))

        list(book)[1].findViewById<View>(R.id.txtChangeAddress).performClick()
        val change = started(book) as ChangeAddressActivity
        assertEquals("1 Sheikh Zayed Road", change.findViewById<EditText>(R.id.edtAddress).text.toString())
        change.findViewById<EditText>(R.id.edtAddress).setText("2 Sheikh Zayed Road")
        change.findViewById<View>(R.id.btnSave).performClick()
        settle()
        assertTrue(change.isFinishing)
        // Only the street text changed, and the city stays 22911.
        assertEquals(listOf("2 Sheikh Zayed Road" to 22911), c.addresses.drop(1).map { it.address to it.city })

        comeBack(book)
        list(book)[1].findViewById<View>(R.id.txtChangeAddress).performClick()
        // The same change screen is opened again, and this time its delete button is used instead
        // of save.
        val delete = started(book) as ChangeAddressActivity
        delete.findViewById<View>(R.id.btnDelete).performClick()
        settle()
        // Only the customer's first address remains after the delete.
        assertEquals(1, c.addresses.size)
    }

    @Test
    fun aTappedAddressBecomesTheCurrentOne() {
        val c = customer()
        // The added address is listed second, after the customer's current Riyadh address.
        c.addresses += shopserver.Address(CheckoutShop.store.nextId(), "Nadia", "Home", "5 Palm Street", 195, 1952, 19521, "966", c.phone)
        launch()
        signIn(c)
        val book = open(Intent(app, MyAddressActivity::class.java)) as MyAddressActivity
        list(book)[1].performClick()
        settle()
        // Tapping the second row moves the current flag from the first address to the second, so
        // exactly one address is current.
        assertEquals(listOf(false, true), c.addresses.map { it.current })
        assertEquals(View.VISIBLE, list(book)[1].findViewById<View>(R.id.txtPrimaryAddress).visibility)
    }
}
