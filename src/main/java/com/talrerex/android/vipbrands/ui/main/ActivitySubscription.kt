/*
 * A handle returned by a listener registration; call dispose() to end that subscription.
 */
package com.talrerex.android.vipbrands.ui.main

interface ActivitySubscription {
    fun dispose()
}
