/*
 * Callbacks of the account-information form; changeUser receives both the rebuilt User and the raw
 * information Set.
 */
package com.talrerex.android.vipbrands.ui.accountInfo

import com.talrerex.android.vipbrands.data.remote.model.information.Set
import com.talrerex.android.vipbrands.data.remote.model.user.User

interface InformationView {
    fun initView()
    fun uploadData()
    fun changeUser(user: User, set: Set?)
    fun openWarningDialog(message: String)
}
