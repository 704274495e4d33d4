package com.talrerex.android.vipbrands.data.remote.model.init

import com.google.gson.annotations.SerializedName

/**
 * ResultDeeplink
 */
data class ResultDeeplink(
    @SerializedName("set")
    val set: ArrayList<SetDeeplink>? = null
)
