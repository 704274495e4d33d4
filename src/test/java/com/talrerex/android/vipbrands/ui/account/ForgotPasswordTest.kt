/*
 * Robolectric tests drive the forgot-password flow from the signed-out account tab through the
 * login screen into ForgotPassActivity, using the AccountShop helpers. Each step clicks a view,
 * takes the activity the previous one started with started(), and calls settle() so asynchronous
 * work finishes before anything is read. Results are checked on the screens and the dialogs, and
 * against the shared server's outbox and customer record. The SMS test then signs in with the
 * received code and uses that same code as the old password to set a new one.
 */
package com.talrerex.android.vipbrands.ui.account

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.talrerex.android.vipbrands.LaunchApp.Companion.settle
import com.talrerex.android.vipbrands.LaunchApp.Companion.texts
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.TestShop
import com.talrerex.android.vipbrands.ui.account.AccountShop.backTo
import com.talrerex.android.vipbrands.ui.account.AccountShop.comeBack
import com.talrerex.android.vipbrands.ui.account.AccountShop.customer
import com.talrerex.android.vipbrands.ui.account.AccountShop.dialog
import com.talrerex.android.vipbrands.ui.account.AccountShop.launch
import com.talrerex.android.vipbrands.ui.account.AccountShop.started
import com.talrerex.android.vipbrands.ui.account.AccountShop.tab
import com.talrerex.android.vipbrands.ui.accountPassword.AccountPasswordFragment
import com.talrerex.android.vipbrands.ui.accountSetting.AccountSettingFragment
import com.talrerex.android.vipbrands.ui.forgotPassConfirmation.ForgotPassConfirmationActivity
import com.talrerex.android.vipbrands.ui.forgotPassword.ForgotPassActivity
import com.talrerex.android.vipbrands.ui.forgotPassword.ForgotPassMailFragment
import com.talrerex.android.vipbrands.ui.forgotPassword.ForgotPassPhoneFragment
import com.talrerex.android.vipbrands.ui.main.MainActivity
import com.talrerex.android.vipbrands.ui.phone.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Forgot password, from the sign-in screen: instructions by e-mail, or a code by SMS that signs in and
 * stands for the current password until a new one is set. */
@RunWith(RobolectricTestRunner::class)
class ForgotPasswordTest {

    /**
     * Opens the sign-in screen, then the forgot link. Each started() call reads what the previous
     * click launched, so the clicks must keep this order.
     */
    private fun openForgot(main: MainActivity): ForgotPassActivity {
        tab(main).requireView().findViewById<Button>(R.id.btnAccountSignIn).performClick()
        val login = started(main).first
        login.findViewById<TextView>(R.id.txtForgotPassword).performClick()
        return started(login).first as ForgotPassActivity
    }

    @Test
    fun instructionsGoToTheEmailAddress() {
        val lina = customer()
        val forgot = openForgot(launch())
        // single() fails unless the activity holds exactly one e-mail fragment.
        val mail = forgot.supportFragmentManager.fragments.filterIsInstance<ForgotPassMailFragment>().single().requireView()
        mail.findViewById<EditText>(R.id.edtEmail).setText(lina.email)
        mail.findViewById<Button>(R.id.btnSendInstructions).performClick()
        settle()

        // The first two texts of the latest dialog must be the information title and the
        // forgot-password message.
        assertEquals(listOf(forgot.getString(R.string.information), forgot.getString(R.string.forgot_password_info)), dialog().take(2))
        // Only the most recent outbox entry is read, so the instructions must be the last message
        // the server sent; its first element must be the customer's address.
        assertEquals(lina.email, TestShop.server.outbox.last().first)
    }

    @Test
    fun theSmsCodeSignsIn() {
        val lina = customer()
        val main = launch()
        tab(main).requireView().findViewById<Button>(R.id.btnAccountSignIn).performClick()
        // how is kept so that backTo can later deliver the login screen's result to main.
        val (login, how) = started(main)
        login.findViewById<TextView>(R.id.txtForgotPassword).performClick()
        val forgot = started(login).first as ForgotPassActivity
        // Page 1 of the pager is the phone tab. settle() lets the page change update
        // txtInformation before it is read.
        forgot.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        settle()
        assertEquals(forgot.getString(R.string.register_phone), forgot.findViewById<TextView>(R.id.txtInformation).text.toString())
        val tabView = forgot.supportFragmentManager.fragments.filterIsInstance<ForgotPassPhoneFragment>().single().requireView()
        val phone = tabView.findViewById<Phone>(R.id.phoneForgotPass)
        // indexOf gives -1 if "+966" is not in the list.
        phone.setCountryCode(phone.countryCodes.indexOf("+966"))
        // The stored phone's text after its last '+' is typed as the number, or the whole string
        // if it has no '+'.
        val number = lina.phone!!.substringAfterLast("+")
        phone.setNumber(number)
        tabView.findViewById<Button>(R.id.btnSendCode).performClick()
        settle()
        assertTrue(forgot.isFinishing)

        val confirm = started(forgot).first as ForgotPassConfirmationActivity
        assertEquals(confirm.getString(R.string.enter_code) + "+966 $number", confirm.findViewById<TextView>(R.id.txtInformation).text.toString())
        // The code is the first run of six digits in the latest message whose recipient ends with
        // the number; !! fails if the message has none.
        val code = Regex("\\d{6}").find(TestShop.server.outbox.last { it.first.endsWith(number) }.second)!!.value
        val edtCode = confirm.findViewById<EditText>(R.id.edtCode)
        // Five digits are refused with forgot_pass_warning.
        edtCode.setText("12345")
        confirm.findViewById<Button>(R.id.btnNext).performClick()
        assertEquals(confirm.getString(R.string.forgot_pass_warning), dialog()[1])
        settle(1500)
        // Adding one and wrapping keeps a wrong code six digits long: 123456 becomes 123457, and
        // 999999 becomes 000000. The server answers with its incorrect-credentials message.
        edtCode.setText("%06d".format((code.toInt() + 1) % 1000000))
        confirm.findViewById<Button>(R.id.btnNext).performClick()
        settle(1500)
        assertEquals("E-mail or password is incorrect", dialog()[1])
        edtCode.setText(code)
        confirm.findViewById<Button>(R.id.btnNext).performClick()
        settle()
        assertTrue(confirm.isFinishing)

        // The login screen returns first, then main receives its result, which signs the account
        // tab in.
        comeBack(login)
        backTo(main, how, login)
        assertTrue(texts(main).containsAll(listOf("Lina Test", lina.email)))

        // The code stands for the current password on the password screen until a new one is set.
        tab(main).requireView().findViewById<TextView>(R.id.txtAccountSettings).performClick()
        settle()
        // Row 1 of the account settings list opens the password screen.
        main.supportFragmentManager.fragments.filterIsInstance<AccountSettingFragment>().single().requireView()
            .findViewById<RecyclerView>(R.id.rvAccountSettings).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle()
        val screen = main.supportFragmentManager.fragments.filterIsInstance<AccountPasswordFragment>().single().requireView()
        // The SMS code is typed as the old password. The test passes only if the server accepts it
        // and stores newpass1 on the customer.
        screen.findViewById<EditText>(R.id.edtOldPassword).setText(code)
        screen.findViewById<EditText>(R.id.edtNewPassword).setText("newpass1")
        screen.findViewById<EditText>(R.id.edtNewPasswordAgain).setText("newpass1")
        screen.findViewById<Button>(R.id.btnSave).performClick()
        settle()
        assertEquals("newpass1", lina.password)
    }
}
