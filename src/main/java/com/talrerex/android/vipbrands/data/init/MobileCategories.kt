/*
 * Gson envelope of code, message and result, where result is the mobileCategories model's Result
 * rather than a class of this package.
 */
package com.talrerex.android.vipbrands.data.init

import com.google.gson.annotations.SerializedName
import com.talrerex.android.vipbrands.data.remote.model.mobileCategories.Result

data class MobileCategories(
    @field:SerializedName("code")
    val code: String? = null,
    @field:SerializedName("message")
    val message: String? = null,
    @field:SerializedName("result")
    val result: Result? = null
)
