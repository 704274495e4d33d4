/*
 * Builds the countdown banner directly with a title, an expiry in dd.MM.yyyy HH:mm:ss form and two
 * colours. It lets the banner tick briefly, then reads its fields. A future expiry shows days,
 * hours and minutes; a past or missing expiry hides the layout.
 */
package com.talrerex.android.vipbrands.ui.launch

import android.view.View
import com.talrerex.android.vipbrands.LaunchApp.Companion.settle
import com.talrerex.android.vipbrands.data.remote.model.product.Title
import com.talrerex.android.vipbrands.ui.counter.Counter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The countdown banner of the category grid. */
@RunWith(RobolectricTestRunner::class)
class CounterTest {

    private fun counter(expiry: Date) = Counter(RuntimeEnvironment.getApplication()).apply {
        initialize(Title(en = "Limited time offer"), SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(expiry), "#1B1B1B", "#FFFFFF")
        settle(20)
    }

    @Test
    fun countsDownToTheExpiry() {
        // 2 days, 5 hours and 30 minutes ahead (3210 minutes), plus 30 seconds of slack so the
        // minute field still reads 30 after the time the test itself spends.
        val c = counter(Date(Calendar.getInstance().timeInMillis + ((2 * 24 + 5) * 60 + 30) * 60_000L + 30_000))
        assertEquals(listOf("Limited time offer", "2d", "5h", "30m"), listOf(c.counterTitle, c.txtDay, c.txtHour, c.txtMinute).map { it!!.text.toString() })
        assertEquals(View.VISIBLE, c.lytCounter!!.visibility)
    }

    @Test
    fun anExpiredOfferIsHidden() {
        assertEquals(View.GONE, counter(Date(Calendar.getInstance().timeInMillis - 60_000)).lytCounter!!.visibility)
        // An offer without an expiry is hidden the same way.
        val noExpiry = Counter(RuntimeEnvironment.getApplication()).apply { initialize(Title(en = "Limited time offer"), null, "#1B1B1B", "#FFFFFF") }
        // Settled after construction, like the helper does, so the banner has had time to decide
        // its visibility.
        settle(20)
        assertEquals(View.GONE, noExpiry.lytCounter!!.visibility)
    }
}
