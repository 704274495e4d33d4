/*
 * Holds Gson-mapped rates for five currency codes, each read from the JSON key that matches its
 * property name.
 */
package com.talrerex.android.vipbrands.data.remote.model.init

import com.google.gson.annotations.SerializedName

/**
 * Any rate whose key is absent stays null.
 */
data class CurrencyUSDRates(
    @SerializedName("SAR")
    val SAR: Double? = null,
    @SerializedName("AED")
    val AED: Double? = null,
    @SerializedName("QAR")
    val QAR: Double? = null,
    @SerializedName("KWD")
    val KWD: Double? = null,
    @SerializedName("BHD")
    val BHD: Double? = null
)
