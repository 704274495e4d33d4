/*
 * Result whose set is a Boolean rather than an object; it is null when absent.
 */
package com.talrerex.android.vipbrands.data.remote.model.product

import com.google.gson.annotations.SerializedName

data class ResultReview(
    @field:SerializedName("set")
    val set: Boolean? = null
)
