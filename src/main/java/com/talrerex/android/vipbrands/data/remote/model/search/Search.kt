/*
 * Response envelope for a product search: a status code string, a message, and the Result model
 * from the product package.
 */
package com.talrerex.android.vipbrands.data.remote.model.search

import com.google.gson.annotations.SerializedName
import com.talrerex.android.vipbrands.data.remote.model.product.Result

data class Search(
    @field:SerializedName("code")
    val code: String? = null,
    @field:SerializedName("message")
    val message: String? = null,
    @field:SerializedName("result")
    val result: Result? = null
)
