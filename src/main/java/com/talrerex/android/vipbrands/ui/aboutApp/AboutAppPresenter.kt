package com.talrerex.android.vipbrands.ui.aboutApp

import io.reactivex.disposables.Disposable

/**
 * Loads the entry named by code and reports it to the view. code is null when the activity was
 * started without that extra. Disposing the result drops the request.
 */
interface AboutAppPresenter<V : AboutAppView> {
    fun getContent(view: V, code: String?): Disposable
}
