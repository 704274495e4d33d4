/*
 * Gson envelope for the address list call: code, message and an address-model result.
 */
package com.talrerex.android.vipbrands.data.remote.model.address

import com.google.gson.annotations.SerializedName

data class Address(
    @field:SerializedName("code")
    val code: String? = null,
    @field:SerializedName("message")
    val message: String? = null,
    @field:SerializedName("result")
    val result: Result? = null
)
