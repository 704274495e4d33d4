/*
 * Posts the survey answer map through NetworkModule. The request runs on an IO thread and the
 * result is delivered on the Android main thread, where success and error are both logged. The
 * view is then told the outcome: a response code equal to the exact string "200.0000" opens the
 * information dialog, and any other code shows the response message as a warning.
 */
package com.talrerex.android.vipbrands.ui.survey

import android.util.Log
import com.talrerex.android.vipbrands.data.NetworkModule
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SurveyPresenterImpl<V: SurveyView> : SurveyPresenter<V> {
    override fun postSurveyAnswer(view: V, apiKey: String?, answer: HashMap<String, Any?>) {
        NetworkModule().postSurveyAnswer("APP_SECRET_PLACEHOLDER", apiKey, answer)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { it ->
                    Log.d("TAG", "postSurveyAnswer: $it")
                }
                .doOnError { error ->
                    Log.d("TAG", "postSurveyAnswer: $error")
                }
                .subscribe({ response ->
                    if (response?.code == "200.0000") {
                        view.openInformationDialog()
                    }else{
                        // toString() on a null message gives the text "null", so the warning
                        // always has some text.
                        view.openWarningDialog(response?.message.toString())
                    }
                }, { error ->
                    view.openWarningDialog(error?.message.toString())
                })
    }

}
