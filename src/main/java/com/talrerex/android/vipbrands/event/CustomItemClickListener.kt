package com.talrerex.android.vipbrands.event

import android.view.View

/**
 * Receives the tapped view along with its position.
 */
interface CustomItemClickListener {
    /** here v is an object which represents pressed view*/
    fun onItemClick(v: View, position: Int)
}
