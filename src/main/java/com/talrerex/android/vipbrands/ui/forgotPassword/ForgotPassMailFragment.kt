/*
 * Email tab of the forgot-password flow: it sends the entered address to ForgotPassPresenterImpl
 * and shows a progress indicator while it waits. It then handles the presenter's two callbacks. On
 * success it hides the indicator and opens an information dialog whose OK button closes the whole
 * activity. On failure it hides the indicator and shows the message in a warning dialog. Both
 * dialogs use the same alert layout and ignore touches outside them.
 */
package com.talrerex.android.vipbrands.ui.forgotPassword

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.event.setSafeOnClickListener
import com.talrerex.android.vipbrands.ui.BaseFragment
import kotlinx.android.synthetic.main.fragment_forgot_pass_mail.*

class ForgotPassMailFragment : BaseFragment(), ForgotPassView {

    companion object {
        fun newInstance(): ForgotPassMailFragment {
            return ForgotPassMailFragment()
        }
    }

    var rootView: View? = null

    // Built on first access, which happens on the first send, so a fragment that never sends never
    // creates a presenter.
    private val mPresenter: ForgotPassPresenterImpl<ForgotPassView> by lazy {
        ForgotPassPresenterImpl<ForgotPassView>()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_forgot_pass_mail, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        btnSendInstructions.setSafeOnClickListener {

            // An empty field sends nothing and shows nothing; the indicator opens only when a
            // request actually goes out.
            if (edtEmail?.text != null && edtEmail?.text.toString() != "") {
                openPbLoading(pbLoading)
                mPresenter.postForgotPass(this, hashMapOf("email" to edtEmail?.text?.toString()))
            }
        }
    }

    override fun finishForgotPass() {
        closePbLoading(pbLoading)
        openInformationDialog()
    }

    override fun openWarningDialog(message: String) {
        // The indicator is closed before the isAdded check, so it stops even when no dialog can be
        // built.
        closePbLoading(pbLoading)
        if (!isAdded) return
        val dialog = Dialog(requireContext())
        val view = layoutInflater.inflate(R.layout.abc_alert_dialog, null)
        view.findViewById<TextView>(R.id.txtMessage).text = message
        dialog.setContentView(view)
        view.findViewById<Button>(R.id.btnOk).setOnClickListener {
            dialog.dismiss()
        }
        dialog.setCanceledOnTouchOutside(false)
        // The dialog is shown only while the fragment is attached and visible; otherwise it is
        // dropped.
        if (isAdded && isVisible)
            dialog.show()
    }

    private fun openInformationDialog() {
        if (!isAdded) return
        val dialog = Dialog(requireContext())
        val view = layoutInflater.inflate(R.layout.abc_alert_dialog, null)
        view.findViewById<TextView>(R.id.txtMessage).text = getString(R.string.forgot_password_info)
        view.findViewById<TextView>(R.id.txtTitle).text = getString(R.string.information)
        dialog.setContentView(view)
        view.findViewById<Button>(R.id.btnOk).setOnClickListener {
            dialog.dismiss()
            // Finishing the activity ends the flow for both tabs, not just this fragment.
            activity?.finish()
        }
        dialog.setCanceledOnTouchOutside(false)
        if (isAdded && isVisible)
            dialog.show()
    }
}
