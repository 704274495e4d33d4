/*
 * Room entity mapped to the "Country" table; every column is nullable and defaults to null, so a
 * row can be built with only the fields at hand.
 */
package com.talrerex.android.vipbrands.data.local.roomDatabase.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Leaving table_id null with autoGenerate lets Room assign a fresh key on insert.
 */
@Entity(tableName = "Country")
data class CountryTable(
    @PrimaryKey(autoGenerate = true)
    var table_id:Int?=null,
    var colCountryId: Int?=null,
    var colCountyCode2: String?=null,
    var colCountyCode3: String?=null,
    var colCurrencyId: Int?=null,
    var colCurrencyCode : String?=null,
    var colRatesManual : Double?=null,
    var colRatesCurrent : Double?=null,
    var colRatesDefault : String?=null,
    var colAreaCode : String?=null,
    var colCodPaymentActive : String?=null,
    var colPaymentMessageStatus : String?=null,
    var colPaymentMessageEn : String?=null,
    var colPaymentMessageAr : String?=null,
)
