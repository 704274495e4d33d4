/*
 * One saved card as the server describes it: id, name, number, and expiry month and year, with
 * isExpired as a string rather than a boolean.
 */
package com.talrerex.android.vipbrands.data.remote.model.card

import com.google.gson.annotations.SerializedName

data class Set(
    @field:SerializedName("id")
    val id: Int? = null,
    @field:SerializedName("cardName")
    val cardName: String? = null,
    @field:SerializedName("cardNumber")
    val cardNumber: String? = null,
    @field:SerializedName("expireMonth")
    val expireMonth: Int? = null,
    @field:SerializedName("expireYear")
    val expireYear: Int? = null,
    @field:SerializedName("isExpired")
    val isExpired: String? = null
)
