/*
 * Pairs a broadcast receiver with a single static listener slot. Each broadcast that arrives is
 * turned into one Boolean passed to whichever listener is set at that moment.
 */
package com.talrerex.android.vipbrands.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

/**
 * Registered for CONNECTIVITY_ACTION; tells the listener set last (the resumed activity) whether
 * the device is online now.
 */
class ConnectivityReceiver : BroadcastReceiver() {

    /**
     * The intent itself is not read. The state comes from the active network at delivery time, and
     * a missing manager or no active network reports false.
     */
    override fun onReceive(context: Context, intent: Intent?) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        @Suppress("DEPRECATION")
        connectivityReceiverListener?.onNetworkConnectionChanged(manager?.activeNetworkInfo?.isConnected == true)
    }

    interface ConnectivityReceiverListener {
        fun onNetworkConnectionChanged(isConnected: Boolean)
    }

    companion object {
        /**
         * Static, so only one listener is held for all receiver instances. Setting a new one
         * replaces the old, and passing null stops the notifications.
         */
        private var connectivityReceiverListener: ConnectivityReceiverListener? = null

        fun setConnectivityReceiverListener(listener: ConnectivityReceiverListener?) {
            connectivityReceiverListener = listener
        }
    }
}
