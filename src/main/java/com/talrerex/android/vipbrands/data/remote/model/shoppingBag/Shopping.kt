/*
 * Top-level Gson envelope for a bag call: a status code and message plus the result.
 */
package com.talrerex.android.vipbrands.data.remote.model.shoppingBag

import com.google.gson.annotations.SerializedName

data class Shopping(


    @SerializedName("code")
    val code: String? = null,

    @SerializedName("message")
    val message : String? = null,

    @SerializedName("result")
    val result: Result? = null

)
