/*
 * Holds a JSON response mapped by Gson: a status code and message, plus result and token payloads.
 */
package com.talrerex.android.vipbrands.data.remote.model.information

import com.talrerex.android.vipbrands.data.init.Token
import com.google.gson.annotations.SerializedName

/**
 * Any key missing from the JSON leaves its field at the null default.
 */
data class Information(
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("result")
    val result: Result? = null,
    @SerializedName("token")
    val token: Token? = null
)
