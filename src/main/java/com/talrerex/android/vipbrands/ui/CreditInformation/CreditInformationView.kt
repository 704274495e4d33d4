package com.talrerex.android.vipbrands.ui.CreditInformation

import com.talrerex.android.vipbrands.data.remote.model.account.Invitation

import java.util.ArrayList

interface CreditInformationView {
    /**
     * Called on the main thread with the next page of invitations.
     */
    fun loadContacts(creditInfo: ArrayList<Invitation>)

    /**
     * Called on the main thread when a page could not be loaded.
     */
    fun loadFailed()

}
