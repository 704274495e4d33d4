/*
 * Holds one text in Arabic, German and English, read from the JSON keys ar, de and en; any absent
 * language stays null.
 */
package com.talrerex.android.vipbrands.data.remote.model.country

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Name(
    @field:SerializedName("ar")
    val ar: String? = null,
    @field:SerializedName("de")
    val de: String? = null,
    @field:SerializedName("en")
    val en: String? = null
) : Serializable
