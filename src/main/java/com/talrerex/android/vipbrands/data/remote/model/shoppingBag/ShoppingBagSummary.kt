/*
 * Gson model of a shopping bag's totals. It holds whole-number amounts for the total price, the
 * credit used, the special discount and the coupon discount, plus the applied CouponItem. Any of
 * these may be null when the JSON omits it.
 */
package com.talrerex.android.vipbrands.data.remote.model.shoppingBag

import com.google.gson.annotations.SerializedName
import com.talrerex.android.vipbrands.data.remote.model.checkout.CouponItem

data class ShoppingBagSummary(
    @field:SerializedName("totalPrice")
    val totalPrice: Int? = null,
    @field:SerializedName("usedCredit")
    val usedCredit: Int? = null,
    @field:SerializedName("specialDiscountPrice")
    val specialDiscountPrice: Int? = null,
    @field:SerializedName("couponDiscount")
    val couponDiscount: Int? = null,
    @field:SerializedName("coupon")
    val coupon: CouponItem? = null
)
