/*
 * Holds rate values read by Gson from the JSON keys manual, current and default, and is
 * Serializable.
 */
package com.talrerex.android.vipbrands.data.remote.model.country

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Rates(
    @SerializedName("manual")
    val manual: Double? = null,
    @SerializedName("current")
    val current: Double? = null,
    @SerializedName("default")
    val default: String? = "manual"
) : Serializable
