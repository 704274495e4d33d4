package com.talrerex.android.vipbrands.ui.main

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Watches the activity's layout: when the part of the window hidden below the visible frame grows
 * past visibleThresholdDp the keyboard counts as shown. listener hears each change; dispose stops it.
 */
class KeyboardVisibilitySubscription(
    activity: Activity,
    visibleThresholdDp: Int,
    initialState: Boolean,
    private val listener: (isKeyboardVisible: Boolean) -> Unit
) : ActivitySubscription, ViewTreeObserver.OnGlobalLayoutListener {

    private val content: View = activity.window.decorView
    private val threshold = visibleThresholdDp * activity.resources.displayMetrics.density
    private var visible = initialState
    private val frame = Rect()

    init {
        content.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        content.getWindowVisibleDisplayFrame(frame)
        val nowVisible = content.height - frame.height() > threshold
        if (nowVisible != visible) {
            visible = nowVisible
            listener(nowVisible)
        }
    }

    override fun dispose() {
        content.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
