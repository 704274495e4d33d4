/*
 * Response envelope with code, message and a ResultReview whose set is a Boolean flag.
 */
package com.talrerex.android.vipbrands.data.remote.model.product

import com.google.gson.annotations.SerializedName

data class Review(
    @field:SerializedName("code")
    val code: String? = null,
    @field:SerializedName("message")
    val message: String? = null,
    @field:SerializedName("result")
    val result: ResultReview? = null
)
