/*
 * Holds the single changed address returned under "set", or null when the key is absent.
 */
package com.talrerex.android.vipbrands.data.remote.model.address

import com.google.gson.annotations.SerializedName

data class ResultChange(
    @field:SerializedName("set")
    val set: SetChange? = null
)
