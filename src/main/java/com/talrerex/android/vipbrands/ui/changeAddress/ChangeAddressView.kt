/*
 * Callbacks the change-address presenter drives: Set lists with parallel name lists, warning
 * messages, and completion after a save or delete.
 */
package com.talrerex.android.vipbrands.ui.changeAddress

import com.talrerex.android.vipbrands.data.remote.model.country.Set

interface ChangeAddressView {
    fun initViews()
    fun onCountryLoaded(countries: ArrayList<Set>)
    fun onStateLoaded(states: List<Set>?, stateName: List<String>)
    fun onCityLoaded(cities: List<Set>?, cityName: List<String>?)
    fun openWarningDialog(message: String)
    fun finishChangeAddress()
}
