/*
 * Callbacks for the address screen: show a warning, show loaded addresses, or finish.
 */
package com.talrerex.android.vipbrands.ui.myAddress

import com.talrerex.android.vipbrands.data.remote.model.address.AddressModel

interface MyAddressView {
    fun openWarningDialog(message: String)
    fun onAddressLoaded(address: ArrayList<AddressModel>)
    fun finishNewAddress()
}
