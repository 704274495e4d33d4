/*
 * Response envelope for shopping bags: code, message, and a Results value taken from this same
 * package, with no import.
 */
package com.talrerex.android.vipbrands.data.remote.model.shoppingBag

import com.google.gson.annotations.SerializedName

data class ShoppingBags(
    @field:SerializedName("code")
    val code: String? = null,
    @field:SerializedName("message")
    val message: String? = null,
    @field:SerializedName("result")
    val result: Results? = null
)
