/*
 * Fills the phone field's country picker from the local country table. On a tap, it posts the
 * number and country code while a loader shows. On success, it passes the phone details and the
 * e-mail from the response to ForgotPassConfirmationActivity and finishes the host activity.
 */
package com.talrerex.android.vipbrands.ui.forgotPassword

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.NetworkModule
import com.talrerex.android.vipbrands.data.local.roomDatabase.GetAllCountry
import com.talrerex.android.vipbrands.event.setSafeOnClickListener
import com.talrerex.android.vipbrands.ui.BaseFragment
import com.talrerex.android.vipbrands.ui.forgotPassConfirmation.ForgotPassConfirmationActivity
import com.talrerex.android.vipbrands.ui.phone.Phone
import com.talrerex.android.vipbrands.util.codeUtil.BaseUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The phone tab: the shop sends a code by SMS to the account's number, and the confirmation screen
 * signs in with the account's e-mail and that code.
 */
class ForgotPassPhoneFragment : BaseFragment() {

    companion object {
        fun newInstance(): ForgotPassPhoneFragment {
            return ForgotPassPhoneFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_forgot_pass_phone, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val phone = view.findViewById<Phone>(R.id.phoneForgotPass)
        val countryCodes = ArrayList<String>()
        val countryNames = ArrayList<String>()
        // Codes and display names are built side by side, so index i of each list describes the
        // same country. The !! on areaCode and on the name helper throws if any row lacks them.
        for (country in GetAllCountry().getAllCountry(daoBaseFragment.getAllCountry())) {
            countryCodes.add(country.areaCode!!)
            countryNames.add(BaseUtil.countryCodesWithName(country)!!)
        }
        // Phone receives both lists together and relies on their indexes matching.
        phone.initialize(countryCodes, countryNames)
        // Like the e-mail tab, an empty number sends nothing.
        view.findViewById<Button>(R.id.btnSendCode).setSafeOnClickListener {
            // Only a non-empty number reaches sendCode, and the number is read a second time for
            // the call itself.
            if (!phone.getNumber().isNullOrEmpty()) sendCode(phone.getNumber()!!, phone.getCountryCode())
        }
    }

    private fun sendCode(number: String, countryCode: String) {
        // Looked up through view?, so it is null once the view is gone; the loading helpers
        // receive it as nullable.
        val pbLoading = view?.findViewById<LottieAnimationView>(R.id.pbLoading)
        openPbLoading(pbLoading)
        NetworkModule().postForgotPassSms("YOUR_HASH_KEY", hashMapOf("phone" to number, "countryCode" to countryCode))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Closed first on both paths, so the loader never stays up behind the dialog or
                // the next screen.
                closePbLoading(pbLoading)
                // isAdded guards startActivity, which needs an attached fragment. If the fragment
                // is detached when "200.0000" arrives, the else branch runs and openWarningDialog
                // returns early, so nothing happens.
                if (it.code == "200.0000" && isAdded) {
                    val intent = Intent(context, ForgotPassConfirmationActivity::class.java)
                    // The display form joins the parts with a space, so countryCode "44" and
                    // number "7700900" give "44 7700900". The two parts are also sent separately
                    // below.
                    intent.putExtra("phone", "$countryCode $number")
                    intent.putExtra("phoneNum", number)
                    intent.putExtra("countryCode", countryCode)
                    // The e-mail comes from the response and may be null if the result or set is
                    // missing.
                    intent.putExtra("email", it.result?.set?.email)
                    startActivity(intent)
                    // Finishing the host removes the forgot-password screen from the back stack.
                    activity?.finish()
                } else openWarningDialog(it.message.toString())
            }, {
                closePbLoading(pbLoading)
                // The request failed, so the exception's message is shown.
                openWarningDialog(it.message.toString())
            })
    }

    private fun openWarningDialog(message: String) {
        // When the fragment is detached, nothing is shown, since requireContext would throw.
        if (!isAdded) return
        val dialog = Dialog(requireContext())
        // Inflated with a null parent because the dialog takes the view through setContentView.
        val view = layoutInflater.inflate(R.layout.abc_alert_dialog, null)
        view.findViewById<TextView>(R.id.txtMessage).text = message
        dialog.setContentView(view)
        view.findViewById<Button>(R.id.btnOk).setOnClickListener { dialog.dismiss() }
        // A touch outside does not close the dialog; OK or the back key does.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }
}
