/*
 * Holds a Gson-parsed reply made of a code, a message and a nested result, any of which may be
 * null.
 */
package com.talrerex.android.vipbrands.data.delivery

import com.google.gson.annotations.SerializedName

data class Delivery(
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("result")
    val result: Result? = null
)
