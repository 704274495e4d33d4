/*
 * Wraps the reply's set object; Set here means this package's class.
 */
package com.talrerex.android.vipbrands.data.delivery

import com.google.gson.annotations.SerializedName

data class Result(
    @SerializedName("set")
    val set: Set? = null
)
