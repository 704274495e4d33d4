/*
 * Holds the "set" array of Reviews returned for a product.
 */
package com.talrerex.android.vipbrands.data.remote.model.writeReview

import com.google.gson.annotations.SerializedName

data class Result(
    @field:SerializedName("set")
    val set: ArrayList<Reviews>? = null
)
