/*
 * Shopping bag callbacks: a tap with the whole list and position, a quantity update, an
 * add-to-wishlist and a removal, with every id nullable.
 */
package com.talrerex.android.vipbrands.event

import android.view.View

import com.talrerex.android.vipbrands.data.remote.model.shoppingBag.Set

import java.util.ArrayList

interface OnItemClickShoppingBagListener {
    fun onItemClick(v: View, shopping: ArrayList<Set>, position: Int)
    fun onUpdateShoppingBagItemClick(position: Int, shoppingBagId: Int?, qty: Int?, selectedId: String?)
    /**
     * Takes two positions, a nullable position and a non-null pos.
     */
    fun onAddWishListItemClick(position: Int?, shoppingBagId: Int?, pos: Int)
    fun onRemoveShoppingBagItemClick(productId: Int?, selectedId: String?, position: Int)

}
