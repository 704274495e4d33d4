/*
 * Presenter contract for the order-address screen. It offers country, state and city lookups keyed
 * by the parent id, plus posting an address, posting the shopping bag with an optional currency,
 * and checkout.
 */
package com.talrerex.android.vipbrands.ui.orderAddress

import com.talrerex.android.vipbrands.data.remote.model.country.Set

interface OrderAddressPresenter<V : OrderAddressView> {
    fun getCountry(view: V)
    fun getState(view: V, countryId: Int)
    fun getCity(view: V, stateId: Int)
    fun postAddress(view: V, address: HashMap<String, Any?>)
    fun postShoppingBag(
        view: V,
        apiKey: String?, customerId: Int?,
        shoppingBag: HashMap<String, ArrayList<HashMap<String, Int>>>,
        currency: Set?
    )
    fun postCheckout(view: V, apiKey: String?, country: Int?, customerId: Int?, shoppingBag: HashMap<String, Any?>)
}
