/*
 * Holds the three URL strings that Gson maps from JSON keys of the same names; any key that is
 * absent stays null.
 */
package com.talrerex.android.vipbrands.data.remote.model.init

import com.google.gson.annotations.SerializedName

data class Url(

    @SerializedName("categoryUrl")
    val categoryUrl: String? = null,

    @SerializedName("flagUrl")
    val flagUrl: String? = null,

    @SerializedName("productUrl")
    val productUrl: String? = null
)
