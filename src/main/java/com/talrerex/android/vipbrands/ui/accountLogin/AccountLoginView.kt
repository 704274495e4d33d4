/*
 * Callback the presenter uses to deliver the "y"/"n" card answer.
 */
package com.talrerex.android.vipbrands.ui.accountLogin

interface AccountLoginView {
    fun setCards(cardAvailable: String?)
}
