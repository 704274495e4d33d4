/*
 * Gson envelope for the checkout call: code, message and a checkout-model result, null when
 * missing.
 */
package com.talrerex.android.vipbrands.data.remote.model.checkout

import com.google.gson.annotations.SerializedName

data class Checkout(
    @field:SerializedName("code")
    val code: String? = null,
    @field:SerializedName("message")
    val message: String? = null,
    @field:SerializedName("result")
    val result: Result? = null
)
