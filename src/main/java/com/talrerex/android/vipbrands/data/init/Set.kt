/*
 * Holds the startup configuration that Gson reads from JSON, matching each property by the key in
 * its @SerializedName. Kotlin property names can change without affecting parsing, but the key
 * strings must match the incoming JSON exactly.
 */
package com.talrerex.android.vipbrands.data.init

import com.talrerex.android.vipbrands.data.remote.model.init.CreditContents
import com.talrerex.android.vipbrands.data.remote.model.init.CurrencyUSDRates
import com.talrerex.android.vipbrands.data.remote.model.init.Extensions
import com.talrerex.android.vipbrands.data.remote.model.init.Fees
import com.talrerex.android.vipbrands.data.remote.model.init.PlatformInfo
import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so Kotlin also generates a no-argument constructor and a
 * missing key leaves its property null. The countries list spells out its element type in full
 * because that type has the same simple name as this class.
 */
data class Set(

    @SerializedName("appName")
    val appName: String? = null,

    @SerializedName("platformInfo")
    val platformInfo: PlatformInfo? = null,

    @SerializedName("url")
    val url: String? = null,

    @SerializedName("fees")
    val fees: Fees? = null,

    @SerializedName("cdnPath")
    val cdnPath: String? = null,

    @SerializedName("currencyUSDRates")
    val currencyUSDRates: CurrencyUSDRates? = null,

    @SerializedName("countries")
    val countries: ArrayList<com.talrerex.android.vipbrands.data.remote.model.country.Set>? = null,

    @SerializedName("preDefinedCoupon")
    val preDefinedCoupon: String? = null,

    @SerializedName("extensions")
    val extensions: Extensions? = null,

    @SerializedName("creditContents")
    val creditContents: CreditContents? = null,

    @SerializedName("productCCDiscountContent")
    val productCCDiscountContent: String? = null
)
