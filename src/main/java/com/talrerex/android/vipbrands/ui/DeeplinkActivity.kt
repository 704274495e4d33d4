package com.talrerex.android.vipbrands.ui

import android.os.Bundle
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks

class DeeplinkActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initDynamicLink()
    }

    /**
     * Resolves the dynamic link carried by the launching intent. Failures are ignored without any
     * action.
     */
    fun initDynamicLink(){
        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(intent)
            .addOnFailureListener { _ ->

            }
            .addOnSuccessListener { pendingDynamicLinkData ->
                pendingDynamicLinkData.getUpdateAppIntent(applicationContext)
            }
    }
}
