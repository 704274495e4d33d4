/*
 * Gson fills this response envelope from the JSON keys code, message and result; any missing key
 * leaves its property null.
 */
package com.talrerex.android.vipbrands.data.remote.model.country

import com.google.gson.annotations.SerializedName

data class Countries(
    @field:SerializedName("code")
    val code: String? = null,
    @field:SerializedName("message")
    val message: String? = null,
    @field:SerializedName("result")
    val result: Result? = null
)
