/*
 * Prices the server computes for checkout: discount, total and credit used, all whole numbers and
 * null when absent.
 */
package com.talrerex.android.vipbrands.data.remote.model.checkout

import com.google.gson.annotations.SerializedName

data class CalculatedPriceInfo(
    @field:SerializedName("discountPrice")
    val discountPrice: Int? = null,
    @field:SerializedName("totalPrice")
    val totalPrice: Int? = null,
    @field:SerializedName("useCredit")
    val useCredit: Int? = null
)
