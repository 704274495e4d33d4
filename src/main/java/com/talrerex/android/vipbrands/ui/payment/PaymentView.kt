/*
 * Is implemented by a payment screen to receive saved cards, survey data, an order code for web
 * payment, warning messages and a checkout result.
 */
package com.talrerex.android.vipbrands.ui.payment

import com.talrerex.android.vipbrands.data.remote.model.card.Set
import com.talrerex.android.vipbrands.data.remote.model.checkout.Result
import com.talrerex.android.vipbrands.data.remote.model.survey.Survey

interface PaymentView {
    fun setCards(cards: java.util.ArrayList<Set>?)
    fun setSurveyData(surveyResult: Survey?)
    fun openPaymentWebview(orderCode: String)
    fun openWarningDialog(message: String?, fromNotification: Boolean)
    fun openCodToCC(set: Result?)
}
