// Stand-in for the multi-stack fragment navigator library, which no registry serves: the navigator's
// operations and the listener interfaces the app implements.
package com.trendyol.medusalib.navigator

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.trendyol.medusalib.navigator.transaction.NavigatorTransaction

interface Navigator {

    /** Pushes [fragment] on the current tab's stack, remembering the group it belongs to. */
    fun start(fragment: Fragment, groupName: String)

    fun switchTab(tabIndex: Int)

    fun canGoBack(): Boolean

    fun goBack()

    /** Pops, in every tab, the group's first fragment and everything pushed above it. */
    fun clearGroup(groupName: String)

    /** Shows the initial tab, or restores the stacks written by [onSaveInstanceState]. */
    fun initialize(savedState: Bundle?)

    fun onSaveInstanceState(outState: Bundle)

    interface NavigatorListener {
        fun onTabChanged(tabIndex: Int)
    }

    /** Implemented by a fragment that chooses how it is put away when covered. */
    interface OnNavigatorTransactionListener {
        fun getNavigatorTransaction(): NavigatorTransaction
    }
}
