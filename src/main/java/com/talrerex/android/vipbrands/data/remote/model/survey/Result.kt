/*
 * Holds the single Survey found under the "set" key of a survey response.
 */
package com.talrerex.android.vipbrands.data.remote.model.survey

import com.google.gson.annotations.SerializedName

data class Result(
    @field:SerializedName("set")
    val set: Survey? = null
)
