/*
 * Callbacks the country and language presenter calls on the main thread. They deliver loaded
 * countries, or mobile categories together with the language and link flag that were passed in, or
 * a warning message.
 */
package com.talrerex.android.vipbrands.ui.selectCountryLanguage

import com.talrerex.android.vipbrands.data.remote.model.country.Set

interface SelectCountryLanguageView {
    fun onCountriesLoaded(countries: List<Set>)
    fun onMobileCategoriesLoaded(
        set: java.util.ArrayList<com.talrerex.android.vipbrands.data.remote.model.mobileCategories.Set>,
        language: String?,
        fromLink: Boolean?
    )
    fun openWarningDialog(message: String)
    fun languageSelectedInEnglish()
    fun languageSelectedInArabic()
    fun openSelectMainCategoryActivity()
    fun saveSelectedCountry()
    fun countryLocalization()
}
