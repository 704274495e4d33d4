/*
 * Holds one shopping-bag entry, with every field nullable and defaulting to null.
 */
package com.example.perihan.sqliteexample.data

/**
 * Every field but stock is text, and only quantity can change after construction.
 */
data class ShoppingBagModel(
    val id: String? = null,
    val name: String? = null,
    val brand: String? = null,
    val image: String? = null,
    val selectedSize: String? = null,
    val selectedId: String? = null,
    var quantity: String? = null,
    val price: String? = null,
    val discount: String? = null,
    val size: String? = null,
    val stock: Int? = null,
    val tsoftId: String? = null
)
