/*
 * Payment list callbacks: a general tap and a selection, each by position.
 */
package com.talrerex.android.vipbrands.event

import android.view.View

interface OnItemClickPaymentListener {
    fun onItemClick(v: View, position: Int)
    fun onSelectedItemClick(position: Int)
}
