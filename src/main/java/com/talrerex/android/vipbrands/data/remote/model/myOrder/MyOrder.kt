/*
 * Wraps an order response as a status code, a message and a result payload, each null when absent.
 */
package com.talrerex.android.vipbrands.data.remote.model.myOrder

import com.google.gson.annotations.SerializedName

data class MyOrder(
    @SerializedName("code") val code: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("result") val result: Result? = null,
)
