/*
 * Single callback carrying two Boolean flags, update and useCredit, to its implementer.
 */
package com.talrerex.android.vipbrands.event

interface DialogDismissListener {
    fun onUpdateShoppingbagClick(update: Boolean, useCredit: Boolean)
}
