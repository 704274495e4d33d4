package com.talrerex.android.vipbrands

import android.app.Application
import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import ly.count.android.sdk.Countly
import ly.count.android.sdk.CountlyConfig
import ly.count.android.sdk.messaging.CountlyPush

/**
 * The application: holds the objects that screens hand to each other by key, and starts the SDKs
 * that no screen starts (Firebase, Countly and its push). Adjust, Facebook and Smartlook are
 * started by the splash screen.
 */
class GlobalApp : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        FirebaseApp.initializeApp(this)
        Countly.sharedInstance().init(CountlyConfig(this, getString(R.string.countly_app_key), getString(R.string.countly_server_url)))
        CountlyPush.init(this, Countly.CountlyMessagingMode.PRODUCTION)
    }

    companion object {
        private lateinit var instance: GlobalApp
        private val data = HashMap<String, Any?>()

        fun applicationContext(): Context = instance.applicationContext

        fun putData(key: String, value: Any?) {
            data[key] = value
        }

        fun getData(key: String): Any? = data[key]

        fun removeData(key: String) {
            data.remove(key)
        }

        fun getFirebaseInstance(): FirebaseAnalytics? = FirebaseAnalytics.getInstance(instance)
    }
}
