/*
 * Room entity for the CargoChecking table; table_id defaults to zero so Room assigns a fresh key
 * on insert, and the other columns may be null.
 */
package com.talrerex.android.vipbrands.data.local.roomDatabase.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "CargoChecking")
data class CargoTable(
    @PrimaryKey(autoGenerate = true) var table_id: Int = 0,
    @ColumnInfo(name = "col_total") var colTotal: Int? = null,
    @ColumnInfo(name = "col_type") var colType: String? = null,
    @ColumnInfo(name = "col_free") var colFree: Int? = null)
