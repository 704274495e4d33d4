/*
 * Gson-mapped deeplink entry whose untyped item Gson fills with generic maps, lists or primitives.
 */
package com.talrerex.android.vipbrands.data.remote.model.init

import com.google.gson.annotations.SerializedName

data class SetDeeplink(
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("item")
    val item: Any? = null
)
