/*
 * Holds the single wishlist entry returned after adding an item.
 */
package com.talrerex.android.vipbrands.data.remote.model.wishlist

import com.google.gson.annotations.SerializedName

data class ResultPost(
    @field:SerializedName("set")
    val set: Set? = null
)
