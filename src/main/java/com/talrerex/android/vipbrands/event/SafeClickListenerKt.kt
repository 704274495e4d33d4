/*
 * Extension that sets a SafeClickListener with its 1000 ms default interval on a view.
 */
@file:JvmName("SafeClickListenerKt")

package com.talrerex.android.vipbrands.event

import android.view.View

fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
    val safeClickListener = SafeClickListener {
        onSafeClick(it)
    }
    setOnClickListener(safeClickListener)
}
