/*
 * Wraps this package's Set under the JSON key set.
 */
package com.talrerex.android.vipbrands.data.remote.model.coupon

import com.google.gson.annotations.SerializedName

data class Result(
    @field:SerializedName("set")
    val set: Set? = null
)
