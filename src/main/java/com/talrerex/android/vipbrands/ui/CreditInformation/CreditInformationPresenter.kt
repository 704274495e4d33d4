/*
 * Contract for requesting the invitations at a given offset.
 */
package com.talrerex.android.vipbrands.ui.CreditInformation

interface CreditInformationPresenter<V : CreditInformationView> {
    fun getInvitations(view: V,apiKey:String?,customerId:Int?,offset:Int)

}
