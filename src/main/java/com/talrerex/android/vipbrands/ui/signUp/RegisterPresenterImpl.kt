/*
 * Runs the sign-up screen's network calls and reports each result back to a RegisterView. Each
 * method builds a new NetworkModule request, runs it on the IO scheduler, logs the outcome, and
 * delivers it on the Android main thread, so every view callback runs on the UI thread. Only the
 * response code "200.0000" passes data on. Other codes and failed requests open a warning dialog,
 * except for the shopping bag count, which falls back to 0. Posting bag items chains into a fresh
 * bag fetch, so the view receives the updated count.
 */
package com.talrerex.android.vipbrands.ui.signUp

import android.content.Context
import android.util.Log

import com.talrerex.android.vipbrands.data.NetworkModule

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap

/**
 * Keeps no state between calls. The view is passed into every method, so one instance can serve
 * any view of type V.
 */
class RegisterPresenterImpl<V : RegisterView> : RegisterPresenter<V> {

    override fun getCountry(view: V) {
        NetworkModule().getCountries("YOUR_API_KEY")
            .subscribeOn(
                Schedulers.io()
            )
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .doOnSuccess {
                // Both logging hooks run before the matching subscribe callback, for results and
                // for errors alike.
                Log.d("TAG", "getCountry: " + it)
            }
            .doOnError {
                Log.d("TAG", "getCountry: " + it)
            }
            .subscribe({
                // The non-null assertion on code throws if the response has no code. The
                // comparison is an exact, case-sensitive string match.
                if (it.code!! == "200.0000") {
                    // A matching code with a missing set reaches the view with nothing: neither
                    // data nor a warning.
                    if (it.result?.set != null)
                        view.onCountryLoaded(it.result?.set!!)
                } else {
                    // Shows the response's own message. A null message becomes the text "null"
                    // through toString().
                    view.openWarningDialog(it.message.toString())
                }
            }, {
                view.openWarningDialog(it.message.toString())
            })
    }

    override fun postRegister(
        context: Context,
        view: V,
        user: HashMap<String, Any?>
    ) {
        // The cast only changes the static type. Generic arguments are erased at runtime, so
        // entries whose value is null are sent as they are.
        NetworkModule().postRegister("YOUR_API_KEY", user as HashMap<String, Any>)
            .subscribeOn(
                Schedulers.io()
            )
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .doOnSuccess {
                Log.d("TAG", "postRegister: " + it)
            }
            .doOnError {
                Log.d("TAG", "postRegister: " + it)
            }
            .subscribe({
                // equals with ignoreCase false is the same exact match as ==, but a null code is
                // simply no match instead of a throw.
                if ("200.0000".equals( it.code, false)) {
                    val set = it.result?.set
                    if (set != null) {
                        view.postData(set)
                    }
                } else {
                    view.openWarningDialog(it.message.toString())
                }
            }, {
                view.openWarningDialog(it.message.toString())
            })
    }

    override fun postShoppingBags(
        view: V,
        apiKey: String?,
        customerId: Int?,
        shoppingBag: HashMap<String, ArrayList<HashMap<String, Int?>>>
    ) {
        NetworkModule().postShoppingBags(
            "YOUR_API_KEY",
            apiKey,
            customerId,
            shoppingBag as HashMap<String, ArrayList<HashMap<String, Int>>>
        )
            .subscribeOn(
                Schedulers.io()
            )
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .doOnSuccess {
                Log.d("TAG", "postShoppingBags: " + it)
            }
            .doOnError {
                Log.d("TAG", "postShoppingBags: " + it)
            }
            .subscribe({
                if (it.code == "200.0000") {
                    // Once the bag is stored, the count is fetched again with the same keys, so
                    // the view's count follows the server's bag.
                    getShoppingBag(view, apiKey, customerId)
                } else {
                    view.openWarningDialog(it.message.toString())
                }
            }, {
                view.openWarningDialog(it.message.toString())
            })
    }

    override fun getShoppingBag(
        view: V,
        apiKey: String?,
        customerId: Int?
    ) {
        NetworkModule().getShoppingBag(
            "YOUR_API_KEY",
            apiKey,
            customerId
        )
            .subscribeOn(
                Schedulers.io()
            )
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .doOnSuccess {
                Log.d("TAG", "getShoppingBag: " + it)
            }
            .doOnError {
                Log.d("TAG", "getShoppingBag: " + it)
            }
            .subscribe({
                when {
                    "200.0000".equals(it.code, false) -> {
                        // An empty or missing set reports 0 here. An empty set still enters the
                        // let below, but its loop runs no times.
                        if ((it.result?.set?.size ?: 0) == 0) view.postShoppingBag(0)
                        it.result?.set?.size?.let { _ ->
                            var m = ArrayList<Int>()
                            // The view is called once per item with the running quantity sum, so
                            // the last call carries the total. For quantities 2 and 3 it gets 2,
                            // then 5. An empty or missing set reports 0 instead.
                            for (i in 0 until it.result!!.set!!.size) {
                                // A missing qty on any item throws through the non-null assertion.
                                m.add(it.result!!.set!![i].qty!!)
                                view.postShoppingBag(m.sum())
                            }
                        }
                    }
                    "404.0404".equals(it.code, false) -> {
                        view.postShoppingBag(0)
                    }
                    else -> {
                        view.postShoppingBag(0)
                    }
                }
            }, {
                view.postShoppingBag(0)
            })
    }

}
