/*
 * Declares the presenter contract the account screen calls for taps, addresses and invitations.
 */
package com.talrerex.android.vipbrands.ui.account

interface AccountPresenter<V : AccountView> {
    fun onItemClick(view: V, position: Int?)
    fun getAddress(view: V, apiKey: String, customerId: Int)
    fun getInvitations(view: V, apiKey: String, customerId: Int?)
}
