/*
 * Gson envelope for the credit call: code and message beside a result that wraps a CreditSet.
 */
package com.talrerex.android.vipbrands.data.remote.model.account

import com.google.gson.annotations.SerializedName

data class Credit(
    @field:SerializedName("code")
    val code: String? = null,
    @field:SerializedName("message")
    val message: String? = null,
    @field:SerializedName("result")
    val result: CreditResult? = null
)
