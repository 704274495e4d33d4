/*
 * Address list callbacks: a tap by position, selection by address id, and a change carrying the
 * full AddressModel.
 */
package com.talrerex.android.vipbrands.event

import android.view.View

import com.talrerex.android.vipbrands.data.remote.model.address.AddressModel

interface OnItemClickAddressListener {
    fun onItemClick(v: View, position: Int)
    fun onSelectedItemClick(addressId: Int)
    fun onChangeAddressItemClick(address: AddressModel)
}
