/*
 * Wraps the single "set" object nested under an Information response's result key.
 */
package com.talrerex.android.vipbrands.data.remote.model.information

import com.google.gson.annotations.SerializedName

class Result(
    @SerializedName("set")
    val set: Set? = null
)
