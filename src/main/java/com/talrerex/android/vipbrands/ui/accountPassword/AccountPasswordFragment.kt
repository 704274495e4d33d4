/*
 * Lets the customer change their password: Save reads the three password fields, trims them, and
 * sends them with the stored apiKey and customerId through NetworkModule.putPassword. While the
 * request runs, a Lottie loader is shown and the whole activity window ignores touches.
 * setProgressBarVisibility toggles both together, and every outcome turns it off again. A success
 * code returns to the previous screen, a non-success code shows the server message in a dialog,
 * and a failed request just hides the loader.
 */
package com.talrerex.android.vipbrands.ui.accountPassword

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import com.airbnb.lottie.LottieAnimationView
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.NetworkModule
import com.talrerex.android.vipbrands.ui.BaseFragment
import com.talrerex.android.vipbrands.ui.main.MainActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AccountPasswordFragment : BaseFragment() {

    private lateinit var toolbarAccountPassword: Toolbar
    var rootView: View? = null

    companion object {
        fun newInstance(): AccountPasswordFragment {
            return AccountPasswordFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_account_password, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The toolbar must be assigned here before updateToolbar runs, since that method reads the
        // lateinit property; the cast also assumes rootView was inflated.
        toolbarAccountPassword = rootView?.findViewById(R.id.toolbarAccountPassword) as Toolbar
        updateToolbar()

        this.view!!.findViewById<Button>(R.id.btnSave).setOnClickListener {
            setProgressBarVisibility(true)
            val oldPassword = this.view!!.findViewById<EditText>(R.id.edtOldPassword).text.toString()
            val newPassword = this.view!!.findViewById<EditText>(R.id.edtNewPassword).text.toString()
            val newPasswordAgain =
                this.view!!.findViewById<EditText>(R.id.edtNewPasswordAgain).text.toString()
            // customerId falls back to 0 and apiKey to null when nothing is stored.
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            val apiKey = sharedPreferences.getString("apiKey", null)
            val customerId = sharedPreferences.getInt("customerId", 0)

            // Keys name the three values handed to putPassword; each value is trimmed first, so "
            // abc " is sent as "abc".
            val passwordObject = HashMap<String, String?>()
            passwordObject["currentPassword"] = oldPassword.trim()
            passwordObject["newPassword"] = newPassword.trim()
            passwordObject["newPasswordConfirmation"] = newPasswordAgain.trim()

            val networkModule = NetworkModule()
            networkModule.putPassword("API_KEY_PLACEHOLDER", apiKey, customerId, passwordObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { result ->
                    Log.d("TAG", "onViewCreated: $result")
                }
                .doOnError { error ->
                    Log.d("TAG", "onViewCreated: $error")
                }
                .subscribe({ result ->
                    if (result.code == "200.0000") {
                        // Touches are re-enabled before navigating back so the next screen is
                        // usable.
                        setProgressBarVisibility(false)
                        onBackPressed(context)
                    } else {
                        // openWarningDialog hides the loader itself before showing the message.
                        openWarningDialog(result.message.toString())
                    }
                }, { error ->
                    Log.d("error", error.message ?: "")
                    // A failed request only hides the loader; the user sees no message.
                    setProgressBarVisibility(false)
                })
        }
    }

    fun openWarningDialog(message: String) {
        setProgressBarVisibility(false)
        // The response may arrive after the fragment is detached, when requireContext would throw,
        // so the dialog is skipped then.
        if (isAdded()) {
            val dialog = Dialog(requireContext())
            val alert_dialog_view: View =
                getLayoutInflater().inflate(R.layout.abc_alert_dialog, null)
            alert_dialog_view.findViewById<TextView>(R.id.txtMessage).text = message
            dialog.setContentView(alert_dialog_view)
            alert_dialog_view.findViewById<Button>(R.id.btnOk)
                .setOnClickListener(View.OnClickListener { view -> dialog.dismiss() })
            // Outside taps are ignored, so the dialog is closed with the OK button or back.
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }
    }

    private fun updateToolbar() {
        // Assumes the hosting context is MainActivity; the cast throws otherwise.
        val mainActivity = context as MainActivity
        toolbarAccountPassword.title = resources.getString(R.string.password)
        toolbarAccountPassword.logo = null
        toolbarAccountPassword.menu.clear()
        toolbarAccountPassword.setNavigationIcon(R.drawable.back_copy_2)
        toolbarAccountPassword.setNavigationOnClickListener {
            onBackPressed(mainActivity)
        }
    }

    private fun setProgressBarVisibility(visible: Boolean) {
        // Looked up on each call and null-safe, so a missing loader view only skips the visibility
        // change.
        val progressBar: LottieAnimationView? = rootView?.findViewById(com.vipbrands.R.id.pbLoading)

        if (visible) {
            // Passing the flag as both value and mask sets just that bit, so the window ignores
            // all touches and Save cannot be pressed again mid-request.
            activity?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
            progressBar?.visibility = View.VISIBLE
        } else {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            progressBar?.visibility = View.GONE
        }
    }
}
