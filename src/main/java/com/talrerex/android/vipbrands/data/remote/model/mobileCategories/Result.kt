/*
 * Wraps the JSON "set" array, which Gson reads into a list of Set entries.
 */
package com.talrerex.android.vipbrands.data.remote.model.mobileCategories

import com.google.gson.annotations.SerializedName

data class Result(
    @SerializedName("set")
    val set: ArrayList<Set>? = null
)
