/*
 * Order callbacks for tracking a shipment or viewing details, both by position.
 */
package com.talrerex.android.vipbrands.event

interface OrderClickListener {
    fun onTrackShipmentClick(position: Int)
    fun onViewOrderDetailClick(position: Int)
}
