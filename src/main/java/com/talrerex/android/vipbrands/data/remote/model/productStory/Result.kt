/*
 * Wraps the list of StoryGroup objects found under the JSON key set.
 */
package com.talrerex.android.vipbrands.data.remote.model.productStory

import com.google.gson.annotations.SerializedName

data class Result(
    @field:SerializedName("set")
    val set: ArrayList<StoryGroup>? = null
)
