package com.talrerex.android.vipbrands.ui.main

import android.app.Activity

/**
 *Adds a keybord up/down listener to activity
 *
 * @param visibleThresholdDp the number of pixels of vertical window screen
 *                           not included in application window for FULL SCREEN apps
 * @param initialState       keyboard current status
 * @param listener            the keyboard visibility change listener, called with *false* if keyboard is hidden
 * @return ActivitySubscription object for dispose keyboard listener
 * */
fun Activity.addSoftKeyboardVisibilityListener(visibleThresholdDp: Int = 100,
                                               initialState: Boolean = false,
                                               listener: (isKeyboardVisible: Boolean) -> Unit): ActivitySubscription {
    // Each call creates a separate subscription. Keep the returned object and dispose it when
    // updates are no longer needed. Defaults are a 100 dp threshold and an initially hidden
    // keyboard.
    return KeyboardVisibilitySubscription(activity = this,
            visibleThresholdDp = visibleThresholdDp,
            initialState = initialState,
            listener = listener)
}
