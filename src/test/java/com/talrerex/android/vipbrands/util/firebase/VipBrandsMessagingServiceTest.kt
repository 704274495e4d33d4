/*
 * Drives VipBrandsMessagingService directly, without Firebase delivering anything. A new push
 * token must end up in the adjust_preferences file. A data message with a title and a message must
 * post exactly one notification. Tapping that notification, through Countly's push receiver, must
 * start SplashActivity.
 */
package com.talrerex.android.vipbrands.util.firebase

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.google.firebase.messaging.RemoteMessage
import com.talrerex.android.vipbrands.ui.splash.SplashActivity
import ly.count.android.sdk.Countly
import ly.count.android.sdk.messaging.CountlyPush
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class VipBrandsMessagingServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The service is built once per test instance, and JUnit makes a new instance for each test.
     */
    private val service = Robolectric.buildService(VipBrandsMessagingService::class.java).create().get()

    @Test
    fun newTokenIsHandedOn() {
        service.onNewToken("token-1")
        // The push_token entry in adjust_preferences, read back here, is the evidence that the
        // token was handed on.
        assertEquals("token-1", app.getSharedPreferences("adjust_preferences", Context.MODE_PRIVATE).getString("push_token", null))
    }

    @Test
    fun messageIsShownAsNotificationThatOpensTheApp() {
        // This is a data-only message; its title and message entries must become the
        // notification's title and text.
        service.onMessageReceived(RemoteMessage.Builder("shop").setData(mapOf("c.i" to "m1", "title" to "Sale", "message" to "Half price today")).build())

        // single fails if no notification was posted, or if more than one was.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Sale", shadowOf(notification).contentTitle)
        assertEquals("Half price today", shadowOf(notification).contentText)
        // A tap goes through Countly's receiver, which starts the intent it carries: the app's launcher.
        val opens = shadowOf(notification.contentIntent).savedIntent.getParcelableExtra<Intent>(CountlyPush.EXTRA_INTENT)
        assertEquals(SplashActivity::class.java.name, opens?.component?.className)
        // Countly's push receiver as GlobalApp registers it at this process start (its guard is
        // static and outlives the applications of earlier tests).
        ReflectionHelpers.setStaticField(CountlyPush::class.java, "callbacks", null)
        CountlyPush.init(app, Countly.CountlyMessagingMode.PRODUCTION)
        notification.contentIntent.send()
        // Runs the broadcast that send() queued on the main looper, so the receiver has started
        // its activity before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
    }
}
