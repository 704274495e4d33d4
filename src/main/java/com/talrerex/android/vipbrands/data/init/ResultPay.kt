/*
 * Wraps a pay-model SetPay read from the JSON key order; it is null if absent.
 */
package com.talrerex.android.vipbrands.data.init

import com.google.gson.annotations.SerializedName
import com.talrerex.android.vipbrands.data.remote.model.pay.SetPay

data class ResultPay(
    @field:SerializedName("order")
    val order: SetPay? = null
)
