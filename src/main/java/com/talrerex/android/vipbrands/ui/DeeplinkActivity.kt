package com.talrerex.android.vipbrands.ui

import android.content.Intent
import android.os.Bundle
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.talrerex.android.vipbrands.ui.splash.SplashActivity

class DeeplinkActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initDynamicLink()
    }

    /**
     * Resolves the dynamic link carried by the launching intent and opens it: the store's update
     * page when the app is older than the link asks for, else its deep link through the launch
     * screen. Failures are ignored without any action.
     */
    fun initDynamicLink(){
        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(intent)
            .addOnFailureListener { _ ->

            }
            .addOnSuccessListener { pendingDynamicLinkData ->
                startActivity(pendingDynamicLinkData?.getUpdateAppIntent(applicationContext)
                    ?: Intent(Intent.ACTION_VIEW, pendingDynamicLinkData?.link, this, SplashActivity::class.java))
                finish()
            }
    }
}
