/*
 * Coupon state from a reply: the checkout CouponItem, a creditAvailable flag, and discount,
 * specialDiscount, totalPrice and useCredit as nullable Ints. Unlike Customer.useCredit, this
 * useCredit is an Int.
 */
package com.talrerex.android.vipbrands.data.remote.model.coupon

import com.google.gson.annotations.SerializedName
import com.talrerex.android.vipbrands.data.remote.model.checkout.CouponItem

data class Set(
    @field:SerializedName("coupon")
    val coupon: CouponItem? = null,
    @field:SerializedName("creditAvailable")
    val creditAvailable: Boolean? = null,
    @field:SerializedName("discount")
    val discount: Int? = null,
    @field:SerializedName("specialDiscount")
    val specialDiscount: Int? = null,
    @field:SerializedName("totalPrice")
    val totalPrice: Int? = null,
    @field:SerializedName("useCredit")
    val useCredit: Int? = null
)
