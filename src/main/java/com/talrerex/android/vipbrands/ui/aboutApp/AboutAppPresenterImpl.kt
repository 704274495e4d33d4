/*
 * Fetches the entry for a code from NetworkModule on an IO thread and delivers the outcome on the
 * main thread. A success is logged and passed to the view's showContent; a failure is logged and
 * shown through openWarningDialog.
 */
package com.talrerex.android.vipbrands.ui.aboutApp

import android.util.Log
import com.talrerex.android.vipbrands.data.NetworkModule
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class AboutAppPresenterImpl<V : AboutAppView> : AboutAppPresenter<V> {

    override fun getContent(view: V, code: String?): Disposable {
        return NetworkModule().getContent("YOUR_API_KEY", code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { Log.d("TAG", "getContent: $it") }
                .doOnError { Log.d("TAG", "getContent: $it") }
                .subscribe(
                        { value ->
                            val code = value.code!!
                            // Only that exact code string reaches showContent. Any other code ends
                            // with no call to the view at all.
                            when (code) {
                                "200.0000" -> {
                                    view.showContent(value.result?.set)
                                }
                            }
                        },
                        { error ->
                            view.openWarningDialog(error.message.toString())
                        }
                )
    }
}
