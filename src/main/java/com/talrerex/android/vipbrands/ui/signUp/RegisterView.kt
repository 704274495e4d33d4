/*
 * Callbacks the sign-up screen offers its presenter. Countries and the registered user arrive as
 * two different Set types, the bag as an item count, and failures as a message.
 */
package com.talrerex.android.vipbrands.ui.signUp

import com.talrerex.android.vipbrands.data.remote.model.country.Set

import java.util.ArrayList

interface RegisterView {
    fun initView()
    fun onCountryLoaded(countries: ArrayList<Set>)
    fun onClickRegister()
    fun onClickShowPassword()
    fun postData(user: com.talrerex.android.vipbrands.data.remote.model.register.Set)
    fun postShoppingBag(productCount:Int)
    fun openWarningDialog(message:String)
}
