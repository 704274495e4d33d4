/*
 * Callbacks of the credit screen: a full refresh from the credit info, or a warning message.
 */
package com.talrerex.android.vipbrands.ui.credit

import com.talrerex.android.vipbrands.data.remote.model.account.CreditSet

interface CreditView {
    fun openWarningDialog(message: String?)
    fun updatePage(creditInfo: CreditSet)
}
