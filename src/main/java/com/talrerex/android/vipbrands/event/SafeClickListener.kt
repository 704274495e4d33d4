/*
 * Wraps a click action so taps within defaultInterval milliseconds of the last accepted one are
 * dropped.
 */
package com.talrerex.android.vipbrands.event

import android.os.SystemClock
import android.view.View

class SafeClickListener(
    private var defaultInterval: Int = 1000,
    private val onSafeClick: (View) -> Unit
) : View.OnClickListener {
    private var lastTimeClicked: Long = 0
    override fun onClick(v: View) {
        // With the 1000 default, a tap 400 ms after an accepted one returns early.
        if (SystemClock.elapsedRealtime() - lastTimeClicked < defaultInterval) {
            return
        }
        lastTimeClicked = SystemClock.elapsedRealtime()
        onSafeClick(v)
    }
}
