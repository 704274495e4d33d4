/*
 * Callbacks for an item tap and an add-to-cart request, each by position.
 */
package com.talrerex.android.vipbrands.event

import android.view.View

interface OnItemClickShoppingBagEmptyListener {
    fun onItemClick(v: View, position: Int)
    fun onAddToCartClick(position: Int)
}
