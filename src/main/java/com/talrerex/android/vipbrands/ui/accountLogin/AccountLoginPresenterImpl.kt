/*
 * Fetches the customer's cards through a new NetworkModule on the io scheduler and logs the
 * outcome. It reports back on the main thread by calling setCards on the view exactly once.
 */
package com.talrerex.android.vipbrands.ui.accountLogin

import android.util.Log
import com.talrerex.android.vipbrands.data.NetworkModule
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AccountLoginPresenterImpl<V : AccountLoginView> : AccountLoginPresenter<V> {

    override fun getCards(view: V, apiKey: String?, customerId: Int?) {
        val networkModule = NetworkModule()
        networkModule.getCards("API_KEY_PLACEHOLDER", apiKey, customerId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { result ->
                Log.d("TAG", "getCards: $result")
            }
            .doOnError { error ->
                Log.d("TAG", "getCards: $error")
            }
            .subscribe({ result ->
                if (result.code == "200.0000") {
                    // Only a code of exactly "200.0000" with a non-null result.set counts as
                    // having cards ("y"). Any other code, a null set, or a failed request yields
                    // "n".
                    if (result.result?.set != null) {
                        view.setCards("y")
                    } else {
                        view.setCards("n")
                    }
                } else {
                    view.setCards("n")
                }
            }, { error ->
                view.setCards("n")
            })
    }
}
