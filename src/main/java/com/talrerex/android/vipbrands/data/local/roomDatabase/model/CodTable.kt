package com.talrerex.android.vipbrands.data.local.roomDatabase.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * colType defaults to an empty string, not null as in CcTable and CargoTable.
 */
@Entity(tableName = "CodPayment")
data class CodTable(
    @PrimaryKey(autoGenerate = true) var table_id: Long = 0,
    @ColumnInfo(name = "col_total") var colTotal: Int? = null,
    @ColumnInfo(name = "col_type") var colType: String? = "")
