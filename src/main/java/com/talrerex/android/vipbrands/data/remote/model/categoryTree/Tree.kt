/*
 * Gson envelope for the category tree call: code, message and a result holding the entries.
 */
package com.talrerex.android.vipbrands.data.remote.model.categoryTree

import com.google.gson.annotations.SerializedName

data class Tree(
    @field:SerializedName("code")
    val code: String? = null,
    @field:SerializedName("message")
    val message: String? = null,
    @field:SerializedName("result")
    val result: Result? = null
)
