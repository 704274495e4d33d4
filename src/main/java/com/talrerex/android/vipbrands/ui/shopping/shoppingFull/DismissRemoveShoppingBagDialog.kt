/*
 * A (View) -> Unit handler that closes its held Dialog on any click, whatever view was tapped.
 */
package com.talrerex.android.vipbrands.ui.shopping.shoppingFull

import android.app.Dialog
import android.view.View

class DismissRemoveShoppingBagDialog(private val alertDialog: Dialog) : (View) -> Unit {
    override fun invoke(view: View) {
        alertDialog.dismiss()
    }
}
