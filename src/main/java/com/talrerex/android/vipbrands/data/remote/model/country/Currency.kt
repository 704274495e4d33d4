package com.talrerex.android.vipbrands.data.remote.model.country

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Its name field uses the product Name type ({ar, en}), not this package's Name class.
 */
data class Currency(
    @field:SerializedName("id")
    val id: Int? = null,
    @field:SerializedName("code")
    val code: String? = null,
    @field:SerializedName("name")
    val name: com.talrerex.android.vipbrands.data.remote.model.product.Name? = null,
    @field:SerializedName("rates")
    val rates: Rates? = null,
    @field:SerializedName("status")
    val status: String? = null
) : Serializable
