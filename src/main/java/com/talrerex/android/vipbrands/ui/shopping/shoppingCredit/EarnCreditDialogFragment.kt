/*
 * Dialog that shows the user's credit message and offers a way to the credit screen. The caller
 * creates it through newInstance, which stores the text in a plain field. The dialog then reads
 * that text after the layout is inflated. The earn button dismisses the dialog and starts
 * ShoppingCreditActivity. The close area only dismisses it.
 */
package com.talrerex.android.vipbrands.ui.shopping.shoppingCredit

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.event.setSafeOnClickListener
import com.talrerex.android.vipbrands.util.codeUtil.BaseUtil

/**
 * @usage   Responsible to show Credit State of the User
 **/

class EarnCreditDialogFragment : DialogFragment() {

    /**
     * Holds the inflated layout returned from onCreateView.
     */
    var rootView: View? = null
    /**
     * HTML text to display; set by newInstance before the dialog is shown.
     */
    var shoppingCreditText: String? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_dialog_earn_credit, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after inflation, so the view!! calls in initView find a non-null view.
        initView()
    }

    private fun initView() {
        view!!.findViewById<TextView>(R.id.txtEarnCredit)?.apply {
            // The text goes through BaseUtil.fromHtml before it is shown, so the markup is
            // rendered instead of displayed raw.
            this.text = BaseUtil.fromHtml(shoppingCreditText)
        }
        view!!.findViewById<Button>(R.id.btnEarnCredit)?.setSafeOnClickListener {
            dismiss()
            // Starts the activity from the fragment's context, right after the dismiss call.
            startActivity(Intent(context, ShoppingCreditActivity::class.java))
        }
        view!!.findViewById<LinearLayout>(R.id.lytClose)?.setSafeOnClickListener {
            dismiss()
        }
    }

    companion object {

        /**
         * Only the text is configured; a null value is stored as is.
         */
        fun newInstance(text: String?): EarnCreditDialogFragment {
            val myFragment = EarnCreditDialogFragment()
            myFragment.shoppingCreditText = text
            return myFragment
        }
    }


}
