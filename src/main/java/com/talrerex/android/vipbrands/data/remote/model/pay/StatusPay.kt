/*
 * Gson target holding a single mobileCode string, which is null when the key is absent.
 */
package com.talrerex.android.vipbrands.data.remote.model.pay

import com.google.gson.annotations.SerializedName

data class StatusPay(
    @field:SerializedName("mobileCode")
    val mobileCode: String? = null
)
