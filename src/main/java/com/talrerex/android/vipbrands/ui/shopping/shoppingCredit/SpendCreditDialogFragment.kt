/*
 * Shows a dialog that lets the user apply shopping credit to the bag total and reports the choice
 * back when it closes. newInstance copies the caller's values into public fields, and initView
 * reads them once the view exists. It fills the credit, used-credit and subtotal labels, sets the
 * switch, and decides whether the action button applies credit or only closes the dialog. Clicking
 * to apply recomputes the shown figures from totalCredit and shoppingBagTotal and animates the
 * button towards the go-to-bag label. On dismiss, the update flag and the switch state go to
 * clickListener.
 */
package com.talrerex.android.vipbrands.ui.shopping.shoppingCredit

import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.event.DialogDismissListener
import com.talrerex.android.vipbrands.event.setSafeOnClickListener
import com.talrerex.android.vipbrands.util.animation.AnimationController
import com.talrerex.android.vipbrands.util.codeUtil.BaseUtil

class SpendCreditDialogFragment : DialogFragment() {

    var rootView: View? = null
    var shoppingCreditText: String? = null
    var clickListener: DialogDismissListener? = null
    var totalCredit: Int? = null
    var usedCredit: Int? = null
    var subTotalAfterCredit: Int? = null
    var shoppingBagTotal: Int? = null
    /**
     * Holds "y" or "n"; only exactly "y" turns the switch on in initView.
     */
    var isSwitchOn: String? = "n"
    var enableButton = false
    /**
     * Stays false unless the action button is clicked while usedCredit is 0; onDismiss passes it
     * to the listener.
     */
    var update = false
    var preferences: SharedPreferences? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_dialog_spend_credit, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onStart() {
        super.onStart()
        // Sizing in onStart, once the dialog window exists, makes it full width and only as tall
        // as its content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun initView() {
        preferences = PreferenceManager.getDefaultSharedPreferences(context)

        requireView().findViewById<TextView>(R.id.txtInformation)
            ?.setText(BaseUtil.fromHtml(shoppingCreditText))

        requireView().findViewById<TextView>(R.id.txtTotalCredit)
            ?.setText(totalCredit?.toString())

        val switchON = isSwitchOn == "y"

        // A null usedCredit is treated as 0, so the label shows 0 and the branch below takes the
        // no-credit-used path.
        if (usedCredit == null) {
            usedCredit = 0
        }

        requireView().findViewById<TextView>(R.id.txtCreditUsed)
            ?.setText("${resources.getString(R.string.credit_used)} ${usedCredit?.toString()}")

        // With no credit used, the shown subtotal is forced to 0. Otherwise the button label
        // becomes go_shopping_bag so a click only dismisses, and with the switch on "useCredit" is
        // stored as "y" synchronously through commit.
        if (usedCredit != null && usedCredit == 0) {
            subTotalAfterCredit = 0
        } else {
            if (switchON) {
                preferences?.edit()?.putString("useCredit", "y")?.commit()
            }
            requireView().findViewById<TextView>(R.id.btnUseCredit)
                ?.setText(resources.getString(R.string.go_shopping_bag))
        }

        requireView().findViewById<TextView>(R.id.txtTotal)
            ?.setText("${resources.getString(R.string.subtotal_credit_used)} ${subTotalAfterCredit?.toString()}")

        requireView().findViewById<Switch>(R.id.useCreditSwitch).isChecked = switchON

        // A disabled button is also dimmed to half opacity so the state is visible.
        requireView().findViewById<TextView>(R.id.btnUseCredit).isEnabled = enableButton
        if (!enableButton) {
            requireView().findViewById<TextView>(R.id.btnUseCredit)?.alpha = 0.5f
        }
        requireView().findViewById<TextView>(R.id.btnUseCredit)?.setSafeOnClickListener {
            // The click never changes usedCredit, so clicking on a dialog that opened with credit
            // already used leaves update false.
            update = (usedCredit != null && usedCredit == 0)
            // Once credit is applied the button turns into "go to shopping bag" and just closes the dialog
            val isBackToBag = requireView().findViewById<TextView>(R.id.btnUseCredit)
                ?.text == resources.getString(R.string.go_shopping_bag)
            if (isBackToBag) {
                dismiss()
            } else {
                // Credit is capped at the bag total. Credit 50 and bag 120 show 50 used and
                // subtotal 70; credit 150 and bag 120 show 120 used and subtotal 0. If either
                // value is null, neither label changes but the button still animates.
                if (totalCredit != null && shoppingBagTotal != null && shoppingBagTotal!! >= totalCredit!!) {
                    requireView().findViewById<TextView>(R.id.txtCreditUsed)
                        ?.setText("${resources.getString(R.string.credit_used)} ${totalCredit?.toString()}")

                    requireView().findViewById<TextView>(R.id.txtTotal)?.setText(
                        "${resources.getString(R.string.subtotal_credit_used)} ${(shoppingBagTotal!! - totalCredit!!)}"
                    )
                } else if (totalCredit != null && shoppingBagTotal != null && shoppingBagTotal!! < totalCredit!!) {
                    requireView().findViewById<TextView>(R.id.txtCreditUsed)
                        ?.setText("${resources.getString(R.string.credit_used)} ${shoppingBagTotal?.toString()}")

                    requireView().findViewById<TextView>(R.id.txtTotal)?.setText(
                        "${resources.getString(R.string.subtotal_credit_used)} ${0}"
                    )
                }
                // Passes the go_shopping_bag label, the same string the check above compares
                // against on the next click.
                AnimationController.setAlphaAnimation(
                    requireView().findViewById<TextView>(R.id.btnUseCredit),
                    resources.getString(R.string.go_shopping_bag)
                )
            }
        }

        requireView().findViewById<LinearLayout>(R.id.lytClose)?.setSafeOnClickListener { dismiss() }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Reports the switch's current checked state, which the user may have toggled, not the
        // isSwitchOn value the dialog opened with.
        clickListener?.onUpdateShoppingbagClick(update, requireView().findViewById<Switch>(R.id.useCreditSwitch).isChecked)
    }

    companion object {
        /**
         * Values are assigned as plain fields on the new instance; nothing reads them until
         * initView runs after the view is created.
         */
        fun newInstance(
            text: String?,
            totalCredit: Int?,
            usedCredit: Int?,
            subTotalAfterCredit: Int?,
            shoppingBagTotal: Int?,
            isSwitchOn: String?,
            enableButton: Boolean,
            clickListener: DialogDismissListener?
        ): SpendCreditDialogFragment {
            return SpendCreditDialogFragment().also {
                it.shoppingCreditText = text
                it.totalCredit = totalCredit
                it.usedCredit = usedCredit
                it.subTotalAfterCredit = subTotalAfterCredit
                it.shoppingBagTotal = shoppingBagTotal
                it.isSwitchOn = isSwitchOn
                it.enableButton = enableButton
                it.clickListener = clickListener
            }
        }
    }
}
