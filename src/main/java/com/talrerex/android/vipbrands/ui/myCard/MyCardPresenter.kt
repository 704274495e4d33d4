/*
 * Declares card loading and card deletion; each call receives the MyCardView it serves.
 */
package com.talrerex.android.vipbrands.ui.myCard

interface MyCardPresenter<V : MyCardView> {
    fun getCards(view: V, apiKey: String?, customerId: Int?)

    fun deleteCard(view: V,  apiKey: String?, customerId: Int?, paymentCardId: Int?, position: Int)
}
