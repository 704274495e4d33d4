/*
 * Wraps a single Customer under the JSON key set.
 */
package com.talrerex.android.vipbrands.data.remote.model.register

import com.google.gson.annotations.SerializedName

data class ResultCustomer(
    @field:SerializedName("set")
    val set: Customer? = null
)
