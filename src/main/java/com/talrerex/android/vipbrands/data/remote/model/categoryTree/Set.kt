/*
 * A top-level tree entry: its category, its child nodes and a type string, each null when the JSON
 * lacks it.
 */
package com.talrerex.android.vipbrands.data.remote.model.categoryTree

import com.google.gson.annotations.SerializedName
import com.talrerex.android.vipbrands.data.remote.model.product.Category

data class Set(
    @field:SerializedName("category")
    val category: Category? = null,
    @field:SerializedName("children")
    val children: ArrayList<Children>? = null,
    @field:SerializedName("type")
    val type: String? = null
)
