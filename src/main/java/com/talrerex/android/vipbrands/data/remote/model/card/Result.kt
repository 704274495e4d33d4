/*
 * Holds the list of saved cards under the key set; it is null if absent.
 */
package com.talrerex.android.vipbrands.data.remote.model.card

import com.google.gson.annotations.SerializedName

data class Result(
    @field:SerializedName("set")
    val set: ArrayList<Set>? = null
)
