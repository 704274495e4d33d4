/*
 * A static page whose HTML text is supplied by the caller.
 */
package com.talrerex.android.vipbrands.ui.credit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.ui.BaseFragment
import com.talrerex.android.vipbrands.util.codeUtil.BaseUtil

/**
 * Shown by CreditActivity while there is no invitation yet: how shopping credit is earned (HTML).
 */
class EarnCreditFragment : BaseFragment() {

    /**
     * Set only by newInstance and kept in a plain field, not in the arguments Bundle.
     */
    var text: String? = null

    companion object {
        fun newInstance(text: String?) = EarnCreditFragment().apply { this.text = text }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_earn_credit, container, false)
        // The text is converted through BaseUtil.fromHtml once, when the view is created; changing
        // text later does not redraw it.
        view.findViewById<TextView>(R.id.txtEarnCredit).text = BaseUtil.fromHtml(text)
        return view
    }
}
