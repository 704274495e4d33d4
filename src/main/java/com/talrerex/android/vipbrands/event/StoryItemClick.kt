/*
 * Single callback for a tap on the view at a list position.
 */
package com.talrerex.android.vipbrands.event

import android.view.View

interface StoryItemClick {
    fun onItemClick(v: View, position: Int)
}
