/*
 * Wraps the init payload, which arrives under the JSON key set.
 */
package com.talrerex.android.vipbrands.data.init

import com.google.gson.annotations.SerializedName

data class ResultInit(
    @field:SerializedName("set")
    val set: Set? = null
)
