/*
 * Follows a signed-in customer with one bag line, product 1 in size 3 (890 SAR), from the bag's
 * checkout through the order summary and the payment screen to the order complete screen. The
 * CheckoutShop helpers summary, payment, typeCard and buy each build on the previous step, and
 * started opens whatever screen the last click asked for. Results are checked on the screens and
 * on the test shop server's order and customer, as well as on Robolectric's shadow alarm and
 * notification managers.
 */
package com.talrerex.android.vipbrands.ui.checkout

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.widget.ImageButton
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.talrerex.android.vipbrands.LaunchApp.Companion.settle
import com.talrerex.android.vipbrands.LaunchApp.Companion.texts
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.local.roomDatabase.AppDatabase
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.app
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.buy
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.customer
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.dialog
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.launch
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.open
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.payment
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.prefs
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.press
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.rows
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.started
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.store
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.summary
import com.talrerex.android.vipbrands.ui.checkout.CheckoutShop.typeCard
import com.talrerex.android.vipbrands.ui.payment.PaymentActivity
import com.talrerex.android.vipbrands.ui.paymentComplete.PaymentCompleteActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import shopserver.Card

/** The order summary, the payment (card, saved card, cash, cash turned into card) and the order complete screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h3000dp")
class OrderTest {

    private fun text(screen: android.app.Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    /**
     * Takes the customer's latest order on the server, and it throws when none exists, which the
     * toolbar test avoids by using none instead.
     */
    private fun order(c: shopserver.Customer) = store.orders.last { it.customer == c.id }

    @Test
    fun theSummaryTakesAndDropsACouponAndGoesOnToPayment() {
        val c = customer(true, 1 to 3)
        val summary = summary(c)
        assertTrue(texts(summary).containsAll(listOf("Silk Wrap Dress", "Nadia Test", "9 Tahlia Street", "890 SAR")))

        summary.findViewById<EditText>(R.id.edtCoupon).setText("WELCOME10")
        summary.findViewById<View>(R.id.txtApply).performClick()
        settle()
        assertEquals("- 89 SAR", text(summary, R.id.txtCouponDiscount))
        assertEquals("801 SAR", text(summary, R.id.txtGrandTotal))
        // The summary already has an order on the server, and the applied coupon is stored on it.
        assertEquals("WELCOME10", order(c).coupon?.code)

        summary.findViewById<View>(R.id.txtRemove).performClick()
        press(R.id.btnContinueShopping)
        assertEquals("890 SAR", text(summary, R.id.txtGrandTotal))
        assertEquals(null, order(c).coupon)

        summary.findViewById<View>(R.id.btnContinueToPayment).performClick()
        val next = shadowOf(summary).nextStartedActivity
        assertEquals(PaymentActivity::class.java.name, next.component!!.className)
        // The payment screen is only asked for here, not opened, and it receives the id of the
        // customer's single address.
        assertEquals(c.addresses.single().id, next.getIntExtra("addressId", 0))
    }

    @Test
    fun leavingTheSummaryByItsToolbarDropsTheCheckout() {
        val c = customer(true, 1 to 3)
        val summary = summary(c)
        val toolbar = summary.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map(toolbar::getChildAt).filterIsInstance<ImageButton>().single().performClick()
        settle()
        assertTrue(summary.isFinishing)
        // Leaving the summary this way removes the customer's order from the server.
        assertTrue(store.orders.none { it.customer == c.id })
    }

    @Test
    fun withoutAStoredSpecialDiscountTheBagSummaryAndPaymentShowNone() {
        val c = customer(true, 1 to 3)
        val main = launch()
        // The special discount is deleted after launch and before checkout, so neither the summary
        // nor the payment screen can read it.
        AppDatabase.getInstance(app)!!.appDao().deleteSpecial()
        CheckoutShop.signIn(c)
        val summary = CheckoutShop.checkout(main)
        assertEquals(View.GONE, summary.findViewById<View>(R.id.lblCartDiscount).visibility)
        assertEquals("890 SAR", text(summary, R.id.txtGrandTotal))
        summary.findViewById<View>(R.id.btnContinueToPayment).performClick()
        // The payment total of 845 SAR is 45 SAR under the 890 SAR summary total.
        assertEquals("845 SAR", text(started(summary), R.id.pymGrandTotal))
    }

    @Test
    fun aCardPaymentPlacesTheOrderAndSavesTheCard() {
        val c = customer(true, 1 to 3)
        val pay = payment(c)
        assertEquals(listOf("Pay by card", "Cash on delivery"), rows(pay.findViewById(R.id.rvPaymentMethod)).map { texts(it)[0] })
        val total = text(pay, R.id.pymGrandTotal)
        assertEquals("845 SAR", total)

        // The switch is turned on before the card is typed, so the card is saved with the order.
        pay.findViewById<android.widget.Switch>(R.id.saveCardSwitch).isChecked = true
        typeCard(pay)
        val done = buy(pay) as PaymentCompleteActivity

        assertEquals("cc", order(c).paymentType)
        assertEquals(order(c).code, text(done, R.id.txtOrderCode))
        assertEquals(total, text(done, R.id.txtGrandTotal))
        // The saved card keeps the first six and the last four digits, and the rest is masked.
        assertEquals(listOf("411111******1111"), c.cards.map { it.number })
        assertTrue(c.bag.isEmpty())
    }

    @Test
    fun aSavedCardPaysWithoutTypingIt() {
        val c = customer(true, 1 to 3)
        c.cards += Card(store.nextId(), "Nadia Test", "411111******1111", 12, 2099)
        val pay = payment(c)
        // Index 1 picks the card added above, and no card fields are typed.
        pay.findViewById<Spinner>(R.id.spnSavedCards).setSelection(1)
        settle()
        assertTrue(buy(pay) is PaymentCompleteActivity)
        assertEquals("cc", order(c).paymentType)
    }

    @Test
    fun aWrongCardIsStoppedOnThePhoneOrByTheShop() {
        val c = customer(true, 1 to 3)
        val pay = payment(c)
        // Ten digits split into parts of 4, 4 and 2, so only three card fields are filled and the
        // phone refuses before the shop is asked.
        typeCard(pay, "4111111111")
        pay.findViewById<View>(R.id.btnBuyNow).performClick()
        settle()
        assertEquals("Please enter the 16-digit card number.", dialog()[1])
        press(R.id.btnOk)

        // Sixteen digits pass the phone's check but are refused by the shop, and the order stays
        // in status "p".
        typeCard(pay, "4111111111111112")
        pay.findViewById<View>(R.id.btnBuyNow).performClick()
        settle()
        assertEquals("The card number is not valid", dialog()[1])
        assertEquals("p", order(c).status)
    }

    @Test
    fun cashOnDeliveryThenPaidByCardFromTheReminder() {
        val c = customer(true, 1 to 3).apply { surveyAnswered = true }
        val pay = payment(c)
        rows(pay.findViewById(R.id.rvPaymentMethod))[1].performClick()
        settle()
        assertEquals("Cash on delivery fee (15 SAR)", text(pay, R.id.codFeesLabel))
        // Cash adds the 15 SAR fee to 890 SAR, which gives 905 SAR, while paying by card costs 845
        // SAR.
        assertEquals("905 SAR", text(pay, R.id.pymGrandTotal))
        val done = buy(pay) as PaymentCompleteActivity
        assertEquals("cod", order(c).paymentType)
        assertEquals("Pay 845 SAR by card now", text(done, R.id.btnContinueShop))
        assertEquals("Pay by card now and save 5%.", text(done, R.id.txtCodPayment))

        // Placing the cash order schedules exactly one alarm, and sending its PendingIntent posts
        // the reminder.
        val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms.single()
        alarm.operation!!.send()
        settle()
        val reminder = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        // The 60 SAR in the title is 905 SAR less 845 SAR.
        assertEquals("Save 5% by paying by card: 60 SAR", shadowOf(reminder).contentTitle)

        // The reminder's content intent reopens the payment screen, which then offers only the
        // card and the card price.
        val card = open(shadowOf(reminder.contentIntent).savedIntent) as PaymentActivity
        assertEquals("845 SAR", text(card, R.id.pymGrandTotal))
        assertEquals(listOf("Pay by card"), rows(card.findViewById(R.id.rvPaymentMethod)).map { texts(it)[0] })
        typeCard(card)
        assertTrue(buy(card) is PaymentCompleteActivity)
        assertEquals("cc", order(c).paymentType)
        // Paying the cash order by card changes its payment type and marks it as converted.
        assertTrue(order(c).converted)
    }

    @Test
    fun noCashOnDeliveryWhereTheCountryOffersNone() {
        val c = customer(true, 1 to 3)
        val main = launch()
        // The country is changed after launch and before checkout, so the payment screen prices in
        // KWD and drops cash on delivery.
        prefs.edit().putString("country", "kwt").commit()
        CheckoutShop.signIn(c)
        val summary = CheckoutShop.checkout(main)
        summary.findViewById<View>(R.id.btnContinueToPayment).performClick()
        val pay = started(summary)
        assertEquals(listOf("Pay by card"), rows(pay.findViewById(R.id.rvPaymentMethod)).map { texts(it)[0] })
        assertEquals("Cash on delivery is not offered in Kuwait.", text(pay, R.id.cargoTitle))
        assertEquals("69 KWD", text(pay, R.id.pymGrandTotal))
    }

    @Test
    fun theSurveyOnTheOrderCompleteScreenIsAnswered() {
        val c = customer(true, 1 to 3)
        val pay = payment(c)
        typeCard(pay)
        val done = buy(pay) as PaymentCompleteActivity
        assertTrue(texts(done).containsAll(listOf("How did you hear about us?", "A friend", "Social media")))

        // The first two survey options are clicked before submitting, and they are stored as
        // options 1 and 2 with the customer's and the order's ids.
        val options = rows(done.findViewById<RecyclerView>(R.id.rvOptions))
        options[0].performClick()
        settle()
        options[1].performClick()
        done.findViewById<View>(R.id.btnSubmit).performClick()
        settle()

        assertEquals("Thank you for your answer.", dialog()[1])
        assertEquals(mapOf("customer" to c.id, "order" to order(c).id, "options" to listOf(1, 2)), store.surveyAnswers.last())
    }
}
