/*
 * Callbacks the home presenter uses to update the screen with the profile set the server returns.
 */
package com.talrerex.android.vipbrands.ui.home

import com.talrerex.android.vipbrands.data.remote.model.home.Set

interface HomeView {
    fun initViews()

    fun setGender(set: Set?)

    fun setBirthday(set: Set?)
}
