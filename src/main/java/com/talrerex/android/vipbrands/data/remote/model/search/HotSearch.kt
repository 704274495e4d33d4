/*
 * Response envelope with code and message strings and a ResultHotSearch under result, each null
 * when its key is absent.
 */
package com.talrerex.android.vipbrands.data.remote.model.search

import com.google.gson.annotations.SerializedName

data class HotSearch(
    @field:SerializedName("code")
    val code: String? = null,
    @field:SerializedName("message")
    val message: String? = null,
    @field:SerializedName("result")
    val result: ResultHotSearch? = null
)
