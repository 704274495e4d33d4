package com.talrerex.android.vipbrands.data.remote.model.init

import com.google.gson.annotations.SerializedName

/**
 * Extensions
 */
data class Extensions(
    @SerializedName("smartlook")
    val smartlook: String? = null
)
