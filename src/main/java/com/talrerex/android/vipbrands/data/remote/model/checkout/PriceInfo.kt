/*
 * Gson target for one price breakdown: totalPrice, ccPrice and codPrice, couponDiscount,
 * shippingPrice, and grand totals before and after credit. All values are nullable Ints, so an
 * absent key leaves null rather than 0.
 */
package com.talrerex.android.vipbrands.data.remote.model.checkout

import com.google.gson.annotations.SerializedName

data class PriceInfo(
    @field:SerializedName("totalPrice")
    val totalPrice: Int? = null,
    @field:SerializedName("ccPrice")
    val ccPrice: Int? = null,
    @field:SerializedName("codPrice")
    val codPrice: Int? = null,
    @field:SerializedName("couponDiscount")
    val couponDiscount: Int? = null,
    @field:SerializedName("shippingPrice")
    val shippingPrice: Int? = null,
    @field:SerializedName("grandTotal")
    val grandTotal: Int? = null,
    @field:SerializedName("grandTotalAfterUseCredit")
    val grandTotalAfterUseCredit: Int? = null
)
