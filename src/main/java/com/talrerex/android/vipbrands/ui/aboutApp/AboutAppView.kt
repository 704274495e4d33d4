/*
 * Callbacks the presenter uses to show loaded content or errors.
 */
package com.talrerex.android.vipbrands.ui.aboutApp

import com.talrerex.android.vipbrands.data.remote.model.account.Set

interface AboutAppView{
    fun openWarningDialog(message: String)
    fun showContent(content: Set?)
}
