/*
 * Runs the network calls for the country and language screen. Each method builds a new
 * NetworkModule request, subscribes on the IO scheduler and delivers on the Android main thread.
 * It logs success and error, then either hands the unwrapped result set to the view or shows a
 * message in the view's warning dialog. No state is kept between calls.
 */
package com.talrerex.android.vipbrands.ui.selectCountryLanguage

import android.util.Log

import com.talrerex.android.vipbrands.data.NetworkModule

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SelectCountryLanguagePresenterImpl<V : SelectCountryLanguageView> : SelectCountryLanguagePresenter<V> {
    override fun getCountries(view: V) {
        NetworkModule().getCountries(
            "YOUR_API_AUTH_TOKEN"
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { Log.d("TAG", "getCountries: $it") }
                .doOnError { Log.d("TAG", "getCountries: $it") }
                .subscribe({
                    // Success requires the response code to equal the string "200.0000" exactly,
                    // and a null code throws at the !! here.
                    if (it.code!! == "200.0000") {
                        // A success response with no result set is dropped quietly: the view gets
                        // neither data nor a dialog.
                        if (it.result?.set == null)
                            return@subscribe
                        else
                            view.onCountriesLoaded(it.result!!.set!!)
                    } else
                        view.openWarningDialog(it.message.toString())
                }, {
                    // Network or parsing failures show the throwable's message, and a null message
                    // is shown as the text "null" through toString.
                    view.openWarningDialog(it.message.toString())
                })
    }

    override fun putNationality(view: V, apiKey: String, customerId: Int?, nationalityId: Int?) {
        NetworkModule().putNationality("YOUR_API_AUTH_TOKEN", apiKey, customerId, nationalityId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("TAG", "putNationality: $it")
            }
            .doOnError {
                Log.d("TAG", "putNationality: $it")
            }
            .subscribe({
                // Only a non-success code gives feedback, and on success the view is not called at
                // all.
                if (it.code != "200.0000") {
                    view.openWarningDialog(it.message.toString())
                }
            }, {
                view.openWarningDialog(it.message.toString())
            })
    }

    override fun getMobileCategories(
        view: V,
        language: String?,
        fromLink: Boolean?
    ) {
        NetworkModule().getMobileCategories("YOUR_API_AUTH_TOKEN")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { Log.d("TAG", "getMobileCategories: $it") }
            .doOnError { Log.d("TAG", "getMobileCategories: $it") }
            .subscribe({
                // Unlike getCountries, a success with a null set shows a warning dialog here.
                // language and fromLink are passed to the view unchanged.
                if (it.code == "200.0000")
                    if (it.result?.set != null) view.onMobileCategoriesLoaded(
                        it.result?.set,
                        language,
                        fromLink
                    )
                    else
                        view.openWarningDialog("backendden set null dönüyor null")
                else
                    view.openWarningDialog(it.message.toString())
            }, {
                view.openWarningDialog(it.message.toString())
            })
    }
}
