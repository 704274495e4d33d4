/*
 * Defines a Room table row holding three nullable URL strings, keyed by an integer id.
 */
package com.talrerex.android.vipbrands.data.local.roomDatabase.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * table_id has no default here, so every construction must pass one explicitly.
 */
@Entity(tableName = "UrlTable")
data class UrlTable(
    @PrimaryKey(autoGenerate = false)
    var table_id: Int,
    @ColumnInfo(name="categoryUrl")
    var categoryUrl: String?,
    @ColumnInfo(name="flagUrl")
    var flagUrl: String?,
    @ColumnInfo(name="productUrl")
    var productUrl: String?
)
