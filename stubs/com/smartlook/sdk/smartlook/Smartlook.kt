// Stand-in for the session-recording service's entry point, which no registry serves: nothing is
// recorded; the calls return so the app's start-up runs on.
package com.smartlook.sdk.smartlook

object Smartlook {
    fun setupAndStartRecording(apiKey: String) {}

    fun enableCrashlytics(enabled: Boolean) {}
}
