/*
 * Declares the requests the reset-code screen makes: login, SMS resend, and fetching or uploading
 * the shopping bag. Each call takes the view that receives the result.
 */
package com.talrerex.android.vipbrands.ui.forgotPassConfirmation

interface ForgotPassConfirmationPresenter<in V : ForgotPassConfirmationView> {
    fun postLogin(view: V, user: HashMap<String, String?>)
    fun getShoppingBag(view: V, apiKey: String?, customerId: Int?)

    fun postShoppingBags(view: V, apiKey: String?, customerId: Int?, shoppingBag: HashMap<String, ArrayList<HashMap<String, Int?>>>)

    fun postForgotPassSms(view: V, phone: HashMap<String, String?>)


}
