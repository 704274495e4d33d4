/*
 * Callbacks a splash screen implements to receive loaded countries, fees and mobile categories,
 * and to show a forced update popup, a warning or the country and language selection screen.
 */
package com.talrerex.android.vipbrands.ui.splash

interface SplashView {

    fun saveCountriesToDatabase(set: List<com.talrerex.android.vipbrands.data.remote.model.country.Set>, showUpdate: Boolean)
    fun saveFeesToDatabase(set: com.talrerex.android.vipbrands.data.init.Set)
    fun onMobileCategoriesLoaded(set: ArrayList<com.talrerex.android.vipbrands.data.remote.model.mobileCategories.Set>, language: String?, fromLink: Boolean? = false, showUpdate: Boolean)
    fun showForceUpdatePopup()

    fun openWarningDialog(message: String?)
    fun openSelectCountryLanguageActivity(showUpdate: Boolean)
}
