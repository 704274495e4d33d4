/*
 * Holder for a non-null list of product Sets.
 */
package com.talrerex.android.vipbrands.eventbus

import com.talrerex.android.vipbrands.data.remote.model.product.Set

import java.util.ArrayList

data class ShoppingBagSuggestedBusService(val productList: ArrayList<Set>)
