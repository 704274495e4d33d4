/*
 * Room entity mapped to the "Credit" table, holding nullable text columns paired by En and Ar
 * suffix.
 */
package com.talrerex.android.vipbrands.data.local.roomDatabase.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The key is not generated, so inserts use table_id as given; rows left at 0 share one key.
 */
@Entity(tableName = "Credit")
data class CreditTable(
    @PrimaryKey
    var table_id:Int=0,
    var colEarnCreditEn:String?=null,
    var colEarnCreditAr:String?=null,
    var colShoppingCreditEn:String?=null,
    var colShoppingCreditAr:String?=null,
    var colShoppingCreditInfoEn:String?=null,
    var colShoppingCreditInfoAr:String?=null,
    var colShoppingCreditEarningInfoEn:String?=null,
    var colShoppingCreditEarningInfoAr:String?=null
)
