/*
 * Response envelope carrying only a code and a message, with no result payload.
 */
package com.talrerex.android.vipbrands.data.remote.model.credit

import com.google.gson.annotations.SerializedName

data class UseCredit(
    @field:SerializedName("code")
    val code: String? = null,
    @field:SerializedName("message")
    val message: String? = null
)
