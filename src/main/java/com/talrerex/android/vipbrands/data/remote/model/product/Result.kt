/*
 * Result of a product list reply: the products under set as a list, an optional Counter countdown
 * and a Filter.
 */
package com.talrerex.android.vipbrands.data.remote.model.product

import com.google.gson.annotations.SerializedName
import com.talrerex.android.vipbrands.data.remote.model.counter.Counter

data class Result(
    @field:SerializedName("set")
    val set: ArrayList<Set>? = null,
    @field:SerializedName("countdown")
    val countdown: Counter? = null,
    @field:SerializedName("filter")
    val filter: Filter? = null
)
