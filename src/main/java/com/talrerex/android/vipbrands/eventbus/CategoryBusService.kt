/*
 * Holder pairing a nullable position with a nullable category list.
 */
package com.talrerex.android.vipbrands.eventbus

import com.talrerex.android.vipbrands.data.remote.model.mobileCategories.Set

import java.util.ArrayList

data class CategoryBusService(val position: Int?, val categories: ArrayList<Set>?)
