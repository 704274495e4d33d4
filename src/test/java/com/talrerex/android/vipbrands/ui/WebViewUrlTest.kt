/*
 * Starts WebViewUrl with a "url" extra and checks that its WebView loaded exactly that address. It
 * also checks that the progress dialog shown during setup stays open until the WebViewClient
 * reports that the page has finished.
 */
package com.talrerex.android.vipbrands.ui

import android.content.Intent
import android.webkit.WebView
import com.talrerex.android.vipbrands.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WebViewUrlTest {

    @Test
    fun showsThePageOfTheUrlExtraUntilItHasLoaded() {
        val url = "https://www.aramex.com/track/results?ShipmentNumber=4711"
        val activity = Robolectric.buildActivity(WebViewUrl::class.java, Intent().putExtra("url", url)).setup().get()
        val webView = activity.findViewById<WebView>(R.id.webView)
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        // The latest dialog is the progress one, which opened while the activity was being set up.
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(progress.isShowing)
        // Nothing is fetched in this test, so the finished callback is fired by hand with the same
        // URL to end the loading state.
        shadowOf(webView).webViewClient.onPageFinished(webView, url)
        assertFalse(progress.isShowing)
    }
}
