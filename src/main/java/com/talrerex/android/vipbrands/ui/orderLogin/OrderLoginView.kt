/*
 * Declares the screen contract for the login step before checkout: regular, guest and social login
 * actions, steps that move the shopping bag to checkout and then to an order summary, and ways to
 * open later screens or a PIN or warning dialog. It holds signatures only, so all behaviour comes
 * from the implementing class.
 */
package com.talrerex.android.vipbrands.ui.orderLogin

import com.talrerex.android.vipbrands.data.remote.model.checkout.OrderSummary
import com.talrerex.android.vipbrands.data.remote.model.checkout.Set
import com.talrerex.android.vipbrands.data.remote.model.country.Set as CountrySet
import com.talrerex.android.vipbrands.data.remote.model.register.Set as RegisterSet
import com.talrerex.android.vipbrands.data.remote.model.shoppingBag.Set as ShoppingBagSet
import com.talrerex.android.vipbrands.data.remote.model.register.Customer
import com.talrerex.android.vipbrands.data.remote.model.user.SocialUser

interface OrderLoginView {

    fun postData(set: RegisterSet?)

    fun loginOnClick()

    fun getShoppingBag(apiKey: String?, customerId: Int?)

    fun getUserCurrency()

    fun initView()

    fun openOrderSummaryActivity(checkout: Set, orderSummary: OrderSummary?)

    fun continueGuestLogin(email: String?)

    fun openAccountInfo(user: SocialUser, dbUser: Customer?)

    fun openOrderAddress(checkout: Set, orderSummary: OrderSummary?)

    fun openPinDialog(message: String?, email: String?)

    fun openWarningDialog(message: String?, btnText: String?)

    fun guestLoginOnClick()

    /**
     * Only the product list is non-null; the session key, customer id and country currency may all
     * be null.
     */
    fun dataTransferCheckout(products: ArrayList<ShoppingBagSet>, apiKey: String?, customerId: Int?, currency: CountrySet?)

    fun dataTransferOrderSummary(checkout: Set, orderSummary: OrderSummary?, apiKey: String?, customerId: Int?)

    fun socialLoginOnClick(user: SocialUser)

    fun getUserProfile()
}
