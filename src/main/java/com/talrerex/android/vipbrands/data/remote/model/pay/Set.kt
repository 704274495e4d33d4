/*
 * Wraps the ResultPay that Gson reads from the JSON "set" key; it is null if that key is absent.
 */
package com.talrerex.android.vipbrands.data.remote.model.pay

import com.talrerex.android.vipbrands.data.init.ResultPay
import com.google.gson.annotations.SerializedName

data class Set(
    @SerializedName("set")
    val set: ResultPay? = null
)
