/*
 * Holder bundling a checkout Set, an OrderSummary and an Item list, each nullable, in one data
 * class.
 */
package com.talrerex.android.vipbrands.eventbus

import com.talrerex.android.vipbrands.data.remote.model.checkout.Item
import com.talrerex.android.vipbrands.data.remote.model.checkout.OrderSummary
import com.talrerex.android.vipbrands.data.remote.model.checkout.Set

import java.util.ArrayList

data class OrderSummaryBusService(val checkout: Set?,val orderSummary:OrderSummary?, val items:ArrayList<Item>?)
