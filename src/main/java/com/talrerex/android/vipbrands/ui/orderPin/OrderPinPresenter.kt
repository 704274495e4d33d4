/*
 * Declares the requests the PIN screen's presenter makes for an OrderPinView: PIN login, bag
 * upload, checkout, bag fetch and address lookup, each taking the view to report back to.
 */
package com.talrerex.android.vipbrands.ui.orderPin

import com.talrerex.android.vipbrands.data.remote.model.checkout.OrderSummary
import com.talrerex.android.vipbrands.data.remote.model.checkout.Set
import com.talrerex.android.vipbrands.data.remote.model.country.Set as CountrySet

interface OrderPinPresenter<in V : OrderPinView> {

    fun postPinLogin(view: V, user: HashMap<String, String?>)

    /**
     * shoppingBag maps a key to a list of line maps whose Int values may be null.
     */
    fun postShoppingBags(view: V, apiKey: String?, customerId: Int?, shoppingBag: HashMap<String, ArrayList<HashMap<String, Int?>>>)

    fun getAddress(view: V, apiKey: String?, customerId: Int?, checkout: Set?, orderSummary: OrderSummary?)

    fun postCheckout(view: V, apiKey: String, country: Int?, customerId: Int?, shoppingBag: HashMap<String, Any?>)

    fun getShoppingBag(view: V, apiKey: String?, customerId: Int?, currency: CountrySet?)
}
