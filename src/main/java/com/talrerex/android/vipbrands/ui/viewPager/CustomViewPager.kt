/*
 * A ViewPager that intercepts touches exactly as the stock one does, except that an
 * IllegalArgumentException thrown while intercepting is swallowed.
 */
package com.talrerex.android.vipbrands.ui.viewPager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class CustomViewPager : ViewPager {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            when {
                currentItem == 0 && childCount > 0 -> super.onInterceptTouchEvent(ev)
                else -> super.onInterceptTouchEvent(ev)
            }
        } catch (e: IllegalArgumentException) {
            // Returning false leaves the gesture to the child views.
            false
        }
    }
}
