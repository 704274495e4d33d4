/*
 * Gson target for a response holding a list of Set entries and its Pagination; both may stay null.
 */
package com.talrerex.android.vipbrands.data.remote.model.country

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class Result(
    @SerializedName("set")
    var set: ArrayList<Set>? = null,
    @SerializedName("pagination")
    var pagination: Pagination? = null
)
