/*
 * Callbacks the presenter uses to report how a submitted answer turned out.
 */
package com.talrerex.android.vipbrands.ui.survey

interface SurveyView {
    fun openInformationDialog()
    fun openWarningDialog(message: String)
}
