/*
 * Wraps one token string, read by Gson from the key current.
 */
package com.talrerex.android.vipbrands.data.init

import com.google.gson.annotations.SerializedName

data class Token(

    @SerializedName("current")
    val current: String? = null
)
