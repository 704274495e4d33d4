/*
 * Shows a countdown to an expiry date inside an inflated layout, with day, hour, minute and second
 * labels and a localized title. The init block applies default resource colors, and initialize can
 * override them with color strings before starting the timer. The title and date passed in are
 * kept in fields so that, after the view is detached and reattached, a new timer can be built from
 * the current clock. Each start cancels the previous timer, so only one timer updates the labels.
 */
package com.talrerex.android.vipbrands.ui.counter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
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

import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.remote.model.product.Title
import com.talrerex.android.vipbrands.util.image.ImageController

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * The JvmOverloads constructor lets the view be inflated from XML (context plus attrs) as well as
 * created in code.
 */
class ProductCounter @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)  : RelativeLayout(context, attrs, defStyle) {

    var counterTitle: TextView? = null
    var txtDay: TextView? = null
    var txtHour: TextView? = null
    var txtMinute: TextView? = null
    var txtSecond: TextView? = null

    var lytCounter: RelativeLayout? = null
    var lytDot1: LinearLayout? = null
    var lytDot2: LinearLayout? = null
    var lytDot3: LinearLayout? = null

    var icon: ImageView? = null

    private var countDownTimer: CountDownTimer? = null
    /**
     * Kept only to rebuild the timer in onAttachedToWindow; updated on every initializeCounter
     * call.
     */
    private var counterTitleData: Title? = null
    private var counterExpireDate: String? = null
    /**
     * Set only when a timer existed at detach, so a view that was never initialized does not start
     * counting on reattach.
     */
    private var stoppedOnDetach = false

    init{
        inflate(context, R.layout.product_counter, this)

        val title = context.resources.getString(R.string.limited_time_offers)
        var bgColor = ContextCompat.getColor(context, R.color.colorCounter)
        var textColor = ContextCompat.getColor(context, R.color.colorWhite)

        counterTitle = findViewById(R.id.counterTitle)
        txtDay = findViewById(R.id.txtDay)
        txtHour = findViewById(R.id.txtHour)
        txtMinute = findViewById(R.id.txtMinute)
        txtSecond = findViewById(R.id.txtSecond)

        lytCounter = findViewById(R.id.lytCounter)
        lytDot1 = findViewById(R.id.lytDot1)
        lytDot2 = findViewById(R.id.lytDot2)
        lytDot3 = findViewById(R.id.lytDot3)

        icon = findViewById(R.id.icon)

        counterTitle?.text = title
        counterTitle?.setTextColor(textColor)

        txtDay?.setTextColor(textColor)
        txtHour?.setTextColor(textColor)
        txtMinute?.setTextColor(textColor)
        txtSecond?.setTextColor(textColor)

        lytCounter?.setBackgroundColor(bgColor)


        // A single oval drawable in the text color is shared as the background of all three dot
        // layouts.
        val dotShape = GradientDrawable()
        dotShape.shape = GradientDrawable.OVAL
        dotShape.setColor(textColor)

        lytDot1?.background = dotShape
        lytDot2?.background = dotShape
        lytDot3?.background = dotShape

        if (icon != null){
            val icn: Drawable = resources.getDrawable(R.drawable.counter_icon)
            val scaledDrawable: Drawable = ImageController.setImageWithColor(icn,textColor)
            icon?.setImageDrawable(scaledDrawable)
        }
    }

    /**
     * Colors apply only when both strings are non-null; otherwise the defaults from init stay.
     * Either way the counter starts.
     */
    fun initialize(title: Title?, expireDate: String?, backgroundColor: String?, textColor: String?){

        if (backgroundColor != null && textColor != null){

            // Kept in its own try so that an unparsable background color does not stop the text
            // colors below from being applied.
            try{
                lytCounter?.setBackgroundColor(Color.parseColor(backgroundColor))
            } catch (e : Exception){}


            try{
                // An unparsable textColor throws here, before any view changes, so the whole block
                // is skipped and the init colors remain.
                counterTitle?.setTextColor(Color.parseColor(textColor))

                txtDay?.setTextColor(Color.parseColor(textColor))
                txtHour?.setTextColor(Color.parseColor(textColor))
                txtMinute?.setTextColor(Color.parseColor(textColor))
                txtSecond?.setTextColor(Color.parseColor(textColor))


                val dotShape = GradientDrawable()
                dotShape.shape = GradientDrawable.OVAL
                dotShape.setColor(Color.parseColor(textColor))

                lytDot1?.background = dotShape
                lytDot2?.background = dotShape
                lytDot3?.background = dotShape

                if (icon != null){
                    val icn: Drawable = resources.getDrawable(R.drawable.counter_icon)
                    val scaledDrawable: Drawable = ImageController.setImageWithColor(icn,Color.parseColor(textColor))
                    icon?.setImageDrawable(scaledDrawable)
                }
            }catch (e: Exception){}

            initializeCounter(title, expireDate)

        } else {
            initializeCounter(title, expireDate)
        }

    }

    private fun initializeCounter(title : Title?, expireDate : String?) {

        // Cancelling first stops an earlier timer from writing into the same labels after
        // initialize or reattach.
        countDownTimer?.cancel()
        counterTitleData = title
        counterExpireDate = expireDate

        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        val language: String? = pref?.getString("language", null)

        // Uses the Arabic title only when the saved language is "ar" and it exists; otherwise the
        // English one. If the chosen text is null, the current title text is left as it is.
        if (language == "ar" && title?.ar != null)
            counterTitle?.text = title?.ar
        else if (title?.en != null)
            counterTitle?.text = title?.en


        val calendar: Calendar = Calendar.getInstance()

        val otherDate = Calendar.getInstance()
        // Parsed in the device's default time zone. If expireDate is null or fails to parse,
        // otherDate stays at roughly now, so remaining comes out at about zero.
        val inputFormat = SimpleDateFormat("dd.MM.yyyy HH:mm:ss")
        try {
            if (expireDate != null) otherDate?.time= inputFormat?.parse(expireDate)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        val othertime = otherDate.timeInMillis
        val currentTime = calendar.timeInMillis

        // An expiry date in the past makes this negative. Android's CountDownTimer then calls
        // onFinish right away and the counter hides.
        val remaining = othertime - currentTime

        // Ticks every millisecond, splitting the remaining time into days, hours, minutes and seconds
        val cdt = object : CountDownTimer(remaining, 1) {

            override fun onTick(millisUntilFinished: Long) {
                var remaining = millisUntilFinished
                // Each unit is taken whole and then subtracted. For example, 90061000 ms gives 1
                // day, leaving 3661000, then 1 hour, leaving 61000, then 1 minute, leaving 1000,
                // then 1 second, shown as 1d 1h 1m 1s. Days are not capped.
                val days = TimeUnit.MILLISECONDS.toDays(remaining)
                remaining -= TimeUnit.DAYS.toMillis(days)

                val hours = TimeUnit.MILLISECONDS.toHours(remaining)
                remaining -= TimeUnit.HOURS.toMillis(hours)

                val minutes = TimeUnit.MILLISECONDS.toMinutes(remaining)
                remaining -= TimeUnit.MINUTES.toMillis(minutes)

                val seconds = TimeUnit.MILLISECONDS.toSeconds(remaining)

                txtDay?.text = "${days}d"
                txtHour?.text = "${hours}h"
                txtMinute?.text = "${minutes}m"
                txtSecond?.text = "${seconds}s"
            }

            override fun onFinish() {
                // Hides the whole counter block, including the dots. No code in this class makes
                // it visible again.
                lytCounter?.visibility = View.GONE
            }
        }
        countDownTimer = cdt
        cdt.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Rebuilding the timer recomputes the remaining time from the clock, so time spent
        // detached still counts down.
        if (stoppedOnDetach) {
            stoppedOnDetach = false
            initializeCounter(counterTitleData, counterExpireDate)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            stoppedOnDetach = true
        }
    }


}
