// Stand-in for the multi-stack fragment navigator library, which no registry serves: how a fragment
// is put out of sight when another one covers it.
package com.trendyol.medusalib.navigator.transaction

enum class NavigatorTransaction {
    /** The covered fragment is hidden; its view stays. */
    SHOW_HIDE,

    /** The covered fragment is detached; its view is destroyed and built again when it returns. */
    ATTACH_DETACH
}
