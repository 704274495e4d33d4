package com.talrerex.android.vipbrands.ui.aboutApp

/**
 * Loads the entry named by code and reports it to the view. code is null when the activity was
 * started without that extra.
 */
interface AboutAppPresenter<V : AboutAppView> {
    fun getContent(view: V, code: String?)
}
