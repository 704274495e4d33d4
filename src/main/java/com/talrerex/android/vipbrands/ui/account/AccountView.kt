/*
 * Callbacks the account tab implements. AccountPresenterImpl drives openActivity,
 * openAddressActivity, updateDetailText, setInvitationLoaded and openWarningDialog.
 */
package com.talrerex.android.vipbrands.ui.account

import com.talrerex.android.vipbrands.data.remote.model.account.CreditSet
import com.talrerex.android.vipbrands.data.remote.model.address.AddressModel

interface AccountView {
    fun initView()
    fun uploadData()
    fun onAccountSettingsLoaded()
    fun openActivity(position: Int?)
    fun openAddressActivity(isCustomerHasAddress: Boolean, addressList: ArrayList<AddressModel>?)
    fun updateDetailText(creditInfo: CreditSet?)
    fun setInvitationLoaded()
    fun openWarningDialog(message: String?)
}
