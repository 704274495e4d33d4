/*
 * Wraps earn-credit content, reusing the product package's Name type for its content field.
 */
package com.talrerex.android.vipbrands.data.remote.model.init

import com.talrerex.android.vipbrands.data.remote.model.product.Name
import com.google.gson.annotations.SerializedName

data class EarnCredit(
    @SerializedName("content")
    val content: Name? = null
)
