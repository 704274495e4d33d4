/*
 * Defines a Room table row with a nullable total, type and status, keyed by an integer id the
 * caller supplies.
 */
package com.talrerex.android.vipbrands.data.local.roomDatabase.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Because table_id defaults to 0 and isn't generated, each row built without an id gets the same
 * key.
 */
@Entity(tableName = "SpecialTable")
data class SpecialTable(
    @PrimaryKey(autoGenerate = false)
    var table_id: Int = 0,
    @ColumnInfo(name="colTotal")
    var colTotal: Int? = null,
    @ColumnInfo(name="colType")
    var colType: String? = null,
    @ColumnInfo(name="colStatus")
    var colStatus: String? = null
    )
