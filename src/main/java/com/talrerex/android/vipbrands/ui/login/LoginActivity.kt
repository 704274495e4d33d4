/*
 * Runs the sign-in screen for three login paths: email and password, Facebook and Google. Each
 * path builds a request map and hands it to the presenter, and the LoginView overrides here
 * (postData, postShoppingBag, openAccountInfo, openWarningDialog) handle the outcomes. postData
 * saves the returned session and profile to the default SharedPreferences. It then either uploads
 * the locally stored shopping-bag rows or finishes at once, and postShoppingBag clears those rows
 * and finishes after the upload. initView fills country, fromCodToCc, orderId and
 * fromNotification, and postData and openPaymentForCodToCc read them later.
 */
package com.talrerex.android.vipbrands.ui.login

import android.app.Dialog
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager

import com.talrerex.android.vipbrands.GlobalApp
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.local.roomDatabase.AppDatabase
import com.talrerex.android.vipbrands.data.local.roomDatabase.Dao
import com.talrerex.android.vipbrands.data.remote.model.register.Customer
import com.talrerex.android.vipbrands.data.remote.model.register.Set
import com.talrerex.android.vipbrands.data.remote.model.user.SocialUser
import com.talrerex.android.vipbrands.ui.BaseActivity
import com.talrerex.android.vipbrands.ui.accountInfo.FbAccountInfoActivity
import com.talrerex.android.vipbrands.ui.forgotPassword.ForgotPassActivity
import com.talrerex.android.vipbrands.ui.payment.PaymentActivity
import com.talrerex.android.vipbrands.ui.signUp.RegisterActivity
import com.talrerex.android.vipbrands.util.CountlyController
import com.talrerex.android.vipbrands.util.codeUtil.EventController
import com.talrerex.android.vipbrands.util.codeUtil.EventModel
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task

import java.io.Serializable
import java.util.Arrays
import java.util.UUID

class LoginActivity : BaseActivity(), LoginView, View.OnClickListener {
    /**
     * Created on first access; every presenter call passes this activity as the view.
     */
    private val mPresenter by lazy { LoginPresenterImpl<LoginView>() }
    private var preferences: SharedPreferences? = null
    /**
     * True means the next onClickShowPassword call reveals the password; false means it masks it
     * again.
     */
    private var showPassword = true
    /**
     * Built in initView, before the Facebook callback is registered; onActivityResult forwards
     * every non-Google request code to it.
     */
    private var callbackManager: CallbackManager? = null
    /**
     * Read from preferences in initView; postData writes it back as "country" when the server's
     * nationality has no code3.
     */
    var country: String? = null
    var fromCodToCc = false
    /**
     * Stays null when the intent has no extras; with extras but no "orderId" key, Bundle.getInt
     * yields 0, not null.
     */
    var orderId: Int? = null
    /**
     * Payment is opened after login only when both this flag and fromCodToCc are true.
     */
    var fromNotification = false
    lateinit var mGoogleSignInClient: GoogleSignInClient
    lateinit var mGoogleSignInOptions: GoogleSignInOptions
    /**
     * Distinguishes the Google sign-in result in onActivityResult from Facebook results, which
     * arrive with other request codes.
     */
    val RC_SIGN_IN = 1

    //db
    lateinit var appDatabaseLogin: AppDatabase
    /**
     * Source of the shopping-bag rows read in postData and cleared in postShoppingBag.
     */
    lateinit var daoLogin: Dao

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        appDatabaseLogin = AppDatabase.getInstance(this)!!
        daoLogin = appDatabaseLogin.appDao()

         // These four views share onClick, which dispatches by view id.
         findViewById<TextView>(R.id.txtForgotPassword).setOnClickListener(this)
         findViewById<Button>(R.id.btnLogin).setOnClickListener(this)
         findViewById<TextView>(R.id.txtSignUp).setOnClickListener(this)
         findViewById<Button>(R.id.btnShowPass).setOnClickListener(this)

        /*set Google configuration*/
        configureGoogleSignIn()

        /*Google Sign In Button*/
        findViewById<SignInButton>(R.id.btnGoogleLogin).setOnClickListener {
            googleSocialLogin()
        }

        // Runs after configureGoogleSignIn, so both social paths are ready before any button is
        // pressed.
        initView()
    }

    private fun configureGoogleSignIn() {
        // requestEmail is needed for account.email to be filled in onActivityResult;
        // DEFAULT_SIGN_IN supplies the id and names.
        mGoogleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build()
        mGoogleSignInClient = GoogleSignIn.getClient(this,mGoogleSignInOptions)
    }
    override fun initView() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        country = preferences?.getString("country", null)

        // Pre-fills the field with the address that postData kept when "remember me" was checked.
        val email =  preferences?.getString("rememberEmail", null)
        if(email != null){
            findViewById<EditText>(R.id.edtEmail).setText(email)
        }

         // Without extras, the three flags keep their defaults (false, null, false).
         intent?.extras?.let { bundle ->
             fromCodToCc = bundle.getBoolean("codToCc", false)
             orderId = bundle.getInt("orderId")
             fromNotification = bundle.getBoolean("fromNotification", false)
        }

         findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.close)
         findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        callbackManager = CallbackManager.Factory.create()
         // Asking for email, birthday and gender here is what lets the Graph request return those
         // fields.
         findViewById<LoginButton>(R.id.btnFacebookLogin).setReadPermissions(Arrays.asList("email", "public_profile","user_birthday","user_gender"))

         findViewById<LoginButton>(R.id.btnFacebookLogin).registerCallback(callbackManager!!, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                // loginResult is unused; getUserProfile reads the token from
                // AccessToken.getCurrentAccessToken instead.
                getUserProfile()
            }

            override fun onCancel() {
            }

            override fun onError(exception: FacebookException) {
                openWarningDialog(exception.message.toString(), null)
            }
        })
    }

    /**
     * Requests the current user's Graph profile and turns it into a SocialUser. The user can
     * decline email, gender and birthday, so each is read only when its key is present, because
     * JSONObject.getString throws for a missing key. id, first_name and last_name are read
     * unconditionally.
     */
    override fun getUserProfile() {
        val parameters = Bundle()
        parameters.putString("fields", "id, email, first_name, last_name, gender, birthday")

        val request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken()) { jsonObject, response ->
            val id = jsonObject!!.getString("id")

            var email: String? = null
            jsonObject.keys()?.run {
                while (hasNext()) {
                    if (next() == "email")
                        email = jsonObject.getString("email")
                }
            }

            val firstName = jsonObject.getString("first_name")
            val lastName = jsonObject.getString("last_name")

            var gender: String? = null
            jsonObject.keys()?.run {
                while (hasNext()) {
                    if (next() == "gender")
                        gender = jsonObject.getString("gender")
                }
            }

            var birthday: String? = null
            jsonObject.keys()?.run {
                while (hasNext()) {
                    if (next() == "birthday")
                        birthday = jsonObject.getString("birthday")
                }
            }

            val token = AccessToken.getCurrentAccessToken()!!.token
            val user = SocialUser(id, email, firstName, lastName, gender, birthday, token)
            // Without an email, the presenter gets a guest address built from the guest_mail
            // resource and the Facebook id; otherwise the social login request is sent directly.
            if (email == null) {
                mPresenter.getFbUser(this, id, resources.getString(R.string.guest_mail, id), user)
            } else
                socialLoginOnClick(user)
        }

        request.parameters = parameters
        // Returns at once; the lambda above runs when the Graph response arrives.
        request.executeAsync()
    }

    override fun loginOnClick() {
        val email = findViewById<EditText>(R.id.edtEmail).text.toString()
        val password = findViewById<EditText>(R.id.edtPassword).text.toString()
        val map = hashMapOf(
            "email" to email.trim(),
            "password" to password.trim())
        mPresenter.postLogin(this, map)
    }
    override fun socialLoginOnClick(user: SocialUser) {
        // email, gender and birthDate may be null here; the unchecked cast to HashMap<String, Any>
        // leaves those nulls in the map.
        val map = hashMapOf(
            "registerType" to "f",
            "code" to user.id,
            "token" to user.token,
            "email" to user.email,
            "firstName" to user.firstName,
            "lastName" to user.lastName,
            "gender" to user.gender,
            "birthDate" to user.birthday,
            "confirmed" to "y")
        mPresenter.postSocialLogin(this, map as HashMap<String, Any>)
    }

    override fun onClickShowPassword() {
        if (showPassword) {
            findViewById<EditText>(R.id.edtPassword).transformationMethod = HideReturnsTransformationMethod()
            showPassword = false
            findViewById<Button>(R.id.btnShowPass).text = resources.getString(R.string.hide_pass)
        } else{
            findViewById<EditText>(R.id.edtPassword).transformationMethod = PasswordTransformationMethod()
            showPassword = true
            findViewById<Button>(R.id.btnShowPass).text = resources.getString(R.string.show_pass)
        }
        // Puts the cursor back at the end after the mask changes, e.g. at index 6 for "secret".
        findViewById<EditText>(R.id.edtPassword).setSelection(findViewById<EditText>(R.id.edtPassword).text.length)
    }

    /**
     * Saves the session returned by a login, then moves on to the shopping-bag upload or to
     * finishing.
     */
    override fun postData(user: Set) {
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        val editor = preferences!!.edit()
        // Checked with a registerType other than "f" stores the email, and unchecked removes it.
        // Checked with "f" matches neither branch, so any earlier remembered email is kept.
        when {
            findViewById<CheckBox>(R.id.cbRememberMe).isChecked && user.customer?.registerType != "f" ->
                editor.putString("rememberEmail", user.customer?.email)
            !findViewById<CheckBox>(R.id.cbRememberMe).isChecked -> editor.remove("rememberEmail")
        }
        // A null value passed to putString removes that key, so missing customer fields clear
        // older stored values.
        editor.putString("registerType", user.customer?.registerType)
        editor.putString("apiKey", user.token)
        editor.putString("expireDate", user.expireDate)
        if (user.customer != null) {
            // Only written when a customer is present; without one, the older customerId and
            // subscribed values remain.
            editor.putInt("customerId", user.customer!!.id!!)
            editor.putBoolean("subscribed", user.customer!!.isSubscribed!!)
        }
        editor.putString("firstName", user.customer?.name?.firstName)
        editor.putString("lastName", user.customer?.name?.lastName)
        editor.putString("email", user.customer?.email)
        if (user.customer?.nationality?.code3 == null)
            editor.putString("country", country)
        else
            editor.putString("country", user.customer?.nationality?.code3)
        editor.putString("countryCode", user.customer?.personalInfo?.phone?.countryCode)
        editor.putString("number", user.customer?.personalInfo?.phone?.combinedNumber)
        editor.putString("gender", user.customer?.personalInfo?.gender)
        editor.putString("birthDate", user.customer?.personalInfo?.birthDate)
        editor.putString("customerUseCredit", user.customer?.useCredit)
        editor.putBoolean("fromLogin", true)
        // commit writes synchronously, so apiKey is on disk before the upload starts or onResume
        // checks it.
        editor.commit()

        // send login event
        val eventLogin = ArrayList<EventModel>()
        eventLogin.add(EventModel("userId", user.customer?.id?.toString()))
        eventLogin.add(EventModel("email", user.customer?.email))
        // A customer named "Ann" "Lee" is sent as "Ann Lee".
        eventLogin.add(EventModel("fullName", "${user.customer?.name?.firstName} ${user.customer?.name?.lastName}"))

        EventController.sendEvent("Login", eventLogin)
        CountlyController.setUserProfile(user.customer)

        // check if there is any items in shopping bags, send to server these items after login
        val shoppingBagList = daoLogin.getAllData()
        // A non-empty local bag is uploaded before the screen closes; an empty one finishes right
        // away.
        if (shoppingBagList?.isEmpty() != true) {
            val products: ArrayList<HashMap<String, Any?>> = ArrayList()

            for (i in 0 until shoppingBagList!!.size) {
                val product: HashMap<String, Any?>
                // Rows whose productSizeId equals the literal string "null" are sent without
                // productOption; others are parsed to Int, e.g. "42" becomes 42.
                if (shoppingBagList[i].productSizeId != "null") {
                    product = hashMapOf(
                        "product" to shoppingBagList[i].productId,
                        "productOption" to shoppingBagList[i].productSizeId?.toInt(),
                        "qty" to 1
                    )
                }else product = hashMapOf("product" to shoppingBagList[i].productId, "qty" to 1)
                products.add(product)
            }
            val body = hashMapOf("products" to products)
            // The local rows are not deleted here; postShoppingBag deletes them.
            mPresenter.postShoppingBags(this, user.token, user.customer?.id, body as HashMap<String, ArrayList<HashMap<String, Int>>>)

        } else{
            // Here finish comes before starting payment; startActivity still works from an
            // activity that is finishing.
            setResult(RESULT_OK)
            finish()
            // if it's coming from noti and cod to cc so it will direct to payment activity to complete paying for this cod order
            if(fromNotification && fromCodToCc)
                openPaymentForCodToCc()
        }
    }

    override fun postShoppingBag() {
        // Empties the local bag after the upload so the same items are not sent again on a later
        // login.
        daoLogin.deleteAllShoppingBag()
        // if it's coming from noti and cod to cc so it will direct to payment activity to complete paying for this cod order
        if(fromNotification && fromCodToCc)
            // Payment is started before setResult and finish, so it opens over the closing login
            // screen.
            openPaymentForCodToCc()
        setResult(RESULT_OK)
        finish()
    }

    private fun openPaymentForCodToCc(){
        val intent = Intent(this, PaymentActivity::class.java)
        intent.putExtra("fromNotification", true)
        intent.putExtra("codToCc", true)
        // The cast selects the Serializable overload of putExtra, so a null orderId is passed as a
        // null extra.
        intent.putExtra("orderId", orderId as Serializable?)
        startActivity(intent)
    }

    override fun onClick(v: View?) {
        // Ids not listed below are ignored.
        when(v?.id){
            com.vipbrands.R.id.txtForgotPassword -> startActivity(Intent(this, ForgotPassActivity::class.java))
            com.vipbrands.R.id.txtSignUp -> startActivity(Intent(this, RegisterActivity::class.java))
            com.vipbrands.R.id.btnLogin -> loginOnClick()
            com.vipbrands.R.id.btnShowPass -> onClickShowPassword()
        }
    }

    /**
     * btnText null keeps the button label from the layout.
     */
    override fun openWarningDialog(message: String, btnText: String?) {
        val dialog = Dialog(this)
        val view = layoutInflater.inflate(R.layout.abc_alert_dialog, null)
        view.findViewById<TextView>(R.id.txtMessage).setText(message)
        dialog.setContentView(view)
        if (btnText != null) view.findViewById<Button>(R.id.btnOk).setText(btnText)
        view.findViewById<Button>(R.id.btnOk).setOnClickListener { dialog.dismiss() }
        // With outside touches ignored, the dialog closes through the OK button or back
        // navigation.
        dialog.setCanceledOnTouchOutside(false)
        // Skips showing while the activity is finishing, since its window can no longer host a
        // dialog.
        if (!this.isFinishing) dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == RC_SIGN_IN){
            // getResult throws ApiException when sign-in failed or was cancelled, and the catch
            // below shows a warning for it.
            var task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                val account = task.getResult(ApiException::class.java)

                val firstName = account?.givenName
                val lastName = account?.familyName
                val email = account?.email
                val id = account?.id

                val uuid = UUID.randomUUID()
                // A fresh random value on each attempt; Google itself supplies no token in this
                // map.
                val token = uuid.toString()

                val googleLoginBody = hashMapOf(
                    "code" to id,
                    "token" to token,
                    "email" to email,
                    "firstName" to firstName,
                    "lastName" to lastName,
                    "confirmed" to "y"
                )

                mPresenter.postGoogleLogin(this, googleLoginBody as HashMap<String, Any>)
            }catch (e: ApiException){
                val warningMessage = resources.getString(R.string.google_login_error)
                openWarningDialog(warningMessage, resources.getString(R.string.try_another_way))
            }
        }else callbackManager?.onActivityResult(requestCode, resultCode, data)
        // Called for both branches after the login-specific handling.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // preferences is set in initView, which runs from onCreate before the first onResume. Any
        // stored apiKey, such as one committed by postData, closes the screen with RESULT_OK
        // whenever it returns to the foreground.
        if(preferences?.getString("apiKey", null) != null) {
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun openAccountInfo(user: SocialUser, dbUser: Customer?) {
        val intent = Intent(this, FbAccountInfoActivity::class.java)
        // The objects travel through GlobalApp, not intent extras; dbUser is stored only when it
        // is non-null.
        GlobalApp.putData("socialUser", user)
        dbUser?.let { GlobalApp.putData("dbUser", it) }
        startActivity(intent)
        // Closes the login screen so back navigation from the account-info screen does not return
        // here.
        finish()
    }

    private fun googleSocialLogin(){
        val signInIntent: Intent = mGoogleSignInClient.signInIntent
        // The result comes back in onActivityResult under RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }
}
