/*
 * Callbacks of the social sign-up form. Here Set means the country model, while postData takes the
 * register package's Set, written out in full.
 */
package com.talrerex.android.vipbrands.ui.accountInfo

import com.talrerex.android.vipbrands.data.remote.model.country.Set

interface FbAccountInfoView {
    fun onCountryLoaded(countries: ArrayList<Set>)
    fun openWarningDialog(message: String)
    fun postData(user: com.talrerex.android.vipbrands.data.remote.model.register.Set)
    fun postShoppingBag()
}
