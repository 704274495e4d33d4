/*
 * Gson reads the cod and messageStatus flags plus a message typed as the product Name rather than
 * this package's Name.
 */
package com.talrerex.android.vipbrands.data.remote.model.country

import com.google.gson.annotations.SerializedName

/**
 * Because every property has a default, the class gains a no-argument constructor, and missing
 * keys stay null.
 */
data class PaymentMethod(
    @field:SerializedName("cod")
    val cod: Boolean? = null,
    @field:SerializedName("messageStatus")
    val messageStatus: Boolean? = null,
    @field:SerializedName("message")
    val message: com.talrerex.android.vipbrands.data.remote.model.product.Name? = null
)
