/*
 * Robolectric tests for the order screens reached from the signed-in account tab, plus a Parcel
 * round trip of an order's address. The first test writes an order straight into the shared
 * server's store, signs in through the UI, and follows the list row into OrderDetailActivity. The
 * parcel test skips the UI and calls NetworkModule directly. The tracking test uses an order
 * already shipped for the dana account and checks the intent that a row's track link starts.
 */
package com.talrerex.android.vipbrands.ui.account

import android.os.Parcel
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talrerex.android.vipbrands.LaunchApp.Companion.settle
import com.talrerex.android.vipbrands.LaunchApp.Companion.texts
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.TestShop
import com.talrerex.android.vipbrands.data.NetworkModule
import com.talrerex.android.vipbrands.data.remote.model.myOrder.AddressInformation
import com.talrerex.android.vipbrands.ui.account.AccountShop.customer
import com.talrerex.android.vipbrands.ui.account.AccountShop.launch
import com.talrerex.android.vipbrands.ui.account.AccountShop.signIn
import com.talrerex.android.vipbrands.ui.account.AccountShop.started
import com.talrerex.android.vipbrands.ui.WebViewUrl
import com.talrerex.android.vipbrands.ui.orderDetail.OrderDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shopserver.BagLine
import shopserver.Order
import shopserver.now
import shopserver.place

/** My orders, from the account tab, an order's detail and a shipped order's tracking. */
@RunWith(RobolectricTestRunner::class)
class OrdersTest {

    @Test
    fun myOrdersListTheOrdersAndOpenTheirDetail() {
        val lina = customer()
        val store = TestShop.server.store
        // The order holds one bag line. The detail screen is later expected to show it as Canvas
        // Tote at quantity 2.
        val order = Order(store.nextId(), lina.id, listOf(BagLine(store.nextId(), 7, null, 2)), null, false, now())
        // The order is added and placed while holding the store's lock, so other code that locks
        // the same store never sees it half-done.
        synchronized(store) {
            store.orders += order
            // The order is placed as cash on delivery to the customer's first saved address.
            store.place(lina, order, "cod", lina.addresses[0].id)
        }
        val main = launch()
        val tab = signIn(main, lina.email, "secret789")
        // Row 1 of the settings list opens My Orders.
        tab.requireView().findViewById<RecyclerView>(R.id.rvSettings).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle()

        val orders = started(main).first
        val row = orders.findViewById<RecyclerView>(R.id.rvMyOrder).getChildAt(0)
        // The total is the 620 SAR of goods plus 15 SAR shipping, giving 635 SAR, which the detail
        // screen also lists.
        assertEquals(listOf(order.code, order.dateCreated, "635 SAR"), texts(row).take(3))
        row.performClick()
        settle()

        val detail = started(orders).first as OrderDetailActivity
        val shown = texts(detail)
        assertEquals(order.code, detail.findViewById<TextView>(R.id.txtOrderNo).text.toString())
        assertTrue(shown.containsAll(listOf("Canvas Tote", "Quantity: 2", "620 SAR", "15 SAR", "635 SAR", "Lina Test",
            "7 Olaya Street Saudi Arabia Riyadh Region Riyadh")))
        // This order has no shipment, so the shipping block is hidden.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.od_shipping_layout).visibility)
    }

    @Test
    fun anOrdersAddressGoesThroughAParcel() {
        // Signs in through NetworkModule alone; the two !! fail if the server returns no result.
        val token = NetworkModule().postLogin("t", hashMapOf("email" to "dana@shop.example", "password" to "secret123")).blockingGet().result!!.set!!
        val order = NetworkModule().getOrders("t", token.token, token.customer?.id, null).blockingGet().result!!.set!!.first()!!
        val parcel = Parcel.obtain()
        parcel.writeParcelable(order.addressInformation, 0)
        // The read must start from the beginning of the parcel, so the position is rewound after
        // writing.
        parcel.setDataPosition(0)
        val back = parcel.readParcelable<AddressInformation>(AddressInformation::class.java.classLoader)
        assertTrue(back?.delivery?.country?.currency != null)
        // The comparison relies on AddressInformation's equals, so the delivery data must survive
        // the round trip.
        assertEquals(order.addressInformation, back)
    }

    @Test
    fun aShippedOrderIsTrackedOnTheCarriersPage() {
        val main = launch()
        signIn(main, "dana@shop.example", "secret123").requireView().findViewById<RecyclerView>(R.id.rvSettings)
            .findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle()
        val orders = started(main).first
        val list = orders.findViewById<RecyclerView>(R.id.rvMyOrder)
        (0 until list.childCount).map(list::getChildAt).single { "O103001" in texts(it) }.findViewById<View>(R.id.txtTrackShipment).performClick()
        val page = shadowOf(orders).nextStartedActivity
        assertEquals(WebViewUrl::class.java.name, page.component!!.className)
        // The link opens in WebViewUrl, with the shipment number at the end of its url extra.
        assertTrue(page.getStringExtra("url")!!.endsWith("ShipmentNumber=31000003001"))
    }
}
