/*
 * Same total-and-type shape as Cc, read by Gson; missing fields stay null.
 */
package com.talrerex.android.vipbrands.data.init

import com.google.gson.annotations.SerializedName

data class Cod(
    @field:SerializedName("total")
    val total: Int? = null,
    @field:SerializedName("type")
    val type: String? = null
)
