/*
 * The screen actions a main presenter calls: navigate by label, set badge counts, check login,
 * open a warning dialog and set up views.
 */
package com.talrerex.android.vipbrands.ui.main

interface MainView{
    fun navigate(navigationItem: String)
    fun shoppingBagSetBadgeCount(count: Int)
    fun wishListSetBadgeCount(count: Int)
    fun checkForLogin()
    fun navCategoryFragmentInstance()
    fun openWarningDialog(message: String)
    fun initViews()
}
