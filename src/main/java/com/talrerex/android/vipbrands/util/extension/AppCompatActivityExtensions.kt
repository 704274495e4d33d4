/*
 * Adds fragment transaction helpers to AppCompatActivity. replaceFragment swaps the fragment in a
 * container and puts a back-stack entry under the tag. addFragment adds a fragment on top with an
 * untagged back-stack entry.
 */
package com.talrerex.android.vipbrands.util.extension

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

fun AppCompatActivity.replaceFragment(layoutId: Int, fragment: Fragment, tag: String) {
    try {
        supportFragmentManager.beginTransaction().replace(layoutId, fragment, tag)
            .addToBackStack(tag).commit()
    } catch (e: Exception) {
        // An IllegalStateException, as commit throws after state is saved, retries the replace
        // with commitAllowingStateLoss. Any other exception is dropped without logging.
        when (e) {
            is IllegalStateException -> supportFragmentManager.beginTransaction()
                .replace(layoutId, fragment, tag).addToBackStack(tag).commitAllowingStateLoss()
        }
    }
}


fun AppCompatActivity.addFragment(layoutId: Int, fragment: Fragment) {
    supportFragmentManager.beginTransaction().add(layoutId, fragment).addToBackStack(null).commit()
}
