/*
 * One group of story Items, read from the JSON array items.
 */
package com.talrerex.android.vipbrands.data.remote.model.productStory

import com.google.gson.annotations.SerializedName

data class StoryGroup(
    @field:SerializedName("items")
    val items: ArrayList<Item>? = null
)
