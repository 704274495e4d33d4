/*
 * Screen callbacks for the saved-card list: show the cards, remove a row, or warn.
 */
package com.talrerex.android.vipbrands.ui.myCard

import com.talrerex.android.vipbrands.data.remote.model.card.Set

interface MyCardView {
    fun initView()
    fun removeCard(position: Int)
    fun openWarningDialog(message: String, fromDelete: Boolean)
    fun setCards(cards: ArrayList<Set>?)
}
