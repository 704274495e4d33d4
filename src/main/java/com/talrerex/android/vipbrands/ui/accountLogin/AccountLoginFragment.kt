/*
 * Shows the signed-in customer's name and email from the fragment arguments. It then asks
 * AccountLoginPresenterImpl whether the account has cards, using the apiKey and customerId saved
 * in default shared preferences. The presenter answers through setCards, and only then does the
 * settings link get its click handler, which opens AccountSettingFragment with the "y"/"n" answer
 * as its cardAvailable argument. When a pending deeplink targets "My Account", setCards also opens
 * that screen right away.
 */
package com.talrerex.android.vipbrands.ui.accountLogin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.talrerex.android.vipbrands.GlobalApp
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.ui.BaseFragment
import com.talrerex.android.vipbrands.ui.accountSetting.AccountSettingFragment
import com.talrerex.android.vipbrands.util.codeUtil.DeeplinkModel
import com.talrerex.android.vipbrands.util.codeUtil.NavigationUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class AccountLoginFragment : BaseFragment(), AccountLoginView {

    companion object {
        fun newInstance(): AccountLoginFragment {
            return AccountLoginFragment()
        }
    }

    var rootView: View? = null
    var firstName: String? = ""
    var lastName: String? = ""
    var email: String? = ""

    /**
     * Created on first access, which is the getCards call in onViewCreated.
     */
    private val mPresenter: AccountLoginPresenterImpl<AccountLoginView> by lazy {
        AccountLoginPresenterImpl<AccountLoginView>()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_account_login, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Re-enables touches on the shared activity window, since the password screen sets
        // FLAG_NOT_TOUCHABLE while saving.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

        val bundle = this.arguments
        // Without arguments the fields keep their empty defaults, so the name line shows a single
        // space.
        if (bundle != null) {
            firstName = bundle.getString("firstName")
            lastName = bundle.getString("lastName")
            email = bundle.getString("email")
        }
        this.view!!.findViewById<TextView>(R.id.txtAccountName).setText("$firstName $lastName")
        this.view!!.findViewById<TextView>(R.id.txtAccountEmail).setText(email)

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val sessionId = sharedPreferences?.getString("apiKey", null)
        // Missing values fall back to a null session id and customer id 0, which are passed on
        // unchanged.
        val customerId = sharedPreferences?.getInt("customerId", 0)
        mPresenter.getCards(this, sessionId, customerId)

    }

    override fun setCards(cardAvailable: String?) {
        val bundle = Bundle()
        bundle.putString("cardAvailable", cardAvailable)
        val fragment = AccountSettingFragment.newInstance()
        fragment.arguments = bundle
        // Until this runs the settings text has no listener, so taps before the card lookup
        // finishes do nothing.
        rootView?.findViewById<TextView>(R.id.txtAccountSettings)?.setOnClickListener {
            multipleStackNavigator?.start(
                fragment,
                "ACCOUNT"
            )
        }

        if (NavigationUtil.navigationAvailable) {
            // The cast requires GlobalApp to hold a DeeplinkModel under this key whenever the
            // navigation flag is set.
            val model = GlobalApp.getData("deeplinkModel") as DeeplinkModel
            if (model.navigationTarget == "My Account") {
                // The empty callable only posts the navigation onto the main thread, so it runs
                // after the current call returns.
                Observable.fromCallable { }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        multipleStackNavigator?.start(
                            fragment,
                            "ACCOUNT"
                        )
                    }
            }
        }
    }
}
