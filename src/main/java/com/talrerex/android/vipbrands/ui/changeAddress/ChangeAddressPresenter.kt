/*
 * Contract for loading country, state and city lists and for saving or deleting a customer
 * address, each result reported to the given view.
 */
package com.talrerex.android.vipbrands.ui.changeAddress

interface ChangeAddressPresenter<V: ChangeAddressView> {
    fun getCountry(view: V)
    fun getState(view: V, countryId: Int)
    fun getCity(view: V, stateId: Int)
    fun putAddress(view: V, apiKey: String?, customerId: Int?, addressId: Int?,
                   address: HashMap<String, Any?>)
    fun deleteAddress(view: V, apiKey: String?, customerId: Int?, addressId: Int?)
}
