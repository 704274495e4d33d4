/*
 * Screen operations the login presenter drives: showing the user set after login, opening account
 * info or social login for a Facebook user, continuing after the bag sync, and showing warning
 * dialogs.
 */
package com.talrerex.android.vipbrands.ui.login

import com.talrerex.android.vipbrands.data.remote.model.register.Customer
import com.talrerex.android.vipbrands.data.remote.model.register.Set
import com.talrerex.android.vipbrands.data.remote.model.user.SocialUser

interface LoginView {
    fun initView()
    fun loginOnClick()
    fun onClickShowPassword()
    fun postData(user: Set)

    // FACEBOOK AND GOOGLE

    fun socialLoginOnClick(user: SocialUser)
    fun getUserProfile()
    /**
     * dbUser is null when the server has no account for the social user's id.
     */
    fun openAccountInfo(user: SocialUser, dbUser: Customer?)

    fun postShoppingBag()

    fun openWarningDialog(message: String, btnText: String?)
}
