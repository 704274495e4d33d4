/*
 * Holds a product id, option id and quantity, with no Gson annotations.
 */
package com.talrerex.android.vipbrands.data.remote.model.shoppingBag

data class ShoppingBag (
    val productId: Int? = null,
    val productOptionId: Int? = null,
    val qty: Int? = null
)
