/*
 * Holds a Customer record plus a token string and an expireDate string, both kept as they arrive.
 */
package com.talrerex.android.vipbrands.data.remote.model.register

import com.google.gson.annotations.SerializedName

data class Set(
    @field:SerializedName("customer")
    val customer: Customer? = null,
    @field:SerializedName("token")
    val token: String? = null,
    @field:SerializedName("expireDate")
    val expireDate: String? = null
)
