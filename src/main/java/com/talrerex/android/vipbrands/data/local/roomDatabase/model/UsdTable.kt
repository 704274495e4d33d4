/*
 * Defines a Room table row of five nullable Double columns, keyed by a caller-supplied integer id.
 */
package com.talrerex.android.vipbrands.data.local.roomDatabase.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Every column defaults to null and table_id to 0, so a no-argument row stores only nulls under
 * key 0.
 */
@Entity(tableName = "UsdTable")
data class UsdTable(
    @PrimaryKey(autoGenerate = false)
    var table_id: Int = 0,
    @ColumnInfo(name="sar")
    var sar: Double? = null,
    @ColumnInfo(name="aed")
    var aed: Double? = null,
    @ColumnInfo(name="qar")
    var qar: Double? = null,
    @ColumnInfo(name="kw")
    var kw: Double? = null,
    @ColumnInfo(name="bhd")
    var bhd: Double? = null
)
