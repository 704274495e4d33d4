/*
 * Gson model for a result holding one bag line under "set".
 */
package com.talrerex.android.vipbrands.data.remote.model.shoppingBag

import com.google.gson.annotations.SerializedName

data class Result(

    @SerializedName("set")
    val set: Set? = null

)
