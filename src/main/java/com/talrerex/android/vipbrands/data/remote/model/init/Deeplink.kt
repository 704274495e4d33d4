/*
 * Maps a deeplink response: a status code, a message and a ResultDeeplink payload, all nullable.
 */
package com.talrerex.android.vipbrands.data.remote.model.init

import com.google.gson.annotations.SerializedName

data class Deeplink(
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("result")
    val result: ResultDeeplink? = null
)
