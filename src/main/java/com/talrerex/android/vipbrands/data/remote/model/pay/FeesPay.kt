/*
 * Gson model of the "cod" and "shipping" fee amounts; absent keys stay null.
 */
package com.talrerex.android.vipbrands.data.remote.model.pay

import com.google.gson.annotations.SerializedName

data class FeesPay(
    @SerializedName("cod")
    val cod: Int? = null,
    @SerializedName("shipping")
    val shipping: Int? = null
)
