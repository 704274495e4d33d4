/*
 * Two taps, one for sign-in and one for sign-up, both run through the same open helper. Each
 * starts its screen from the parent fragment with the same request code, so both results come back
 * to a single place.
 */
package com.talrerex.android.vipbrands.ui.accountLogout

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.ui.BaseFragment
import com.talrerex.android.vipbrands.ui.account.AccountFragment
import com.talrerex.android.vipbrands.ui.login.LoginActivity
import com.talrerex.android.vipbrands.ui.signUp.RegisterActivity

/**
 * The account tab's panel while nobody is signed in. Sign-in and sign-up are started by the parent
 * AccountFragment, whose onActivityResult rebuilds the tab after a RESULT_OK.
 */
class AccountLogoutFragment : BaseFragment() {

    companion object {
        fun newInstance(): AccountLogoutFragment {
            return AccountLogoutFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_account_logout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.btnAccountSignIn).setOnClickListener { open(LoginActivity::class.java) }
        view.findViewById<TextView>(R.id.txtAccountSignUp).setOnClickListener { open(RegisterActivity::class.java) }
    }

    private fun open(screen: Class<*>) {
        // The unchecked cast needs this fragment to be hosted as a child of an AccountFragment;
        // anywhere else a click throws ClassCastException.
        val account = parentFragment as AccountFragment
        // Starting from the parent rather than from this fragment delivers the result to
        // AccountFragment with TASK_REQUEST_LOGIN, the same for sign-in and sign-up.
        account.startActivityForResult(Intent(context, screen), account.TASK_REQUEST_LOGIN)
    }
}
