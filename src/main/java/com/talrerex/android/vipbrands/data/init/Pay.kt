/*
 * Gson envelope of code, message and result; result maps straight to the pay model's Set, with no
 * Result wrapper.
 */
package com.talrerex.android.vipbrands.data.init

import com.google.gson.annotations.SerializedName

data class Pay(
    @field:SerializedName("code")
    val code: String? = null,
    @field:SerializedName("message")
    val message: String? = null,
    @field:SerializedName("result")
    val result: com.talrerex.android.vipbrands.data.remote.model.pay.Set? = null
)
