package com.talrerex.android.vipbrands.data.remote.model.address

import com.talrerex.android.vipbrands.data.remote.model.country.Pagination
import com.google.gson.annotations.SerializedName

/**
 * Elements of "set" are this package's Set, not kotlin.collections.Set. A reply without "set" reads
 * as an empty list.
 */
data class Result(

    @field:SerializedName("set")
    val set: List<Set> = emptyList(),

    @field:SerializedName("pagination")
    val pagination: Pagination? = null
)
