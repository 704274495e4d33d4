/*
 * Response envelope with a code string, a message and a checkout Result that carries a set value
 * and an OrderSummary.
 */
package com.talrerex.android.vipbrands.data.remote.model.codToCc

import com.google.gson.annotations.SerializedName
import com.talrerex.android.vipbrands.data.remote.model.checkout.Result

data class CodToCc(
    @field:SerializedName("code")
    val code: String? = null,
    @field:SerializedName("message")
    val message: String? = null,
    @field:SerializedName("result")
    val result: Result? = null
)
