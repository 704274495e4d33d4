// Stand-in for the multi-stack fragment navigator library, which no registry serves: its settings.
package com.trendyol.medusalib.navigator

import com.trendyol.medusalib.navigator.transaction.NavigatorTransaction

/**
 * [initialTab] is shown first. With [backToInitialTab], back at a tab's root goes to the initial
 * tab (and no further); without it, back goes to the tab visited before. [defaultTransaction] is
 * used for fragments that do not choose their own through Navigator.OnNavigatorTransactionListener.
 */
data class NavigatorConfiguration(
    val initialTab: Int,
    val backToInitialTab: Boolean,
    val defaultTransaction: NavigatorTransaction
)
