/*
 * Presenter contract for the country and language screen; each call reports its result back to the
 * given view.
 */
package com.talrerex.android.vipbrands.ui.selectCountryLanguage

interface SelectCountryLanguagePresenter<V : SelectCountryLanguageView> {

    fun getCountries(view: V)

    fun getMobileCategories(view: V, language: String?, fromLink: Boolean?)
    fun putNationality(view: V, apiKey: String, customerId: Int?, nationalityId: Int?)
}
