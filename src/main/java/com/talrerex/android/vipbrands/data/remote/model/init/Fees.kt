package com.talrerex.android.vipbrands.data.remote.model.init

import com.talrerex.android.vipbrands.data.init.Cargo
import com.talrerex.android.vipbrands.data.init.Cc
import com.talrerex.android.vipbrands.data.init.Cod
import com.google.gson.annotations.SerializedName

/**
 * Fees
 */
data class Fees(
    @SerializedName("cod")
    val cod: Cod? = null,
    @SerializedName("cc")
    val cc: Cc? = null,
    @SerializedName("cargo")
    val cargo: Cargo? = null,
    @SerializedName("special")
    val special: Special? = null
)
