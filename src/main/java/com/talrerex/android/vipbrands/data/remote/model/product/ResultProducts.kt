/*
 * Result holding one product Set and an optional countdown Counter, each null when its key is
 * absent.
 */
package com.talrerex.android.vipbrands.data.remote.model.product

import com.google.gson.annotations.SerializedName
import com.talrerex.android.vipbrands.data.remote.model.counter.Counter

data class ResultProducts(
    @field:SerializedName("set")
    val set: Set? = null,
    @field:SerializedName("countdown")
    val countdown: Counter? = null
)
