/*
 * Holds the CreditSet found under the JSON key set, or null.
 */
package com.talrerex.android.vipbrands.data.remote.model.account

import com.google.gson.annotations.SerializedName

data class CreditResult(
    @field:SerializedName("set")
    val set: CreditSet? = null
)
