/*
 * Holds the "set" array of hot-search entries, or null when the key is absent.
 */
package com.talrerex.android.vipbrands.data.remote.model.search

import com.google.gson.annotations.SerializedName

data class ResultHotSearch(
    @field:SerializedName("set")
    val set: ArrayList<HotSearchSet>? = null
)
