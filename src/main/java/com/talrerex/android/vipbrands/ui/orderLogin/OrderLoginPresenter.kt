/*
 * Declares presenter operations whose every method takes the view V, bounded by OrderLoginView, as
 * its first argument, with request data passed as nullable ids, API keys and maps.
 */
package com.talrerex.android.vipbrands.ui.orderLogin

import com.talrerex.android.vipbrands.data.remote.model.checkout.OrderSummary
import com.talrerex.android.vipbrands.data.remote.model.checkout.Set
import com.talrerex.android.vipbrands.data.remote.model.user.SocialUser

interface OrderLoginPresenter<V : OrderLoginView> {

    fun getFbUser(view: V, id: String?, fbMail: String?, user: SocialUser)

    fun postLogin(view: V, user: HashMap<String, String>)

    fun postShoppingBags(view: V, apiKey: String?, customerId: Int?, shoppingBag: HashMap<String, java.util.ArrayList<HashMap<String,Int>>>)

    /**
     * The currency parameter uses the Set type from the country model package, not the checkout
     * Set imported above.
     */
    fun getShoppingBag(view: V, apiKey: String?, customerId: Int?, currency: com.talrerex.android.vipbrands.data.remote.model.country.Set?)

    /**
     * The checkout argument is the imported checkout Set and cannot be null, while orderSummary
     * may be null.
     */
    fun getAddress(view: V, apiKey: String?, customerId: Int?, checkout: Set, orderSummary: OrderSummary?)

    fun postCheckout(view: V, apiKey: String?, country: Int?, customerId: Int?, shoppingBag: HashMap<String, Any?>)

    fun postGoogleLogin(view: V, loginUser: HashMap<String, String?>)

    fun postSocialLogin(view: V, user: HashMap<String, Any?>)

    /**
     * Takes the email as a request map and separately as a nullable address string.
     */
    fun postCheckGuestLogin(view: V, email: HashMap<String, String>, emailAddress: String?)

}
