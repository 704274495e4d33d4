/*
 * Checks a password-reset code by logging in with the email from the launching intent and the
 * entered code as the password. A resend link stays hidden until a 16-second countdown ends.
 * Tapping it asks the presenter to send the SMS again, and hideResendButton restarts the
 * countdown. After a successful login, postData saves the session to default shared preferences
 * and reports a Login event. If bag items were saved locally before login, it uploads them to the
 * account, and postShoppingBag then clears the local bag and closes the screen.
 */
package com.talrerex.android.vipbrands.ui.forgotPassConfirmation

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.local.roomDatabase.AppDatabase
import com.talrerex.android.vipbrands.data.local.roomDatabase.Dao
import com.talrerex.android.vipbrands.data.remote.model.register.Set
import com.talrerex.android.vipbrands.event.setSafeOnClickListener
import com.talrerex.android.vipbrands.ui.BaseActivity
import com.talrerex.android.vipbrands.util.CountlyController
import com.talrerex.android.vipbrands.util.codeUtil.EventController
import com.talrerex.android.vipbrands.util.codeUtil.EventModel
import java.util.concurrent.TimeUnit

class ForgotPassConfirmationActivity : BaseActivity(), ForgotPassConfirmationView {

    /**
     * Created on first use. Each presenter call passes this activity as the view that receives the
     * result.
     */
    private val mPresenter by lazy { ForgotPassConfirmationPresenterImpl<ForgotPassConfirmationView>() }
    lateinit var appDatabaseForgotPass: AppDatabase
    lateinit var daoForgotPass: Dao
/**
 * Set in initView from the intent and sent as the login email alongside the entered code.
 */
var email: String?=null
    /**
     * Only one countdown exists at a time: initializeCounter cancels the previous timer before
     * replacing it, and onDestroy cancels it so ticks stop touching views after destruction.
     */
    private var countDownTimer: CountDownTimer? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_pass_confirmation)
        appDatabaseForgotPass = AppDatabase.getInstance(this)!!
        // postData reads this DAO to find bag items stored before login.
        daoForgotPass = appDatabaseForgotPass.appDao()
        findViewById<Toolbar>(R.id.toolbar)?.setNavigationIcon(R.drawable.back_copy_2)
        findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener { finish() }
        initView()
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }

    private fun initView() {
        // phone is only shown in the prompt, while phoneNum and countryCode are what the resend
        // request sends.
        val phone = intent?.getStringExtra("phone")
        val phoneNum = intent?.getStringExtra("phoneNum")
        val countryCode = intent?.getStringExtra("countryCode")
         email = intent?.getStringExtra("email")
        findViewById<TextView>(R.id.txtInformation)?.text = resources.getString(R.string.enter_code) + phone
        findViewById<Button>(R.id.btnNext)?.setSafeOnClickListener { doLogin() }
        findViewById<TextView>(R.id.txtResend)?.setSafeOnClickListener {
            val postData = HashMap<String, String?>()
            postData["phone"] = phoneNum
            postData["countryCode"] = countryCode
            mPresenter.postForgotPassSms(this, postData)

        }
        // The countdown starts immediately, so resend is unavailable during the first 16 seconds.
        initializeCounter()
    }

    private fun initializeCounter() {
        //initializing counter
        countDownTimer?.cancel()
        // Runs 16000 ms with a 1 ms tick interval. Example: with 9500 ms left, toSeconds gives 9
        // and the label shows "00:9", without zero padding.
        countDownTimer = object : CountDownTimer(16000, 1) {
            override fun onTick(millisUntilFinished: Long) {
                var text = "00:" + TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished).toString()
                findViewById<TextView>(R.id.txtCounter)?.text = resources.getString(R.string.resend_code_in, text)
            }

            // When the countdown ends, the resend link replaces the counter. hideResendButton
            // swaps them back.
            override fun onFinish() {
                findViewById<TextView>(R.id.txtResend)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.txtCounter)?.visibility = View.GONE


            }
        }.start()
    }

    private fun doLogin() {
        // A code shorter than six characters shows a warning and returns before the loading
        // indicator opens.
        if (findViewById<EditText>(R.id.edtCode)?.text != null)
            if (findViewById<EditText>(R.id.edtCode)?.text?.length!! < 6) {
                openWarningDialog(resources.getString(R.string.forgot_pass_warning), null)
                return
            }


        openPbLoading()
        // The trimmed code goes into the password field of the login request.
        val password = findViewById<EditText>(R.id.edtCode)?.text?.toString()?.trim()
        val map = hashMapOf<String, String?>()
        map["email"] = email
        map["password"] = password
        mPresenter.postLogin(this, map)

    }

    /**
     * Runs after a successful login. RESULT_OK is set first so the caller sees success however the
     * flow finishes.
     */
    override fun postData(user: Set) {
        setResult(Activity.RESULT_OK)
        val editor = PreferenceManager.getDefaultSharedPreferences(this)!!.edit()
        editor.putString("registerType", user.customer?.registerType)
        editor.putString("apiKey", user.token)
        editor.putString("expireDate", user.expireDate)
        // customerId and subscribed are written only when a customer is present, because both use
        // non-null assertions.
        if (user.customer != null) {
            editor.putInt("customerId", user.customer?.id!!)
            editor.putBoolean("subscribed", user.customer?.isSubscribed!!)
        }
        editor.putString("firstName", user.customer?.name?.firstName)
        editor.putString("lastName", user.customer?.name?.lastName)
        editor.putString("email", user.customer?.email)
        editor.putString("country", user.customer?.nationality?.code3)
        editor.putString("countryCode", user.customer?.personalInfo?.phone?.countryCode)
        editor.putString("number", user.customer?.personalInfo?.phone?.combinedNumber)
        editor.putString("gender", user.customer?.personalInfo?.gender)
        editor.putString("birthDate", user.customer?.personalInfo?.birthDate)
        editor.putString("customerUseCredit", user.customer?.useCredit)
        editor.putBoolean("fromLogin", true)

        // commit writes synchronously, so the session is stored before the screen can finish.
        editor.commit()

        val eventModel = ArrayList<EventModel>()
        eventModel.add(EventModel("userId", user.customer?.id?.toString()))
        eventModel.add(EventModel("email", user.customer?.email))
        eventModel.add(EventModel("fullName", "${user.customer?.name?.firstName} ${user.customer?.name?.lastName}"))
        EventController.sendEvent("Login", eventModel)
        CountlyController.setUserProfile(user.customer)

        // Items collected in the local bag before login are uploaded to the account's bag
        val listProduct = daoForgotPass.getAllData()
        // With no local items the flow ends here. Otherwise loading stays open until
        // postShoppingBag runs.
        if (listProduct == null || listProduct.size == 0) {
            closePbLoading()
            finish()
        } else {
            val postData = ArrayList<HashMap<String, Int?>>()
            for (i in 0 until listProduct.size) {
                var item: HashMap<String, Int?>
                // Each local item becomes one entry with quantity 1. An item whose productSizeId
                // is the text "null" is sent without a productOption.
                if (listProduct[i].productSizeId != "null")
                    item = hashMapOf("product" to listProduct[i].productId, "productOption" to listProduct[i].productSizeId?.toInt(), "qty" to 1)
                else
                    item = hashMapOf("product" to listProduct[i].productId, "qty" to 1)

                postData.add(item)
            }
            val itemInHashMapNeedToPost = hashMapOf<String, ArrayList<HashMap<String, Int?>>>("products" to postData)
            // Uploads with the new token and customer id. On completion the presenter calls
            // postShoppingBag.
            mPresenter.postShoppingBags(this, user.token, user.customer?.id, itemInHashMapNeedToPost)

        }

    }

    /**
     * Empties the local bag after the upload so the same items are not sent again, then closes the
     * loading indicator and the screen.
     */
    override fun postShoppingBag() {
        dao.deleteAllShoppingBag()
        closePbLoading()
        finish()
    }


    override fun openWarningDialog(message: String, btnText: String?) {
        // Closing the loading indicator first means a step that ends in a warning does not leave
        // it showing.
        closePbLoading()

        val dialog = Dialog(this)

        val view = layoutInflater.inflate(R.layout.abc_alert_dialog, null)

        val txtMessage: TextView = view.findViewById(R.id.txtMessage)
        txtMessage.text = message
        dialog.setContentView(view)
        // When btnText is null, the button keeps the label from the layout.
        if (btnText != null) {
            val btnOk: Button = view.findViewById(R.id.btnOk)
            btnOk.text = btnText
        }

        view.findViewById<Button>(R.id.btnOk).setOnClickListener {
            dialog.dismiss()
        }
        dialog.setCanceledOnTouchOutside(false)

        // No dialog is shown if the activity is already finishing.
        if (!isFinishing)
            dialog.show()

    }

    /**
     * Called after a resend request. It hides the link, shows the counter and restarts the
     * 16-second countdown.
     */
    override fun hideResendButton() {
        findViewById<TextView>(R.id.txtResend)?.visibility = View.GONE
        findViewById<TextView>(R.id.txtCounter)?.visibility = View.VISIBLE
        initializeCounter()

    }

}
