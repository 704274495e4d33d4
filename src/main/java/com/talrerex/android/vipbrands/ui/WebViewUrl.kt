/*
 * Shows a web page in its own activity: it reads the "url" extra, enables JavaScript in the
 * layout's WebView and covers loading with a cancelable progress dialog built in code. The
 * WebViewClient closes that dialog when a page finishes and shows a short toast on load errors.
 * With no url extra nothing is loaded, and the dialog stays until the user cancels it.
 */
package com.talrerex.android.vipbrands.ui

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.talrerex.android.vipbrands.R

class WebViewUrl : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view_url)

        val intent = this.intent
        val extras = intent.extras
        val url = extras?.getString("url")

        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        // Shown before the client is set and the load starts, so it stays up until the first
        // onPageFinished.
        val progressDialog = setProgressDialog(this)
        progressDialog.show()
        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            // The dialog is not closed here; it closes only in onPageFinished or when the user
            // cancels it.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                Toast.makeText(applicationContext, "Error occured", Toast.LENGTH_SHORT).show() }
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // onPageFinished can run more than once, for example after redirects, so the check
                // skips a dialog that is already closed.
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
            }
        }


        url?.let {
            findViewById<WebView>(R.id.webView).loadUrl(it)
        }

    }

    /**
     * Builds, without showing it, a dialog holding a spinning bar beside the app name; the padding
     * of 30 is in raw pixels.
     */
    fun setProgressDialog(context: Context): AlertDialog {
        val llPadding = 30
        val ll = LinearLayout(context)
        ll.orientation = LinearLayout.HORIZONTAL
        ll.setPadding(llPadding, llPadding, llPadding, llPadding)
        ll.gravity = Gravity.CENTER
        var llParam = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        llParam.gravity = Gravity.CENTER
        ll.layoutParams = llParam
        val progressBar = ProgressBar(context)
        progressBar.isIndeterminate = true
        progressBar.setPadding(0, 0, llPadding, 0)
        progressBar.layoutParams = llParam
        // A new params object is made for the text, since the first one is already set on the
        // layout and the bar.
        llParam = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        llParam.gravity = Gravity.CENTER
        val tvText = TextView(context)
        tvText.text = baseContext.getString(R.string.app_name)
        tvText.setTextColor(Color.parseColor("#000000"))
        tvText.textSize = 20f
        tvText.layoutParams = llParam
        ll.addView(progressBar)
        ll.addView(tvText)
        val builder = AlertDialog.Builder(context)
        // Cancelable, so the back key closes it even if the page never finishes.
        builder.setCancelable(true)
        builder.setView(ll)
        val dialog = builder.create()
        val window = dialog.window
        // The window attributes are copied and only the size changed, so the dialog shrinks to its
        // content.
        if (window != null) {
            val layoutParams = WindowManager.LayoutParams()
            layoutParams.copyFrom(dialog.window?.attributes)
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
            dialog.window?.attributes = layoutParams
        }
        return dialog
    }
}
