/*
 * Title and content of an account page, each a product-model Name read by Gson.
 */
package com.talrerex.android.vipbrands.data.remote.model.account

import com.google.gson.annotations.SerializedName
import com.talrerex.android.vipbrands.data.remote.model.product.Name

data class Set(
    @field:SerializedName("title")
    val title: Name? = null,
    @field:SerializedName("content")
    val content: Name? = null
)
