/*
 * Declares the home screen's profile updates: sending the user's gender or birthday and passing
 * the server's result to the view.
 */
package com.talrerex.android.vipbrands.ui.home

import java.util.HashMap

interface HomePresenter<in V : HomeView> {
    fun putGender(
        view: V,
        apiKey: String?,
        id: Int?, gender: String?
    )

    fun putBirthday(
        view: V,
        apiKey: String?,
        id: Int?, birthday: HashMap<String, Int>
    )
}
