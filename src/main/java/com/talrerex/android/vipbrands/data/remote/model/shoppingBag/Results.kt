/*
 * Gson model for a whole bag response: lines, summary, countdown and credit flag, each null when
 * its key is absent.
 */
package com.talrerex.android.vipbrands.data.remote.model.shoppingBag

import com.talrerex.android.vipbrands.data.remote.model.counter.Counter
import com.google.gson.annotations.SerializedName

/**
 * Only creditAvailable can be changed after parsing.
 */
data class Results(


    @SerializedName("set")
    val set: ArrayList<Set>? = null,

    @SerializedName("shoppingBagSummary")
    val shoppingBagSummary: ShoppingBagSummary? = null,

    @SerializedName("countdown")
    val countdown: Counter? = null,

    @SerializedName("creditAvailable")
    var creditAvailable : Boolean? = null


)
