/*
 * Lets callers configure a transaction in a lambda that returns it. transaction then commits
 * normally, while transactionReplace commits allowing state loss.
 */
package com.talrerex.android.vipbrands.util.extension

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

inline fun FragmentManager.transaction(func: FragmentTransaction.() -> FragmentTransaction) {
    beginTransaction().func().commit()
}

inline fun FragmentManager.transactionReplace(func: FragmentTransaction.() -> FragmentTransaction) {
    beginTransaction().func().commitAllowingStateLoss()
}
