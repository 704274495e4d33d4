/*
 * Immutable record of a country's codes, currency and rates; every field is nullable and defaults
 * to null.
 */
package com.example.perihan.sqliteexample.data

data class CountryModel(
    val countryId: Int? = null,
    val code2: String? = null,
    val code3: String? = null,
    val currencyId: Int? = null,
    val currencyCode: String? = null,
    val ratesManual: Double? = null,
    val ratesCurrent: Double? = null,
    val ratesDefault: String? = null,
    val areaCode: String? = null
)
