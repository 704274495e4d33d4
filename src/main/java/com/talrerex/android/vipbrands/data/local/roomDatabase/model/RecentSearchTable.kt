/*
 * Defines a Room table for recent search text, one nullable string per row.
 */
package com.talrerex.android.vipbrands.data.local.roomDatabase.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The id is never generated and defaults to 0, so rows built without an id share one primary key.
 */
@Entity(tableName = "RecentSearchTable")
data class RecentSearchTable(
    @PrimaryKey(autoGenerate = false)
    var table_id: Int = 0,
    @ColumnInfo(name="colRecentSearch")
    var colRecentSearch: String? = null
)
