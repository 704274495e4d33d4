/*
 * Callbacks the order-address screen implements so the presenter can hand it loaded countries,
 * states and cities, the guest user, bag contents and checkout results, or an error message. The
 * presenter calls them on the Android main thread.
 */
package com.talrerex.android.vipbrands.ui.orderAddress

import com.talrerex.android.vipbrands.data.local.roomDatabase.model.ShoppingBagTable
import com.talrerex.android.vipbrands.data.remote.model.checkout.OrderSummary
import com.talrerex.android.vipbrands.data.remote.model.country.Set
import com.talrerex.android.vipbrands.data.remote.model.register.Customer
import com.talrerex.android.vipbrands.data.remote.model.user.User

interface OrderAddressView {
    fun initViews()
    fun getUserCurrency()
    fun onCountryLoaded(countries: ArrayList<Set>)
    /**
     * stateName holds the display names in the same order as states.
     */
    fun onStateLoaded(states: List<com.talrerex.android.vipbrands.data.remote.model.country.Set>?, stateName: List<String>)
    /**
     * Both lists may be null, because the presenter sends null for each when a city request fails.
     */
    fun onCityLoaded(cities: List<com.talrerex.android.vipbrands.data.remote.model.country.Set>?, cityName: List<String>?)
    fun postNewAddress()
    fun postGuestData(user: User, customer: Customer?)
    fun postShoppingBag(shoppingBag: ArrayList<ShoppingBagTable>, apiKey: String?, customerId: Int?)
    fun dataTransferCheckout(products: ArrayList<com.talrerex.android.vipbrands.data.remote.model.shoppingBag.Set>, apiKey: String?, customerId: Int?, currency: com.talrerex.android.vipbrands.data.remote.model.country.Set?)
    fun openWarningDialog(message: String)
    fun dataTransferOrderSummary(checkout: com.talrerex.android.vipbrands.data.remote.model.checkout.Set, orderSummary: OrderSummary?)
}
