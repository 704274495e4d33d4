/*
 * Builds a countdown banner view that shows the days, hours, minutes and seconds left until an
 * expiry date, then hides its counter block when that time is reached. The constructor inflates
 * the layout and applies default colors. A caller then passes a title, a date in "dd.MM.yyyy
 * HH:mm:ss" form and optional colors to initialize, which recolors the views and hands off to
 * initializeCounter to build and start a CountDownTimer. The last title and date are kept so that
 * a timer cancelled on detach can be rebuilt on reattach.
 */
package com.talrerex.android.vipbrands.ui.counter

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.talrerex.android.vipbrands.GlobalApp
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.remote.model.product.Title
import com.talrerex.android.vipbrands.util.image.ImageController
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

class ShoppingbagCounter @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    var txtDay: TextView?= null
    var txtHour: TextView?= null
    var txtMinute: TextView?= null
    var txtSecond: TextView?= null
    var lytCounter: RelativeLayout? = null
    var lytDot1: LinearLayout?= null
    var lytDot2: LinearLayout?= null
    var lytDot3: LinearLayout?= null
    var lyt_time: LinearLayout?= null
    var counterTitle: TextView?= null
    var icon: ImageView?= null
    private var countDownTimer: CountDownTimer?= null
    private var counterTitleData: Title?= null
    private var counterExpireDate: String?= null
    /**
     * Set only when a running timer was cancelled on detach, so onAttachedToWindow knows it must
     * restart the countdown.
     */
    private var timerPaused: Boolean= false

    init {
        // Must come before the findViewById calls, which look up views inside this inflated
        // layout.
        inflate(context, R.layout.shoppingbag_counter, this)

        val title: String?= resources?.getString(R.string.limited_time_offers)
        val color: Int= ContextCompat.getColor(GlobalApp.applicationContext(), R.color.colorCounter)
        val textColor: Int= ContextCompat.getColor(GlobalApp.applicationContext(), R.color.colorWhite)

        counterTitle= findViewById(R.id.counterTitle)
        txtDay= findViewById(R.id.txtDay)
        txtHour= findViewById(R.id.txtHour)
        txtMinute= findViewById(R.id.txtMinute)
        txtSecond= findViewById(R.id.txtSecond)
        lytCounter= findViewById(R.id.lytCounter)
        lytDot1= findViewById(R.id.lytDot1)
        lytDot2= findViewById(R.id.lytDot2)
        lytDot3= findViewById(R.id.lytDot3)
        lyt_time= findViewById(R.id.lyt_time)
        icon= findViewById(R.id.icon)

        counterTitle?.text= title
        counterTitle?.setTextColor(color)
        txtDay?.setTextColor(textColor)
        txtHour?.setTextColor(textColor)
        txtMinute?.setTextColor(textColor)
        txtSecond?.setTextColor(textColor)
        lyt_time?.setBackgroundColor(color)
        icon?.let {
            it.setImageDrawable(ImageController.setImageWithColor(resources.getDrawable(R.drawable.counter_icon) , color))
        }

        // One oval drawable instance is shared as the background of all three dots.
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.OVAL
        shape.setColor(textColor)
        lytDot1?.background= shape
        lytDot2?.background= shape
        lytDot3?.background= shape
    }

    /**
     * The restart recomputes the remaining time from the saved date and the current clock, so time
     * spent detached is not added back.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (timerPaused) {
            timerPaused = false
            initializeCounter(counterTitleData, counterExpireDate)
        }
    }

    /**
     * Cancelling stops ticks to views that are off screen; a view with no timer is left unpaused.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            countDownTimer = null
            timerPaused = true
        }
    }

    /**
     * Both color strings must be non-null for either to apply; otherwise the defaults from init
     * stay. Each try block catches its own failure, so if the background string cannot be parsed,
     * the text color is still applied.
     */
    fun initialize(title: Title?, expireDate: String?, backgroundColor: String?, textColor: String?) {

        if (backgroundColor!= null && textColor!= null) {

            try {
                lyt_time?.setBackgroundColor(Color.parseColor(backgroundColor))
                counterTitle?.setTextColor(Color.parseColor(backgroundColor))
                icon?.let {
                    it.setImageDrawable(ImageController.setImageWithColor(resources.getDrawable(R.drawable.counter_icon) , Color.parseColor(backgroundColor)))
                }
            }
            catch (e: Exception) {

            }

            try {
                txtDay?.setTextColor(Color.parseColor(textColor))
                txtHour?.setTextColor(Color.parseColor(textColor))
                txtMinute?.setTextColor(Color.parseColor(textColor))
                txtSecond?.setTextColor(Color.parseColor(textColor))

                val shape = GradientDrawable()
                shape.shape = GradientDrawable.OVAL
                shape.setColor(Color.parseColor(textColor))
                lytDot1?.background= shape
                lytDot2?.background= shape
                lytDot3?.background= shape
            }
            catch (e: Exception) {

            }

            initializeCounter(title, expireDate)
        }
        else {
            initializeCounter(title, expireDate)
        }

    }


    private fun initializeCounter(title: Title?, expireDate: String?) {

        val prefs : SharedPreferences? = PreferenceManager.getDefaultSharedPreferences(context)
        val locale : String?= prefs?.getString("language", null)

        // The Arabic title is used when the "language" preference is "ar" and the title has one.
        // Otherwise the English title is used if present. If neither applies, the earlier title
        // text is kept.
        if (locale== "ar" && title?.ar!= null)
            counterTitle?.text = title?.ar
        else
        if (title?.en!= null)
            counterTitle?.text = title?.en

        val date_now = Calendar.getInstance()
        val date2= Calendar.getInstance()
        // The pattern is parsed in the device's default locale and time zone.
        val simpleDateFormat: SimpleDateFormat= SimpleDateFormat("dd.MM.yyyy HH:mm:ss")
        // A null date becomes "", which fails to parse; date2 then keeps its current time, so diff
        // is about zero and the counter hides almost at once.
        try {
            date2.setTime(simpleDateFormat.parse(expireDate ?: ""))
        }
        catch (e: ParseException) {
            e.printStackTrace()
        }

        // A past date gives a negative diff; CountDownTimer then calls onFinish right away instead
        // of ticking.
        val diff = date2.getTimeInMillis() - date_now.getTimeInMillis()

        // Counts down to the expire date and hides the counter when it ends
        counterTitleData = title
        counterExpireDate = expireDate
        // Cancelling the previous timer keeps two timers from writing to the same text views.
        countDownTimer?.cancel()
        // A one-millisecond interval asks for a tick as often as the main looper allows, so the
        // seconds field changes promptly.
        countDownTimer = object : CountDownTimer(diff, 1) {

            override fun onTick(millisUntilFinished: Long) {
                // Each unit is taken off before the next is computed. For example, 90,061,000 ms
                // gives 1 day, leaving 3,661,000; then 1 hour, leaving 61,000; then 1 minute,
                // leaving 1,000; then 1 second.
                val days = TimeUnit.MILLISECONDS.toDays(millisUntilFinished)
                val remainingMillis= millisUntilFinished - TimeUnit.DAYS.toMillis(days)

                val hours = TimeUnit.MILLISECONDS.toHours(remainingMillis)
                val remainingMillis2= remainingMillis - TimeUnit.HOURS.toMillis(hours)

                val minutes = TimeUnit.MILLISECONDS.toMinutes(remainingMillis2)
                val remainingSeconds= remainingMillis2- TimeUnit.MINUTES.toMillis(minutes)

                // Any leftover milliseconds below one second are dropped.
                val seconds = TimeUnit.MILLISECONDS.toSeconds(remainingSeconds)

                txtDay?.text = days.toString() + "d"
                txtHour?.text = hours.toString() + "h"
                txtMinute?.text = minutes.toString() + "m"
                txtSecond?.text = seconds.toString() + "s"
            }

            override fun onFinish() {

                // Only the inner counter block is hidden, and nothing in this class makes it
                // visible again.
                lytCounter?.visibility = View.GONE

            }

        }.start()

    }

}
