package com.talrerex.android.vipbrands.util.extension

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 *
 * @param fragment: Replace isteyeceğimiz fragment
 * @param args: Yönlendireceğimiz fragmenta verilecek argument bundle larını atacağımız parametre. Yoksa null değeri girilmelidir.
 * @param tag: Backstack tagi için oluşturacağımız değer. Yoksa null değeri girilmelidir.
 *
 */
fun Fragment.replaceFragment(
    layoutId: Int,
    fragment: Fragment,
    args: Bundle?,
    tag: String?,
    enter: Int,
    exit: Int
) {
    // On IllegalStateException the transaction is rebuilt without the custom animations and
    // committed allowing state loss. IllegalArgumentException and other exceptions are dropped.
    try {
        parentFragmentManager?.run {
            beginTransaction().setCustomAnimations(enter, exit)
                .run {
                    // Arguments are set before commit so the fragment has them when it is created.
                    fragment.arguments = args
                    // This attempt gives replace no fragment tag; the fallback passes tag to
                    // replace as well as the back stack.
                    replace(layoutId, fragment)
                    addToBackStack(tag)
                    commit()
                }
        }
    } catch (e: java.lang.Exception) {
        when (e) {
            is IllegalStateException -> {
                // A second IllegalStateException is ignored, so the navigation silently does not
                // happen.
                try {
                    fragment.arguments = args
                    parentFragmentManager?.beginTransaction()
                        ?.replace(layoutId, fragment, tag)?.addToBackStack(tag)
                        ?.commitAllowingStateLoss()
                } catch (e1: IllegalStateException) {
                }
            }
            is IllegalArgumentException -> {

            }
        }
    }
}

/**
 *
 * @param fragment: Add isteyeceğimiz fragment
 * @param args: Yönlendireceğimiz fragmenta verilecek argument bundle larını atacağımız parametre. Yoksa null değeri girilmelidir.
 * @param tag: Backstack tagi için oluşturacağımız değer. Yoksa null değeri girilmelidir.
 *
 */
fun Fragment.addFragment(layoutId: Int, fragment: Fragment, args: Bundle?, tag: String?, enter: Int, exit: Int) {
    // Same fallback as replaceFragment; here both attempts pass tag to add.
    try {
        parentFragmentManager?.run {
            beginTransaction().setCustomAnimations(enter, exit)
                .run {
                    fragment.arguments = args
                    add(layoutId, fragment, tag)
                    addToBackStack(tag)
                    commit()
                }
        }

    } catch (e: java.lang.Exception) {
        when (e) {
            is IllegalStateException -> {
                try {
                    fragment.arguments = args
                    parentFragmentManager?.beginTransaction()
                        ?.add(layoutId, fragment, tag)?.addToBackStack(tag)
                        ?.commitAllowingStateLoss()
                } catch (e1: IllegalStateException) {
                }
            }
            is IllegalArgumentException -> {

            }
        }
    }
}

/**
 * Runs on childFragmentManager, so layoutId must lie inside this fragment's own view. A failing
 * fallback is ignored.
 */
fun Fragment.replaceChildFragment(layoutId: Int, fragment: Fragment, tag: String?) {
    try {
        childFragmentManager?.run {
            beginTransaction().run {
                replace(layoutId, fragment)
                addToBackStack(tag)
                commit()
            }
        }

    } catch (e: java.lang.Exception) {
        when (e) {
            is IllegalStateException -> {
                try {
                    childFragmentManager?.beginTransaction()
                        ?.replace(layoutId, fragment, tag)?.addToBackStack(tag)
                        ?.commitAllowingStateLoss()
                } catch (e1: IllegalStateException) {
                }
            }
            is IllegalArgumentException -> {

            }
        }
    }
}

/**
 *
 * @param fragment: Replace isteyeceğimiz fragment
 * @param args: Yönlendireceğimiz fragmenta verilecek argument bundle larını atacağımız parametre. Yoksa null değeri girilmelidir.
 * @param tag: Backstack tagi için oluşturacağımız değer. Yoksa null değeri girilmelidir.
 *
 */
fun Fragment.replaceChildFragment(
    layoutId: Int,
    fragment: Fragment,
    args: Bundle?,
    tag: String?
) {
    try {
        childFragmentManager?.run {
            beginTransaction().run {
                fragment.arguments = args
                replace(layoutId, fragment)
                addToBackStack(tag)
                commit()
            }
        }


    } catch (e: java.lang.Exception) {
        when (e) {
            is IllegalStateException -> {
                // Unlike the other helpers, an IllegalStateException thrown by this fallback is
                // not caught and reaches the caller.
                fragment.arguments = args
                childFragmentManager?.beginTransaction()
                    ?.replace(layoutId, fragment, tag)?.addToBackStack(tag)
                    ?.commitAllowingStateLoss()
            }
            is IllegalArgumentException -> {

            }
        }
    }
}
