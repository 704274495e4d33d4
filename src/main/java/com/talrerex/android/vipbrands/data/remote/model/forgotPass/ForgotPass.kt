/*
 * Response envelope whose result reuses ResultCustomer from the register package, so a Customer
 * may come back under result.set.
 */
package com.talrerex.android.vipbrands.data.remote.model.forgotPass

import com.google.gson.annotations.SerializedName
import com.talrerex.android.vipbrands.data.remote.model.register.ResultCustomer

data class ForgotPass(
    @field:SerializedName("code")
    val code: String? = null,
    @field:SerializedName("message")
    val message: String? = null,
    @field:SerializedName("result")
    val result: ResultCustomer? = null
)
