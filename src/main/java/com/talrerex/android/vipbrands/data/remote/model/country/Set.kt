/*
 * Describes one entry of the set list parsed by Gson: id, code2, code3, currency, area code, GSM
 * code list, name and payment methods, each of them nullable.
 */
package com.talrerex.android.vipbrands.data.remote.model.country

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Inside this package the bare name Set resolves to this class, not kotlin.collections.Set.
 */
data class Set(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("code2")
    val code2: String? = null,
    @SerializedName("code3")
    val code3: String? = null,
    @SerializedName("currency")
    val currency: Currency? = null,
    @SerializedName("areaCode")
    val areaCode: String? = null,
    @SerializedName("gsmCodes")
    val gsmCodes: ArrayList<Int>? = null,
    @SerializedName("name")
    val name: Name? = null,
    @SerializedName("paymentMethods")
    val paymentMethods: PaymentMethod? = null
)
