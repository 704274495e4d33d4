/*
 * The user's credit amount with the invitations list; both are var, so they can be replaced after
 * parsing.
 */
package com.talrerex.android.vipbrands.data.remote.model.account

import com.google.gson.annotations.SerializedName

data class CreditSet(
    @field:SerializedName("credit")
    var credit: Int? = null,
    @field:SerializedName("invitations")
    var invitations: ArrayList<Invitation>? = null
)
