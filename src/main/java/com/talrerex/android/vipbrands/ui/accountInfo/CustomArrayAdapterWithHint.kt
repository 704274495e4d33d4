package com.talrerex.android.vipbrands.ui.accountInfo

import android.content.Context
import android.widget.ArrayAdapter
import com.talrerex.android.vipbrands.R

/**
 * Spinner adapter whose first item is a hint: it shows while nothing is chosen but cannot be picked
 * from the list.
 */
class CustomArrayAdapterWithHint(context: Context, items: ArrayList<String>) :
    ArrayAdapter<String>(context, R.layout.custom_spinner_item, R.id.txtName, items) {

    override fun isEnabled(position: Int) = position != 0
}
