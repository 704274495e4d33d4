/*
 * Gson model holding one nullable Name under the JSON key "content", left null when that key is
 * absent.
 */
package com.talrerex.android.vipbrands.data.remote.model.init

import com.talrerex.android.vipbrands.data.remote.model.product.Name
import com.google.gson.annotations.SerializedName

data class ShoppingCreditEarningInfo(
    @SerializedName("content")
    val content: Name? = null
)
