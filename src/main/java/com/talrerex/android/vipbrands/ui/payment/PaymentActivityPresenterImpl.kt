/*
 * Sends the payment screen's server requests and turns each reply into view updates. Each method
 * builds its own NetworkModule, runs the request on the io scheduler and handles the reply on the
 * Android main thread. Most methods cast the view to BaseActivity to show and hide a loading
 * indicator, so that view must be a BaseActivity or the cast throws ClassCastException. A reply
 * succeeds only when its code string equals "200.0000". Other codes usually show the reply's
 * message in a warning dialog, while transport errors show the throwable's message, or its
 * toString when the message is null.
 */
package com.talrerex.android.vipbrands.ui.payment

import android.util.Log

import com.talrerex.android.vipbrands.data.NetworkModule
import com.talrerex.android.vipbrands.ui.BaseActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PaymentActivityPresenterImpl<V : PaymentView> : PaymentActivityPresenter<V> {
    /**
     * Posts the card info for an order. On success with a non-null result.set, it opens the
     * payment web view with set.order.code.
     */
    override fun doPayment(
        view: V,
        apiKey: String?,
        countryId: Int?,
        customerId: Int?,
        orderId: Int?,
        cardInfo: HashMap<String, Any?>
    ) {
        (view as BaseActivity).openPbLoading()
        NetworkModule().postPay(
            "YOUR_APP_KEY",
            apiKey,
            customerId,
            orderId,
            cardInfo
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                // The doOnSuccess and doOnError hooks only log. They leave the stream unchanged,
                // and the subscribe callbacks still run after them.
                Log.d("TAG", "doPayment: $it")
            }
            .doOnError {
                Log.d("TAG", "doPayment: $it")
            }.subscribe({
                // Kotlin's equals on a nullable String returns false for a null code. So a null
                // code, or a code of "200", takes the else branch.
                if (it.code.equals("200.0000")) {
                    (view as BaseActivity).closePbLoading()
                    // If set is null, the indicator closes and nothing else happens, so the user
                    // sees neither a web view nor a dialog.
                    if (it.result?.set != null) {
                        view.openPaymentWebview(it.result!!.set!!.order!!.code!!)
                    }
                } else {
                    (view as BaseActivity).closePbLoading()
                    view.openWarningDialog(it.message!!, false)
                }

            }) {
                (view as BaseActivity).closePbLoading()
                // Called for transport or parsing failures. It closes the indicator, just as both
                // success-path branches do.
                view.openWarningDialog(it.message ?: it.toString(), false)
            }

    }

    /**
     * Follows the same flow as doPayment, but posts to postCodToCc and reads the web view code
     * from result.set.code rather than set.order.code.
     */
    override fun doCodToCC(
        view: V,
        apiKey: String?,
        customerId: Int?,
        orderId: Int?,
        paymentInfo: HashMap<String, Any?>
    ) {
        (view as BaseActivity).openPbLoading()

        NetworkModule().postCodToCc(
            "YOUR_APP_KEY",
            apiKey,
            customerId,
            orderId,
            paymentInfo
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "doCodToCC: $it")
            }
            .doOnError {
                Log.d("TAG", "doCodToCC: $it")
            }.subscribe({
                if (it.code.equals("200.0000")) {
                    (view as BaseActivity).closePbLoading()
                    if (it.result?.set != null) {
                        view.openPaymentWebview(it.result?.set?.code!!)
                    }
                } else {
                    (view as BaseActivity).closePbLoading()
                    view.openWarningDialog(it.message!!, false)
                }

            }) {
                (view as BaseActivity).closePbLoading()
                view.openWarningDialog(it.message ?: it.toString(), false)
            }
    }

    /**
     * Posts to postDelivery. Unlike the other posting methods, paymentInfo may be null here. Reply
     * handling matches doCodToCC.
     */
    override fun doPaymentCash(
        view: V,
        apiKey: String?,
        countryId: Int?,
        customerId: Int?,
        orderId: Int?,
        paymentInfo: HashMap<String, Any?>?
    ) {
        (view as BaseActivity).openPbLoading()

        NetworkModule().postDelivery(
            "YOUR_APP_KEY",
            apiKey,
            customerId,
            orderId,
            paymentInfo
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "doPaymentCash: $it")
            }
            .doOnError {
                Log.d("TAG", "doPaymentCash: $it")
            }.subscribe({
                if (it.code.equals("200.0000")) {
                    (view as BaseActivity).closePbLoading()
                    if (it.result?.set != null) {
                        view.openPaymentWebview(it.result?.set?.code!!)
                    }
                } else {
                    (view as BaseActivity).closePbLoading()
                    view.openWarningDialog(it.message!!, false)
                }

            }) {
                (view as BaseActivity).closePbLoading()
                view.openWarningDialog(it.message ?: it.toString(), false)
            }
    }

    /**
     * Loads saved cards without the loading indicator, so this method never casts the view to
     * BaseActivity.
     */
    override fun getCards(view: V, apiKey: String?, customerId: Int?) {
        NetworkModule().getCards(
            "YOUR_APP_KEY",
            apiKey,
            customerId
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "getCards: $it")
            }
            .doOnError {
                Log.d("TAG", "getCards: $it")
            }.subscribe({
                // "200.0000" with a non-null set passes the cards to setCards, and "404.0404"
                // passes null. Any other code is dropped without a dialog.
                if (it.code.equals("200.0000")) {
                    if (it.result?.set != null) {
                        view.setCards(it.result?.set)
                    }
                } else if (it.code.equals("404.0404")) {
                    view.setCards(null)
                }

            }) {
                view.openWarningDialog(it.message ?: it.toString(), false)
            }
    }

    /**
     * Handles the reply the same way as doPayment, taking the web view code from set.order.code;
     * only the NetworkModule request differs. orderPayWithToken below follows the same pattern.
     */
    override fun payWithCard(
        view: V,
        apiKey: String?,
        customerId: Int?,
        orderId: Int?,
        cardInfo: HashMap<String, Any?>
    ) {
        (view as BaseActivity).openPbLoading()

        NetworkModule().payWithCard(
            "YOUR_APP_KEY",
            apiKey,
            customerId,
            orderId,
            cardInfo
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "payWithCard: $it")
            }
            .doOnError {
                Log.d("TAG", "payWithCard: $it")
            }.subscribe({
                if (it.code.equals("200.0000")) {
                    (view as BaseActivity).closePbLoading()
                    if (it.result?.set != null) {
                        view.openPaymentWebview(it.result!!.set!!.order!!.code!!)
                    }
                } else {
                    (view as BaseActivity).closePbLoading()
                    view.openWarningDialog(it.message!!, false)
                }

            }) {
                (view as BaseActivity).closePbLoading()
                view.openWarningDialog(it.message ?: it.toString(), false)
            }
    }

    override fun orderPayWithToken(
        view: V,
        apiKey: String?,
        customerId: Int?,
        orderId: Int?,
        cardInfo: HashMap<String, Any?>
    ) {
        (view as BaseActivity).openPbLoading()

        NetworkModule().orderPayWithToken(
            "YOUR_APP_KEY",
            apiKey,
            customerId,
            orderId,
            cardInfo
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "orderPayWithToken: $it")
            }
            .doOnError {
                Log.d("TAG", "orderPayWithToken: $it")
            }.subscribe({
                if (it.code.equals("200.0000")) {
                    (view as BaseActivity).closePbLoading()
                    if (it.result?.set != null) {
                        view.openPaymentWebview(it.result!!.set!!.order!!.code!!)
                    }
                } else {
                    (view as BaseActivity).closePbLoading()
                    view.openWarningDialog(it.message!!, false)
                }

            }) {
                (view as BaseActivity).closePbLoading()
                view.openWarningDialog(it.message ?: it.toString(), false)
            }
    }

    /**
     * On success, passes the whole result to openCodToCC instead of opening a web view.
     */
    override fun checkOrderForCODToCC(
        view: V,
        apiKey: String?,
        customerId: Int?,
        orderId: Int?
    ) {
        (view as BaseActivity).openPbLoading()

        NetworkModule().checkOrderForCODToCC(
            "YOUR_APP_KEY",
            apiKey,
            customerId,
            orderId
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "checkOrderForCODToCC: $it")
            }
            .doOnError {
                Log.d("TAG", "checkOrderForCODToCC: $it")
            }.subscribe({
                (view as BaseActivity).closePbLoading()
                // Success needs both the "200.0000" code and a non-null result. For example, a
                // "200.0000" reply with no result falls through to the warning dialog.
                if (it.code.equals("200.0000") && it?.result != null) {
                    view.openCodToCC(it?.result)
                } else {
                    (view as BaseActivity).closePbLoading()
                    // This method's two failure paths pass true to openWarningDialog, while every
                    // other warning in this class passes false.
                    view.openWarningDialog(it.message!!, true)
                }

            }) {
                (view as BaseActivity).closePbLoading()
                view.openWarningDialog(it.message ?: it.toString(), true)
            }
    }

    /**
     * Fetches a survey by id without the loading indicator. The error callback is empty, so a
     * failed request changes nothing on screen.
     */
    override fun getSurvey(view: V, apiKey: String?, id: Int?) {
        NetworkModule().getSurvey(
            "YOUR_APP_KEY",
            apiKey,
            id
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "getSurvey: $it")
            }
            .doOnError {
                Log.d("TAG", "getSurvey: $it")
            }.subscribe({
                if (it.code.equals("200.0000") && it?.result != null) {
                    // The survey reaches the view only when its status is exactly "a". Any other
                    // status, a null set or a non-200 code leaves the view untouched.
                    if (it?.result?.set?.status == "a") {
                        view.setSurveyData(it?.result?.set)
                    }

                }
            }) {}
    }


}
