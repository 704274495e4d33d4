/*
 * Contract for fetching countries, states by country, cities by state, and posting an address map.
 */
package com.talrerex.android.vipbrands.ui.newAddress

interface  NewAddressPresenter<V : NewAddressView>{

    fun getCountry(view: V)
    fun getState(view: V,countryId: Int)
    fun getCity(view: V,stateId: Int)
    fun postAddress(view: V,apiKey:String?,customerId: Int?,address: HashMap<String,Any?>)

}
