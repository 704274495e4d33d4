package com.talrerex.android.vipbrands.data.remote.model.init

import com.google.gson.annotations.SerializedName

/**
 * Special
 */
data class Special(
    @SerializedName("total")
    val total: Int? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("status")
    val status: String? = null
)
