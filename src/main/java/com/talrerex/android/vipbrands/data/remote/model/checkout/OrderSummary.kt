/*
 * Gson target for a checkout order summary: a CalculatedPriceInfo, separate PriceInfo blocks under
 * the cc and cod keys, and couponPrice and specialDiscountPrice amounts, each null when its key is
 * absent.
 */
package com.talrerex.android.vipbrands.data.remote.model.checkout

import com.google.gson.annotations.SerializedName

data class OrderSummary(
    @field:SerializedName("calculatedPriceInfo")
    val calculatedPriceInfo: CalculatedPriceInfo? = null,
    @field:SerializedName("ccPriceInfo")
    val ccPriceInfo: PriceInfo? = null,
    @field:SerializedName("codPriceInfo")
    val codPriceInfo: PriceInfo? = null,
    @field:SerializedName("couponPrice")
    val couponPrice: Int? = null,
    @field:SerializedName("specialDiscountPrice")
    val specialDiscountPrice: Int? = null
)
