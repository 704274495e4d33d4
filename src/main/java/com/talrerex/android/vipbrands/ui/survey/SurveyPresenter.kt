/*
 * Declares the single call that submits a view's survey answer.
 */
package com.talrerex.android.vipbrands.ui.survey

interface SurveyPresenter<V: SurveyView> {

    fun postSurveyAnswer(view: V, apiKey: String?, answer: HashMap<String, Any?>)
}
