/*
 * Declares the eight calls of the payment screen's presenter. Each passes the screen so results
 * come back to it. All take the api key, and all but getSurvey the customer id.
 */
package com.talrerex.android.vipbrands.ui.payment

/**
 * Every call takes the screen that receives its result.
 */
interface PaymentActivityPresenter<V : PaymentView> {
    fun doPayment(view: V, apiKey: String?, countryId: Int?, customerId: Int?, orderId: Int?, cardInfo: HashMap<String, Any?>)
    fun doCodToCC(view: V, apiKey: String?, customerId: Int?, orderId: Int?, paymentInfo: HashMap<String, Any?>)
    /**
     * paymentInfo may be null here, unlike the maps of the other calls.
     */
    fun doPaymentCash(view: V, apiKey: String?, countryId: Int?, customerId: Int?, orderId: Int?, paymentInfo: HashMap<String, Any?>?)
    fun getCards(view: V, apiKey: String?, customerId: Int?)
    fun payWithCard(view: V, apiKey: String?, customerId: Int?, orderId: Int?, cardInfo: HashMap<String, Any?>)
    fun orderPayWithToken(view: V, apiKey: String?, customerId: Int?, orderId: Int?, cardInfo: HashMap<String, Any?>)
    fun checkOrderForCODToCC(view: V, apiKey: String?, customerId: Int?, orderId: Int?)
    fun getSurvey(view: V, apiKey: String?, id: Int?)
}
