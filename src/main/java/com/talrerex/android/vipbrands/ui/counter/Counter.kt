/*
 * Shows a days, hours, minutes and seconds countdown to an expiry time, with a title and colors
 * that can be set from outside. The constructor inflates the layout and applies default colors.
 * initialize optionally applies custom colors, then initializeCounter picks the title by language,
 * parses the expiry date and starts a CounterCountDownTimer. That timer writes into the public
 * text fields and hides lytCounter when it finishes. The title and date are kept so that a timer
 * cancelled on detach is restarted on reattach, with the time left recomputed from the clock.
 */
package com.talrerex.android.vipbrands.ui.counter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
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
import java.util.Date

class Counter @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    var counterTitle: TextView? = null
    var txtDay: TextView? = null
    var txtHour: TextView? = null
    var txtMinute: TextView? = null
    var txtSecond: TextView? = null
    var lytCounter: RelativeLayout? = null
    var lytDay: LinearLayout? = null
    var lytHour: LinearLayout? = null
    var lytMinute: LinearLayout? = null
    var lytSecond: LinearLayout? = null
    var icon: ImageView? = null

    /**
     * The single running timer; each initializeCounter call cancels the old one before replacing
     * it.
     */
    private var countDownTimer: CounterCountDownTimer? = null
    private var counterTitleData: Title? = null
    private var counterExpireDate: String? = null
    /**
     * Set only when a timer existed at detach, so attaching a view that was never initialized
     * starts nothing.
     */
    private var stoppedOnDetach = false

    init {
        inflate(context, R.layout.counter, this)

        val title = resources?.getString(R.string.limited_time_offers)
        val bgColor = ContextCompat.getColor(GlobalApp.applicationContext(), R.color.colorCounter)
        val txtColor = ContextCompat.getColor(GlobalApp.applicationContext(), R.color.colorWhite)

        counterTitle = findViewById(R.id.counterTitle)
        txtDay = findViewById(R.id.txtDay)
        txtHour = findViewById(R.id.txtHour)
        txtMinute = findViewById(R.id.txtMinute)
        txtSecond = findViewById(R.id.txtSecond)
        lytCounter = findViewById(R.id.lytCounter)
        lytDay = findViewById(R.id.lytDay)
        lytHour = findViewById(R.id.lytHour)
        lytMinute = findViewById(R.id.lytMinute)
        lytSecond = findViewById(R.id.lytSecond)
        icon = findViewById(R.id.icon)

        counterTitle?.text = title
        counterTitle?.setTextColor(txtColor)
        txtDay?.setTextColor(txtColor)
        txtHour?.setTextColor(txtColor)
        txtMinute?.setTextColor(txtColor)
        txtSecond?.setTextColor(txtColor)
        lytCounter?.setBackgroundColor(bgColor)
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        // One shared drawable gives all four unit boxes a 1-pixel outline in the text color.
        shape.setStroke(1, txtColor)
        lytDay?.background = shape
        lytHour?.background = shape
        lytMinute?.background = shape
        lytSecond?.background = shape
        icon?.setImageDrawable(ImageController.setImageWithColor(resources.getDrawable(R.drawable.counter_icon), txtColor))
    }

    fun initialize(title: Title?, expireDate: String?, backgroundColor: String?, textColor: String?) {
        if (backgroundColor != null && textColor != null) {
            try {
                // "#" is replaced by an "F0" alpha prefix
                val correctBgColor = "#" + backgroundColor.replace("#", "F0")
                // For "#1A2B3C" this parses "#F01A2B3C", an ARGB value with alpha 0xF0. A value
                // without "#" is parsed with only a "#" added, and a value that fails to parse
                // keeps the default background from init.
                lytCounter?.setBackgroundColor(Color.parseColor(correctBgColor))
            } catch (ignored: Exception) {
            }

            // Custom colors apply only when both are given. A bad text color fails at the first
            // parse, so no text or outline color changes, but the timer still starts below.
            try {
                counterTitle?.setTextColor(Color.parseColor(textColor))
                txtDay?.setTextColor(Color.parseColor(textColor))
                txtHour?.setTextColor(Color.parseColor(textColor))
                txtMinute?.setTextColor(Color.parseColor(textColor))
                txtSecond?.setTextColor(Color.parseColor(textColor))
                val shape = GradientDrawable()
                shape.shape = GradientDrawable.RECTANGLE
                shape.setStroke(1, Color.parseColor(textColor))
                lytDay?.background = shape
                lytHour?.background = shape
                lytMinute?.background = shape
                lytSecond?.background = shape
                icon?.setImageDrawable(ImageController.setImageWithColor(resources.getDrawable(R.drawable.counter_icon), Color.parseColor(textColor)))
            } catch (ignored: Exception) {
            }

            initializeCounter(title, expireDate)
        } else {
            initializeCounter(title, expireDate)
        }
    }

    private fun initializeCounter(title: Title?, expireDate: String?) {
        countDownTimer?.cancel()
        counterTitleData = title
        counterExpireDate = expireDate

        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        val appLanguage = sp?.getString("language", null)

        // Arabic is used only when the stored language is "ar" and an Arabic title exists.
        // Otherwise English is used if present; if neither applies, the title keeps its current
        // text.
        if (appLanguage == "ar" && title?.ar != null)
            counterTitle?.text = title?.ar
        else if (title?.en != null)
            counterTitle?.text = title?.en

        val currentDate = Calendar.getInstance()
        val dueDate = Calendar.getInstance()
        val sdf = SimpleDateFormat("dd.MM.yyyy HH:mm:ss")
        val date2: Date
        try {
            // A null or unparsable date leaves dueDate at about the moment it was created, so
            // diffTime is near zero and the timer finishes almost at once, hiding the counter. A
            // past date gives a negative diffTime with the same result.
            date2 = sdf.parse(expireDate)
            dueDate.timeInMillis = date2.time
        } catch (e: ParseException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        val nowTime = currentDate.timeInMillis
        val dueTime = dueDate.timeInMillis
        val diffTime = dueTime - nowTime

        val timer = CounterCountDownTimer(diffTime, this)
        countDownTimer = timer
        timer.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarting through initializeCounter recomputes the remaining time from the stored date,
        // so the time spent detached is counted.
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
