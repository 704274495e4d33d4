// Stand-in for the crash-reporting service's client: the served releases need the Kotlin 2 runtime,
// which this build (pinned to Kotlin 1.7.22 for kotlin-android-extensions) cannot give. It records
// the one setting the app makes and reports nothing.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    var collectionEnabled = false
        private set

    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance() = instance
    }
}
