/*
 * Gson model of one hot-search entry: a payload string and a Name, each null unless the JSON sets
 * it.
 */
package com.talrerex.android.vipbrands.data.remote.model.search

import com.google.gson.annotations.SerializedName
import com.talrerex.android.vipbrands.data.remote.model.product.Name

data class HotSearchSet(
    @field:SerializedName("payload")
    val payload: String? = null,
    @field:SerializedName("name")
    val name: Name? = null
)
