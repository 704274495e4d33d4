/*
 * One story entry: a cover image string, a localized title, an optional product Set, and id lists
 * for category, brand and virtualCategory. Unlike the product types, it is not Parcelable.
 */
package com.talrerex.android.vipbrands.data.remote.model.productStory

import com.google.gson.annotations.SerializedName
import com.talrerex.android.vipbrands.data.remote.model.product.Name
import com.talrerex.android.vipbrands.data.remote.model.product.Set

data class Item(
    @field:SerializedName("cover")
    val cover: String? = null,
    @field:SerializedName("title")
    val title: Name? = null,
    @field:SerializedName("product")
    val product: Set? = null,
    @field:SerializedName("category")
    val category: ArrayList<Int>? = null,
    @field:SerializedName("brand")
    val brand: ArrayList<Int>? = null,
    @field:SerializedName("virtualCategory")
    val virtualCategory: ArrayList<Int>? = null
)
