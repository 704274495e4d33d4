/*
 * One wishlist entry: its own id and the product it holds. The product is named by its full
 * package because both types are called Set.
 */
package com.talrerex.android.vipbrands.data.remote.model.wishlist

import com.google.gson.annotations.SerializedName

data class Set(
    @field:SerializedName("id")
    val id: Int? = null,
    @field:SerializedName("product")
    val product: com.talrerex.android.vipbrands.data.remote.model.product.Set? = null
)
