/*
 * Holds one country's codes, currency, area code and localized name, all nullable.
 */
package com.talrerex.android.vipbrands.data.remote.model.country

import java.io.Serializable

/**
 * isCheck is the only mutable property; being Serializable relies on Currency and Name also being
 * Serializable, which they are.
 */
data class Country(
    val id: Int?,
    val code2: String?,
    val code3: String?,
    val currency: Currency?,
    val areaCode: String?,
    val name: Name?,
    var isCheck: Boolean?
) : Serializable
