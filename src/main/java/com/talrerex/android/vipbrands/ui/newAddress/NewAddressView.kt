/*
 * Callbacks a new-address screen implements to receive location lists, show warnings and finish
 * after saving.
 */
package com.talrerex.android.vipbrands.ui.newAddress

import com.talrerex.android.vipbrands.data.remote.model.country.Set

interface NewAddressView {

    fun initViews()

    fun onCountryLoaded(countries: ArrayList<Set>)

    fun onStateLoaded(states: List<Set>?, stateName: List<String>)

    /**
     * Both arguments arrive as null when the city request returns a non-success code.
     */
    fun onCityLoaded(cities: List<Set>?, cityName: List<String>?)

    fun postNewAddress(apiKey: String?, customerId: Int?)

    fun openWarningDialog(message: String)

    fun finishNewAddress()

}
