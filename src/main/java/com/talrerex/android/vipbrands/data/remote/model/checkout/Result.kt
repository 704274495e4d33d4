/*
 * Result payload of a checkout reply, pairing a set value with an OrderSummary; either is null
 * when its key is absent.
 */
package com.talrerex.android.vipbrands.data.remote.model.checkout

import com.google.gson.annotations.SerializedName

data class Result(
    @field:SerializedName("set")
    val set: Set? = null,
    @field:SerializedName("orderSummary")
    val orderSummary: OrderSummary? = null
)
