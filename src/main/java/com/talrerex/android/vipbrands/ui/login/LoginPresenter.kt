/*
 * Declares the login screen's server calls: password, social and Google login, the Facebook
 * account check, and uploading and then fetching the shopping bag. Each call takes the view that
 * receives the outcome.
 */
package com.talrerex.android.vipbrands.ui.login

import com.talrerex.android.vipbrands.data.remote.model.user.SocialUser
import java.util.HashMap

interface LoginPresenter<in V : LoginView> {
    fun postLogin(view: V, user: HashMap<String, String>)
    fun postSocialLogin(view: V, user: HashMap<String, Any>)
    fun postGoogleLogin(view: V, loginUser: HashMap<String, Any>)
    fun postShoppingBags(
        view: V,
        apiKey: String?,
        customerId: Int?,
        shoppingBag: HashMap<String, ArrayList<HashMap<String, Int>>>
    )

    fun getFbUser(view: V, id: String?, fbMail: String?, user: SocialUser)
    fun getShoppingBag(view: V, apiKey: String?, customerId: Int?)
}
