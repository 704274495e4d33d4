/*
 * Sends the user's gender or birthday to the server through a new NetworkModule on each call. The
 * request runs on the IO scheduler and its response is delivered on the Android main thread. Every
 * response and error is logged. Only a response whose code equals "200.0000" and that carries a
 * non-null result set reaches the view, and errors reach no view method.
 */
package com.talrerex.android.vipbrands.ui.home

import android.util.Log
import com.talrerex.android.vipbrands.data.NetworkModule
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.HashMap

class HomePresenterImpl<V : HomeView> : HomePresenter<V> {

    override fun putGender(view: V, apiKey: String?, id: Int?, gender: String?) {
        NetworkModule().putGender("YOUR_API_KEY", apiKey, id, gender)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "putGender: $it")
            }
            .doOnError {
                Log.d("TAG", "putGender: $it")
            }
            .subscribe({ home ->
                if (home.code == "200.0000") {
                    // A success code alone is not enough: if the set is missing, the view is left
                    // untouched.
                    if (home.result?.set != null) {
                        view.setGender(home.result?.set)
                    }
                }
            }, { })
    }

    /**
     * Follows the same flow as putGender, but passes the birthday map unchanged and reports
     * through setBirthday.
     */
    override fun putBirthday(view: V, apiKey: String?, id: Int?, birthday: HashMap<String, Int>) {
        NetworkModule().putBirthday("YOUR_API_KEY", apiKey, id, birthday)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "putBirthday: $it")
            }
            .doOnError {
                Log.d("TAG", "putBirthday: $it")
            }
            .subscribe({ home ->
                if (home.code == "200.0000") {
                    if (home.result?.set != null) {
                        view.setBirthday(home.result?.set)
                    }
                }
            }, { })
    }
}
