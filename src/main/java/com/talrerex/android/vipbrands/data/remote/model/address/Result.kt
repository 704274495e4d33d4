package com.talrerex.android.vipbrands.data.remote.model.address

import com.talrerex.android.vipbrands.data.remote.model.country.Pagination
import com.google.gson.annotations.SerializedName

/**
 * Elements of "set" are this package's Set, not kotlin.collections.Set, and may be null.
 */
data class Result(

    @field:SerializedName("set")
    val set: List<Set?>? = null,

    @field:SerializedName("pagination")
    val pagination: Pagination? = null
)
