/*
 * Receives a broadcast and posts at most one notification. For the "cart" type it shows fixed
 * reminder text in one of two languages and opens a web cart page. For other types it opens the
 * login screen or the payment screen, depending on whether an apiKey is stored, and builds its
 * text from the extras. On API 26 and later it creates the channel first, then wraps the target in
 * a PendingIntent and posts the notification under a time-based ID. A cart notification is posted
 * only when the stored appState is "b".
 */
package com.talrerex.android.vipbrands.ui.paymentComplete

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.preference.PreferenceManager

import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.ui.login.LoginActivity
import com.talrerex.android.vipbrands.ui.payment.PaymentActivity

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AlarmBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val type = intent?.getStringExtra("type")
        val savedAmount = intent?.getStringExtra("saving")
        // Is 0 when the extra is absent.
        val orderId = intent?.getIntExtra("orderId", 0)
        val discountPercent = intent?.getStringExtra("discountPercent")
        val builder1: NotificationCompat.Builder?
        val title: String?
        val textAbout: String?
        val targetIntent: Intent?
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // A null value means no key is stored, which sends the user to LoginActivity below.
        val apiKey = prefs?.getString("apiKey", null)
        // Any value other than "en", including an unexpected one, selects the non-English text.
        val language = prefs?.getString("language", "en")
        val appState = prefs?.getString("appState", "f")
        // The same id names the channel and is passed to the builder, so both must stay equal.
        val channelId = "com.vipbrands"
        val description = "com.vipbrands"

        if (type == "cart") {
            title = if (language == "en") {
                "Forget something?"
            } else {
                "هل نسيت شئ؟"
            }
            textAbout = if (language == "en") {
                "Forget something? You have 20% off in your cart! Now you can use this code & shop now: APP20"
            } else {
                "هل نسيت شئ؟ لديك 20٪ في سلة التسوق! استخدم الان هذا الكوبون وتسوق APP20"
            }
            targetIntent = Intent(Intent.ACTION_VIEW)
            targetIntent.data = Uri.parse("https://www.shop.example/cart")
        } else {
            targetIntent = if (apiKey == null) Intent(context, LoginActivity::class.java)
            else Intent(context, PaymentActivity::class.java)
            targetIntent.putExtra("fromNotification", true)
            targetIntent.putExtra("codToCc", true)
            targetIntent.putExtra("orderId", orderId)
            // Formats notification_title with discountPercent and appends savedAmount after a
            // space, for example "… 20%" followed by " 15".
            title = "${context?.getString(R.string.notification_title, discountPercent)} $savedAmount"
            textAbout = context?.getString(R.string.notification_text, discountPercent)
        }


        // Channels exist only from API 26; calling createNotificationChannel again with an
        // existing id does not add a second channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(channelId, channelId, importance).apply {
                this.description = description
            }
            val notificationManager: NotificationManager =
                context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }

        // With request code 0 and FLAG_UPDATE_CURRENT, a later equal intent replaces the extras of
        // an earlier pending one.
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            targetIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        builder1 = NotificationCompat.Builder(context!!, channelId)
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentTitle(title)
            .setContentText(textAbout)
            .setStyle(NotificationCompat.BigTextStyle().bigText(textAbout))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT).setAutoCancel(true)
            .setContentIntent(pendingIntent)
        val notificationManager1 = NotificationManagerCompat.from(context)
        if (type == "cart") {
            if (appState == "b") {
                // Before posting, the "sendNotification" key is removed with a synchronous commit.
                val editor = prefs?.edit()
                editor?.remove("sendNotification")?.commit()
                notificationManager1.notify(createID(), builder1.build())
            }
        } else {
            notificationManager1.notify(createID(), builder1.build())
        }
    }

    /**
     * Formats the current time as day, hour, minute and second, for example the 5th at 14:03:27
     * gives 5140327. Notifications posted within the same second get the same ID and replace each
     * other.
     */
    fun createID(): Int {
        val now = Date()
        return SimpleDateFormat("ddHHmmss", Locale.US).format(now).toInt()
    }
}
