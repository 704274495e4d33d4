package com.talrerex.android.vipbrands.data.local.roomDatabase.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The key is productId alone, supplied by the caller. Two sizes of one product cannot be separate
 * rows, and re-adding a product replaces its existing row.
 */
@Entity(tableName = "ShoppingBagTable")
data class ShoppingBagTable(
    @PrimaryKey(autoGenerate = false)
    var productId: Int?,
    @ColumnInfo(name="productName")
    var productName: String?,
    @ColumnInfo(name="productBrand")
    var productBrand: String?,
    @ColumnInfo(name="productImage")
    var productImage: String?,
    @ColumnInfo(name="selectedSize")
    var selectedSize: String?,
    @ColumnInfo(name="productSizeId")
    var productSizeId: String?,
    @ColumnInfo(name="productQuantity")
    var productQuantity: Int?,
    @ColumnInfo(name="productPrice")
    var productPrice: Int?,
    @ColumnInfo(name="productDiscount")
    var productDiscount: Int?,
    @ColumnInfo(name="productSize")
    var productSize: String?,
    @ColumnInfo(name="productStock")
    var productStock: Int?,
    @ColumnInfo(name="productTsoftId")
    var productTsoftId: Int?
)
