/*
 * Response envelope with only code and message strings and no result payload.
 */
package com.talrerex.android.vipbrands.data.remote.model.register

import com.google.gson.annotations.SerializedName

data class Guest(
    @field:SerializedName("code")
    val code: String? = null,
    @field:SerializedName("message")
    val message: String? = null
)
