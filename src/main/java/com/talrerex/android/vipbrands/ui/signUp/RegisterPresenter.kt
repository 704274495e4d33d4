/*
 * Declares the calls the register screen makes to its presenter: registering, loading countries,
 * and reading or uploading a customer's shopping bag.
 */
package com.talrerex.android.vipbrands.ui.signUp

import android.content.Context

interface RegisterPresenter<V: RegisterView> {

    fun postRegister(context: Context, view: V, user: HashMap<String, Any?>)

    fun getShoppingBag(view: V, apiKey: String?, customerId: Int?)

    fun postShoppingBags(view: V, apiKey: String?, customerId: Int?, shoppingBag: HashMap<String,
            ArrayList<HashMap<String, Int?>>>)

    fun getCountry(view: V)
}
