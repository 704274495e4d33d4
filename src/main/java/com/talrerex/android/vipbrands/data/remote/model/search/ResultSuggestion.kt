/*
 * Holds the "set" array of plain suggestion strings from a result.
 */
package com.talrerex.android.vipbrands.data.remote.model.search

import com.google.gson.annotations.SerializedName

data class ResultSuggestion(
    @field:SerializedName("set")
    val set: ArrayList<String>? = null
)
