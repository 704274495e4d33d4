/*
 * Holds the single created address returned under "set", or null when the key is absent.
 */
package com.talrerex.android.vipbrands.data.remote.model.address

import com.google.gson.annotations.SerializedName

data class ResultPost(
    @field:SerializedName("set")
    val set: Set? = null
)
