/*
 * Response envelope like Product, except that its ResultProducts holds a single Set rather than a
 * list.
 */
package com.talrerex.android.vipbrands.data.remote.model.product

import com.google.gson.annotations.SerializedName

data class Products(
    @field:SerializedName("code")
    val code: String? = null,
    @field:SerializedName("message")
    val message: String? = null,
    @field:SerializedName("result")
    val result: ResultProducts? = null
)
