package com.talrerex.android.vipbrands.data.remote.model.init

import com.talrerex.android.vipbrands.data.remote.model.product.Name
import com.google.gson.annotations.SerializedName

/**
 * Shopping Credit Info
 */
data class ShoppingCreditInfo(
    @SerializedName("content")
    val content: Name? = null
)
