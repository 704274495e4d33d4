/*
 * Single callback naming the list position of a card to delete.
 */
package com.talrerex.android.vipbrands.event

interface OnCardDeleteListener {
    fun onDeleteCard(position: Int)
}
