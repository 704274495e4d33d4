/*
 * Response envelope with code and message strings and a Result that wraps this package's Set.
 */
package com.talrerex.android.vipbrands.data.remote.model.coupon

import com.google.gson.annotations.SerializedName

data class Coupon(
    @field:SerializedName("code")
    val code: String? = null,
    @field:SerializedName("message")
    val message: String? = null,
    @field:SerializedName("result")
    val result: Result? = null
)
