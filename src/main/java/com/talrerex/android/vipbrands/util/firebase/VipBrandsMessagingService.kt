/*
 * Receives Firebase Cloud Messaging callbacks: a refreshed registration token goes to Countly and
 * Adjust, and each incoming message's data is decoded as a Countly push and shown as a
 * notification when decoding succeeds.
 */
package com.talrerex.android.vipbrands.util.firebase

import android.util.Log
import com.adjust.sdk.Adjust
import com.talrerex.android.vipbrands.R
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import ly.count.android.sdk.messaging.CountlyPush

class VipBrandsMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        // Hand the new token to the push and attribution SDKs
        CountlyPush.onTokenRefresh(token)
        Adjust.setPushToken(token, applicationContext)

        // Requests the current token asynchronously; the listener runs later and only logs a
        // warning when the request failed.
        FirebaseMessaging.getInstance().token.addOnCompleteListener {
            if (!it.isSuccessful)
                Log.w("TAG", "Fetching FCM registration token failed", it.exception)
        }

    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        // Process incoming push notifications
        val countlyMessage = CountlyPush.decodeMessage(message.data)
        // A null decode result skips display silently.
        countlyMessage?.let {
            CountlyPush.displayNotification(
                applicationContext,
                it,
                R.drawable.ic_launcher,
                null
            )
        }
    }

}
