/*
 * Holds a cargo number read from the JSON key number, or null.
 */
package com.talrerex.android.vipbrands.data.remote.model.myOrder

import com.google.gson.annotations.SerializedName

data class CargoInformation(
    @SerializedName(value = "number") val number: String? = null
)
