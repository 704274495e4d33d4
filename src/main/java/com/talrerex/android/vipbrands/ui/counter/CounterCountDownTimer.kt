/*
 * Counts down the given milliseconds and writes the remaining time into a Counter's day, hour,
 * minute and second fields, then hides its layout when finished.
 */
package com.talrerex.android.vipbrands.ui.counter

import android.os.CountDownTimer
import android.view.View
import java.util.concurrent.TimeUnit

/**
 * The 1 ms interval asks for ticks as often as the platform delivers them.
 */
class CounterCountDownTimer(private val totalMillis: Long, private val counter: Counter) : CountDownTimer(totalMillis, 1) {

    override fun onTick(millisUntilFinished: Long) {
        // Each unit is taken from what the larger units leave: 90061000 ms gives 1d, 1h, 1m and
        // 1s.
        val days = TimeUnit.MILLISECONDS.toDays(millisUntilFinished)
        val daysRemainder = millisUntilFinished - TimeUnit.DAYS.toMillis(days)
        val hours = TimeUnit.MILLISECONDS.toHours(daysRemainder)
        val hoursRemainder = daysRemainder - TimeUnit.HOURS.toMillis(hours)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(hoursRemainder)
        val minutesRemainder = hoursRemainder - TimeUnit.MINUTES.toMillis(minutes)
        val seconds = TimeUnit.MILLISECONDS.toSeconds(minutesRemainder)

        counter.txtDay?.text = "${days}d"
        counter.txtHour?.text = "${hours}h"
        counter.txtMinute?.text = "${minutes}m"
        counter.txtSecond?.text = "${seconds}s"
    }

    override fun onFinish() {
        counter.lytCounter?.visibility = View.GONE
    }
}
