// Stand-in for the multi-stack fragment navigator library, which no registry serves: one fragment
// back stack per tab, run through the FragmentManager in the given container.
package com.trendyol.medusalib.navigator

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.trendyol.medusalib.navigator.transaction.NavigatorTransaction

/**
 * Tab i's root comes from rootFragmentProvider[i] the first time the tab is shown. Every stack
 * change is one committed transaction that puts the old top away and shows the new one. The
 * stacks held here change only after the commit was accepted.
 */
class MultipleStackNavigator(
    private val fragmentManager: FragmentManager,
    private val containerId: Int,
    private val rootFragmentProvider: List<() -> Fragment>,
    private val navigatorListener: Navigator.NavigatorListener?,
    private val configuration: NavigatorConfiguration
) : Navigator {

    /** group is null for a tab's root. */
    private class Entry(val fragment: Fragment, val tag: String, val group: String?)

    private val stacks = List(rootFragmentProvider.size) { ArrayList<Entry>() }
    private var currentTab = configuration.initialTab
    /** Visited tabs, most recent last; each appears once. */
    private val tabHistory = ArrayList<Int>()
    private var nextId = 0

    override fun initialize(savedState: Bundle?) {
        val state = savedState?.getBundle(STATE_KEY)
        if (state == null) {
            val root = newRoot(currentTab)
            transact { add(containerId, root.fragment, root.tag) }
            stacks[currentTab].add(root)
            tabHistory.add(currentTab)
        } else {
            currentTab = state.getInt("currentTab")
            nextId = state.getInt("nextId")
            tabHistory.addAll(state.getIntegerArrayList("tabHistory").orEmpty())
            stacks.forEachIndexed { tab, stack ->
                val tags = state.getStringArrayList("tags$tab").orEmpty()
                val groups = state.getStringArrayList("groups$tab").orEmpty()
                tags.forEachIndexed { i, tag ->
                    fragmentManager.findFragmentByTag(tag)?.let { stack.add(Entry(it, tag, groups[i].ifEmpty { null })) }
                }
            }
        }
        navigatorListener?.onTabChanged(currentTab)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val state = Bundle()
        state.putInt("currentTab", currentTab)
        state.putInt("nextId", nextId)
        state.putIntegerArrayList("tabHistory", ArrayList(tabHistory))
        stacks.forEachIndexed { tab, stack ->
            state.putStringArrayList("tags$tab", ArrayList(stack.map { it.tag }))
            state.putStringArrayList("groups$tab", ArrayList(stack.map { it.group ?: "" }))
        }
        outState.putBundle(STATE_KEY, state)
    }

    override fun start(fragment: Fragment, groupName: String) {
        val entry = Entry(fragment, "navigator-${nextId++}", groupName)
        transact {
            putAway(stacks[currentTab].lastOrNull())
            add(containerId, fragment, entry.tag)
        }
        stacks[currentTab].add(entry)
    }

    override fun switchTab(tabIndex: Int) {
        if (tabIndex != currentTab) {
            val root = if (stacks[tabIndex].isEmpty()) newRoot(tabIndex) else null
            transact {
                putAway(stacks[currentTab].lastOrNull())
                if (root != null) add(containerId, root.fragment, root.tag) else bringBack(stacks[tabIndex].last())
            }
            root?.let { stacks[tabIndex].add(it) }
            currentTab = tabIndex
            tabHistory.remove(tabIndex)
            tabHistory.add(tabIndex)
            navigatorListener?.onTabChanged(tabIndex)
        }
    }

    override fun canGoBack() = stacks[currentTab].size > 1 || previousTab() != null

    override fun goBack() {
        val stack = stacks[currentTab]
        if (stack.size > 1) {
            transact {
                remove(stack.last().fragment)
                bringBack(stack[stack.size - 2])
            }
            stack.removeAt(stack.size - 1)
        } else {
            val previous = previousTab() ?: return
            tabHistory.remove(currentTab)
            switchTab(previous)
        }
    }

    override fun clearGroup(groupName: String) {
        stacks.forEachIndexed { tab, stack ->
            val from = stack.indexOfFirst { it.group == groupName }
            if (from < 0) return@forEachIndexed
            val popped = stack.subList(from, stack.size)
            transact {
                popped.forEach { remove(it.fragment) }
                if (tab == currentTab) stack.getOrNull(from - 1)?.let { bringBack(it) }
            }
            popped.clear()
        }
    }

    private fun previousTab(): Int? =
        if (configuration.backToInitialTab) configuration.initialTab.takeIf { it != currentTab }
        else tabHistory.getOrNull(tabHistory.size - 2)

    private fun newRoot(tab: Int) = Entry(rootFragmentProvider[tab](), "navigator-${nextId++}", null)

    private fun transactionOf(fragment: Fragment) =
        (fragment as? Navigator.OnNavigatorTransactionListener)?.getNavigatorTransaction()
            ?: configuration.defaultTransaction

    private fun FragmentTransaction.putAway(entry: Entry?) {
        val fragment = entry?.fragment ?: return
        if (transactionOf(fragment) == NavigatorTransaction.ATTACH_DETACH) detach(fragment) else hide(fragment)
    }

    private fun FragmentTransaction.bringBack(entry: Entry) {
        if (transactionOf(entry.fragment) == NavigatorTransaction.ATTACH_DETACH) attach(entry.fragment) else show(entry.fragment)
    }

    private fun transact(block: FragmentTransaction.() -> Unit) {
        fragmentManager.beginTransaction().apply(block).commit()
    }

    private companion object {
        const val STATE_KEY = "multipleStackNavigator"
    }
}
