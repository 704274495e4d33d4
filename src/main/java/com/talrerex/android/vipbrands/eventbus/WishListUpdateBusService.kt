/*
 * Holder carrying a nullable wishlist Set list and a nullable update flag.
 */
package com.talrerex.android.vipbrands.eventbus

import com.talrerex.android.vipbrands.data.remote.model.wishlist.Set

import java.util.ArrayList

data class WishListUpdateBusService(val wishListProducts: ArrayList<Set>?, val update: Boolean?)
