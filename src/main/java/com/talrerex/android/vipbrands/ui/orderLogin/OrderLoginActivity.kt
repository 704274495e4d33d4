/*
 * Runs the checkout login screen, where a shopper continues as a guest by email, signs in with
 * email and password, or signs in through Facebook or Google. Button handlers build request maps
 * and pass them to the presenter. The overridden view methods then take the results onward.
 * postData saves the session to default SharedPreferences and uploads the local shopping bag.
 * getShoppingBag, dataTransferCheckout and dataTransferOrderSummary take the order through
 * currency lookup, checkout and address fetch. The open methods then post a sticky
 * OrderSummaryBusService and navigate. Clicks set FLAG_NOT_TOUCHABLE, and onResume, dialog OK
 * buttons and the end of postData clear it again.
 */
package com.talrerex.android.vipbrands.ui.orderLogin

import android.app.Dialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import androidx.preference.PreferenceManager

import com.talrerex.android.vipbrands.GlobalApp
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.local.roomDatabase.AppDatabase
import com.talrerex.android.vipbrands.data.local.roomDatabase.Dao
import com.talrerex.android.vipbrands.data.local.roomDatabase.GetAllCountry
import com.talrerex.android.vipbrands.data.remote.model.checkout.OrderSummary
import com.talrerex.android.vipbrands.data.remote.model.country.Set
import com.talrerex.android.vipbrands.data.remote.model.register.Customer
import com.talrerex.android.vipbrands.data.remote.model.user.SocialUser
import com.talrerex.android.vipbrands.data.remote.model.user.User
import com.talrerex.android.vipbrands.eventbus.OrderSummaryBusService
import com.talrerex.android.vipbrands.ui.BaseActivity
import com.talrerex.android.vipbrands.ui.accountInfo.FbAccountInfoActivity
import com.talrerex.android.vipbrands.ui.forgotPassword.ForgotPassActivity
import com.talrerex.android.vipbrands.ui.newAddress.NewAddressActivity
import com.talrerex.android.vipbrands.ui.orderAddress.OrderAddressActivity
import com.talrerex.android.vipbrands.ui.orderPin.OrderPinActivity
import com.talrerex.android.vipbrands.ui.orderSummary.OrderSummaryActivity
import com.talrerex.android.vipbrands.util.CountlyController
import com.talrerex.android.vipbrands.util.codeUtil.EventController
import com.talrerex.android.vipbrands.util.codeUtil.EventModel
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException

import kotlinx.android.synthetic.main.activity_order_login.*

import org.greenrobot.eventbus.EventBus

import java.util.ArrayList
import java.util.Arrays
import java.util.UUID

/**
 * Serves as the view for its presenter and as the one click listener for the guest, login,
 * forgot-password and show-password controls.
 */
class OrderLoginActivity : BaseActivity() , OrderLoginView, View.OnClickListener{

    /**
     * Both the database and the DAO are assigned in onCreate before any view is used;
     * getUserCurrency reads countries through the DAO and postData reads the stored bag rows.
     */
    lateinit var appDatabaseOrderLogin: AppDatabase
    lateinit var daoOrderLogin: Dao
    /**
     * Built lazily on first use, which is after onCreate because every call comes from a listener
     * or a view callback.
     */
    private val mPresenter by lazy {OrderLoginPresenterImpl<OrderLoginView>()}
    /**
     * Assigned in initView and again in onResume; postData dereferences it with !!, so it depends
     * on one of those having run first.
     */
    private var preferences: SharedPreferences? = null

    /**
     * Created in initView and fed every activity result that is not RC_SIGN_IN, which is how the
     * Facebook button's callback gets its LoginResult.
     */
    private var callbackManager: CallbackManager? = null

    /**
     * Holds a country code read from preferences; it is matched against code3 in getUserCurrency
     * and forwarded as an extra to the guest and pin screens.
     */
    var country: String? = null
    var couponCode: String? = null
    /**
     * Cleared and refilled on each dataTransferCheckout call, so only the latest bag ids are sent.
     */
    val productId: ArrayList<Int> = arrayListOf()
    /**
     * Holds the last country entry whose code3 matched; it stays at its previous value (null at
     * first) when nothing matches.
     */
    var currency: Set? = null

    /**
     * True while the password field is masked, so the next press reveals it.
     */
    private var showPassword = true

    /**
     * Request code that lets onActivityResult tell the Google sign-in result apart from the
     * results it forwards to the Facebook callback manager.
     */
    val RC_SIGN_IN = 1
    lateinit var mGoogleSignInClient: GoogleSignInClient
    lateinit var mGoogleSignInOptions: GoogleSignInOptions

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if getInstance returns null, so the screen cannot start without its
        // database.
        appDatabaseOrderLogin = AppDatabase.getInstance(this)!!
        daoOrderLogin = appDatabaseOrderLogin.appDao()
        setContentView(R.layout.activity_order_login)

        btnContinueAsGuest.setOnClickListener(this)
        btnLogin.setOnClickListener(this)
        txtForgotPassword.setOnClickListener(this)
        btnShowPass.setOnClickListener(this)
        // The client must exist before the Google button can be pressed, because googleSocialLogin
        // reads the lateinit field.
        configureGoogleSignIn()
        btnGoogleLogin.setOnClickListener { googleSocialLogin() }
        initView()
    }

    private fun configureGoogleSignIn() {
        mGoogleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()
        mGoogleSignInClient = GoogleSignIn.getClient(this, mGoogleSignInOptions)
    }

    override fun onResume() {
        super.onResume()
        // Returning to this screen, for example back from a guest or pin screen, hides the spinner
        // and restores touch input that a click had blocked.
        pbLoading.visibility = View.GONE
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        // A stored apiKey (written by postData) means a session already exists, so the login
        // screen closes itself instead of asking again.
        if (preferences?.getString("apiKey", null) != null ) {
            finish()
        }
    }

    override fun initView() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        country = preferences?.getString("country", null)
        // The coupon arrives as an intent extra and may be null; it is passed on to later screens
        // and into the checkout request.
        couponCode = intent.getStringExtra("couponCode")
        toolbar.logo = resources.getDrawable(R.drawable.vip_brands_full_logo)
        toolbar.setNavigationIcon(R.drawable.back_copy_2)
        toolbar.setNavigationOnClickListener{
            finish()
        }

        callbackManager = CallbackManager.Factory.create()
        btnFacebookLogin.setReadPermissions(
            Arrays.asList(
                "email",
                "public_profile",
                "user_birthday",
                "user_gender"
            )
        )
        // On success the Graph profile is fetched and turned into a social login; cancel does
        // nothing, and an error shows the SDK message in the warning dialog.
        btnFacebookLogin.registerCallback(callbackManager!!, object :
            FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                getUserProfile()
            }
            override fun onCancel() {}
            override fun onError(error: FacebookException) {
                openWarningDialog(error.message.toString(), null)
            }
        })
        // Clears any earlier Facebook session each time the view is set up, so the Facebook button
        // starts a new login.
        LoginManager.getInstance().logOut()
        txtWhatsapp.setOnClickListener {
            openWhatsApp()
        }
    }

    override fun getShoppingBag(apiKey: String?, customerId: Int?) {
        // The currency must be resolved first, because the presenter call takes the currency field
        // as it stands after the lookup.
        getUserCurrency()
        mPresenter.getShoppingBag(this, apiKey, customerId, currency)
    }

    override fun getUserCurrency() {
        // Scans every stored country and keeps the last one whose code3 equals the saved country,
        // so with duplicate codes the later entry wins.
        val allCountry =
            GetAllCountry().getAllCountry(daoOrderLogin.getAllCountry())
        for (i in 0 until allCountry.size) {
            if (allCountry[i].code3 == country) {
                currency = allCountry[i]
            }
        }
    }

    /**
     * Requests id, email, names, gender and birthday from the Graph API asynchronously; the
     * callback turns the JSON into a SocialUser and picks the login route.
     */
    override fun getUserProfile() {
        val parameters = Bundle()
        parameters.putString("fields", "id, email, first_name, last_name, gender, birthday")
        val request = GraphRequest.newMeRequest(
            AccessToken.getCurrentAccessToken()
        ) { obj, _ -> //`object` is the result of the request
            val fbId = obj!!.getString("id")
            var fbMail: String? = null
            // Email, gender and birthday are optional fields: scanning the keys first leaves them
            // null when absent, whereas JSONObject.getString would throw on a missing key.
            var getKey = obj.keys()
            while (getKey.hasNext()) {
                val currentKey = getKey.next()
                if (currentKey == "email") {
                    fbMail = obj.getString("email")
                }
            }
            // First and last name are read directly, so a response without them throws
            // JSONException.
            val fbName = obj.getString("first_name")
            val fbSurname = obj.getString("last_name")
            var fbGender: String? = null
            getKey = obj.keys()
            while (getKey.hasNext()) {
                val currentKey = getKey.next()
                if (currentKey == "gender") {
                    fbGender = obj.getString("gender")
                }
            }
            var fbBirthdate: String? = null
            getKey = obj.keys()
            while (getKey.hasNext()) {
                val currentKey = getKey.next()
                if (currentKey == "birthday") {
                    fbBirthdate = obj.getString("birthday")
                }
            }
            val fbToken = AccessToken.getCurrentAccessToken()?.token

            val socialUser = SocialUser(
                fbId,
                fbMail,
                fbName,
                fbSurname,
                fbGender,
                fbBirthdate,
                fbToken
            )
            // Without an email the presenter receives an address built from the guest_mail string
            // resource and the Facebook id; with an email the social login request is sent
            // directly.
            if (fbMail == null){
                val fbFakeMail = getString(R.string.guest_mail,fbId.toString())
                mPresenter.getFbUser(this, fbId, fbFakeMail, socialUser)
            }else {
                socialLoginOnClick(socialUser)
            }
        }
        request.parameters = parameters
        request.executeAsync()
    }

    override fun guestLoginOnClick() {
        val eMail = edtEmailGuest.text.toString()
        // Only the raw text is checked, so input of spaces alone passes this test and is sent as
        // an empty string after trimming.
        if (eMail != ""){
            val map = HashMap<String, String>()
            map["email"] = eMail.trim()
            mPresenter.postCheckGuestLogin(this, map, eMail.trim())
        }else {
            // The dialog hides the spinner, but touch input stays blocked until its OK button is
            // pressed.
            openWarningDialog(resources.getString(R.string.error_email_missing), null)
        }
    }

    /**
     * Hands the guest email, country and coupon to the address screen; this screen stays on the
     * back stack because it is not finished here.
     */
    override fun continueGuestLogin(email: String?) {
        pbLoading.visibility = View.GONE
        val intent = Intent(this, OrderAddressActivity::class.java)
        intent.putExtra("guestEmail", email)
        intent.putExtra("country", country)
        intent.putExtra("couponCode", couponCode)
        startActivity(intent)
    }

    /**
     * No field is checked on the client; trimmed email and password go to the presenter as they
     * are, and the result decides what follows.
     */
    override fun loginOnClick() {
        val eMail = edtEmailLogin.text.toString()
        val password = edtPasswordLogin.text.toString()
        val map = HashMap<String, String>()
        map["email"] = eMail.trim()
        map["password"] = password.trim()
        mPresenter.postLogin(this, map)
    }

    override fun socialLoginOnClick(user: SocialUser)
    {
        // Null profile fields are put into the map as null values rather than left out;
        // registerType "f" and confirmed "y" are fixed for every Facebook login.
        val social = HashMap<String, Any?>()
        social["registerType"] = "f"
        social["code"] = user.id
        social["token"] = user.token
        social["email"] = user.email
        social["firstName"] = user.firstName
        social["lastName"] = user.lastName
        social["gender"] = user.gender
        social["birthDate"] = user.birthday
        social["confirmed"] = "y"
        mPresenter.postSocialLogin(this, social)
    }

    /**
     * Maps the register response into a User, saves the session fields, sends the locally stored
     * bag to the server under the new key and records a Login event.
     */
    override fun postData(set: com.talrerex.android.vipbrands.data.remote.model.register.Set?) {
        val customer = set?.customer
        val user = User(
            customer?.registerType,
            set?.token,
            customer?.id,
            customer?.name?.firstName,
            customer?.name?.lastName,
            customer?.email,
            null,
            customer?.nationality?.code3,
            customer?.personalInfo?.gender,
            customer?.isSubscribed,
            set?.expireDate
        )
        // customerId!! and subscribed!! below throw if the response lacks those values, and that
        // happens after the earlier puts but before commit.
        val editor = preferences!!.edit()
        editor.putString("registerType", user.registerType)
        editor.putString("apiKey", user.apiKey)
        editor.putString("expireDate", user.expireDate)
        editor.putInt("customerId", user.customerId!!)
        editor.putString("firstName", user.firstName)
        editor.putString("lastName", user.lastName)
        editor.putString("email", user.email)
        editor.putString("countryCode", customer?.personalInfo?.phone?.countryCode)
        editor.putString("number", customer?.personalInfo?.phone?.combinedNumber)
        editor.putString("birthDate", customer?.personalInfo?.birthDate)
        editor.putString("password", "")
        // Saves user.country when it is set and otherwise the nationality code3 from the customer.
        if (user.country == null){
            editor.putString("country", customer?.nationality?.code3)
        }else{
            editor.putString("country", user.country)
        }
        editor.putString("gender", user.gender)
        editor.putBoolean("subscribed", user.subscribed!!)
        editor.putString("customerUseCredit", customer?.useCredit)
        editor.putBoolean("fromLogin", true)
        // commit writes synchronously, so the apiKey is on disk before onResume checks it again.
        editor.commit()

        // Each bag row becomes a map of product, productOption and qty. The size id is stored as
        // text, and the literal "null" means no option. A row with productSizeId "12" yields
        // productOption 12, and a row with "null" yields productOption null.
        val shoppingBagDb = daoOrderLogin.getAllData()
        var productSizeId: Int?
        val dataShopping = shoppingBagDb.size
        val products = arrayListOf<Map<String, Any?>>()
        for (i in 0 until dataShopping){
            if ("null" == shoppingBagDb[i].productSizeId){
                productSizeId = null
                val productId = shoppingBagDb[i].productId
                val quantity = shoppingBagDb[i].productQuantity
                val product = hashMapOf("product" to productId, "productOption" to productSizeId, "qty" to quantity)
                products.add(product)
            }else{
                val productId = shoppingBagDb[i].productId
                // toInt throws NumberFormatException if the stored size id is neither "null" nor
                // numeric.
                productSizeId = shoppingBagDb[i].productSizeId?.toInt()
                val quantity = shoppingBagDb[i].productQuantity
                val product = hashMapOf("product" to productId, "productOption" to productSizeId, "qty" to quantity)
                products.add(product)
            }
        }
        val request = hashMapOf(
            "products" to products
        )
        // Uses the new session key and customer id, so the guest bag lands on the logged-in
        // account.
        mPresenter.postShoppingBags(this, user.apiKey, user.customerId, request as HashMap<String, ArrayList<HashMap<String, Int>>>)

        //Event Controller
        val userData = arrayListOf<EventModel>()
        // Sends a Login event with the customer id, email and full name joined by one space; a
        // missing name part appears as the text "null".
        userData.add(EventModel("userId",user.customerId?.toString()))
        userData.add(EventModel("email",user.email))
        userData.add(EventModel("fullName",user.firstName + " " + user.lastName))
        EventController.sendEvent("Login", userData)
        CountlyController.setUserProfile(customer)
        // Restores touch input once the session is saved; the spinner is left as it was.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    override fun openOrderAddress(
        checkout: com.talrerex.android.vipbrands.data.remote.model.checkout.Set,
        orderSummary: OrderSummary?
    ) {
        val intent = Intent(this, NewAddressActivity::class.java)
        // The event is posted as sticky so the address screen can still receive the checkout data
        // after it starts and registers.
        EventBus.getDefault().postSticky(
            OrderSummaryBusService(
                checkout,
                orderSummary,
                null
            )
        )
        intent.putExtra("fromCheckout",true)
        startActivity(intent)
        // Finishing removes the login screen, so back from the address step does not return to it.
        finish()
    }

    override fun openOrderSummaryActivity(
        checkout: com.talrerex.android.vipbrands.data.remote.model.checkout.Set,
        orderSummary: OrderSummary?
    ) {
        val intent = Intent(this, OrderSummaryActivity::class.java)
        // Same sticky hand-off as openOrderAddress, but the next screen is the order summary.
        EventBus.getDefault().postSticky(
            OrderSummaryBusService(
                checkout,
                orderSummary,
                null
            )
        )
        startActivity(intent)
        finish()
    }

    /**
     * Shows a message in a custom dialog and hides the spinner; btnText replaces the OK label when
     * given. OK clears the touch block, and the dialog is not shown if the activity is finishing.
     */
    override fun openWarningDialog(message: String?, btnText: String?) {
        val markdialog = Dialog(this)
        val v = layoutInflater.inflate(R.layout.abc_alert_dialog, null)
        val dialogText = v.findViewById<TextView>(R.id.txtMessage)
        dialogText.text = message
        markdialog.setContentView(v)
        pbLoading.visibility = View.GONE
        if (btnText != null){
            v.findViewById<Button>(R.id.btnOk).text = btnText
        }
        v.findViewById<Button>(R.id.btnOk).setOnClickListener {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            markdialog.dismiss()
        }
        markdialog.setCanceledOnTouchOutside(false)
        if (!isFinishing) {
            markdialog.show()
        }
    }

    override fun onClick(v: View?) {
        // Login and guest clicks show the spinner and block all touches until a dialog, onResume
        // or postData clears the flag.
        when (v?.id) {
            com.vipbrands.R.id.btnContinueAsGuest -> {
                pbLoading.visibility = View.VISIBLE
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                )
                guestLoginOnClick()
            }
            com.vipbrands.R.id.btnLogin -> {
                pbLoading.visibility = View.VISIBLE
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                )
                loginOnClick()
            }
            com.vipbrands.R.id.txtForgotPassword -> {
                startActivity(Intent(this, ForgotPassActivity::class.java))
            }
            com.vipbrands.R.id.btnShowPass ->{
                onClickShowPassword()
            }
        }
    }

    override fun dataTransferCheckout(
        products: ArrayList<com.talrerex.android.vipbrands.data.remote.model.shoppingBag.Set>,
        apiKey: String?,
        customerId: Int?,
        currency: Set?
    ) {
        // Every item id is collected, and !! throws if any item has no id. Items with ids 5 and 9
        // give shoppingBags [5, 9] plus the coupon, or null when none was passed.
        productId.clear()
        for (i in 0 until products.size) {
            productId.add(products[i].id!!)
        }
        val request = hashMapOf<String, Any?>(
            "shoppingBags" to productId,
            "coupon" to couponCode
        )
        // No checkout is requested without an apiKey.
        apiKey?.let {
            mPresenter.postCheckout(
                this,
                it, currency?.id, customerId, request)
        }
    }

    override fun dataTransferOrderSummary(
        checkout: com.talrerex.android.vipbrands.data.remote.model.checkout.Set,
        orderSummary: OrderSummary?,
        apiKey: String?,
        customerId: Int?
    ) {
        // Forwards the checkout and summary to the presenter's address lookup along with the
        // session key and customer id.
        mPresenter.getAddress(this, apiKey, customerId, checkout, orderSummary)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Google results are handled here. The token sent is a fresh random UUID, and the account
        // id is sent as code.
        if (requestCode == RC_SIGN_IN){
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                val googleSignInAccount = task.getResult(ApiException::class.java)
                val firstName = googleSignInAccount?.givenName
                val lastName = googleSignInAccount?.familyName
                val email = googleSignInAccount?.email
                val googleId = googleSignInAccount?.id
                val token = UUID.randomUUID()?.toString()

                val googleRequest = hashMapOf(
                    "code" to googleId,
                    "token" to token,
                    "email" to email,
                    "firstName" to firstName,
                    "lastName" to lastName,
                    "confirmed" to "y"
                )
                mPresenter.postGoogleLogin(this, googleRequest)
            }catch (e: ApiException){
                val message = resources?.getString(R.string.google_login_error)
                val btnText = resources?.getString(R.string.try_another_way)
                openWarningDialog(message, btnText)
            }
        }else{
            // Every other request code goes to the Facebook callback manager, which delivers
            // LoginResult to the button's callback.
            callbackManager?.onActivityResult(requestCode,resultCode,data)
        }
        // Called after both branches, so the base activity also sees every result.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Switches the password field between masked and plain text, flips the label, and moves the
     * cursor back to the end of the text.
     */
    fun onClickShowPassword() {
        if (showPassword){
            edtPasswordLogin.transformationMethod = HideReturnsTransformationMethod()
            showPassword = false
            btnShowPass.text = getString(R.string.hide_pass)
        } else {
            edtPasswordLogin.transformationMethod = PasswordTransformationMethod()
            showPassword = true
            btnShowPass.text = getString(R.string.show_pass)
        }
        edtPasswordLogin.setSelection(edtPasswordLogin.text.length)
    }

    override fun openAccountInfo(user: SocialUser, dbUser: Customer?) {
        val intent = Intent(this, FbAccountInfoActivity::class.java)
        // The social user and optional database customer go through GlobalApp's shared store
        // rather than intent extras; dbUser is stored only when non-null.
        GlobalApp.putData("socialUser", user)
        if (dbUser != null){
            GlobalApp.putData("dbUser", dbUser)
        }
        startActivity(intent)
        finish()
    }

    /**
     * Shows an information dialog whose OK button clears the touch block and opens the pin screen
     * with the same extras as the guest continuation.
     */
    override fun openPinDialog(message: String?,email: String?) {
        val markdialog = Dialog(this)
        val v = layoutInflater.inflate(R.layout.abc_alert_dialog, null)
        val dialogText = v.findViewById<TextView>(R.id.txtMessage)
        dialogText.text = message
        markdialog.setContentView(v)
        pbLoading.visibility = View.GONE
        v.findViewById<TextView>(R.id.txtTitle).text = resources.getString(R.string.information)
        v.findViewById<Button>(R.id.btnOk).setOnClickListener {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            val intent = Intent(this,OrderPinActivity::class.java)
            intent.putExtra("guestEmail", email)
            intent.putExtra("country", country)
            intent.putExtra("couponCode", couponCode)
            startActivity(intent)
            markdialog.dismiss()
        }
        markdialog.setCanceledOnTouchOutside(false)
        if (!isFinishing) {
            markdialog.show()
        }
    }

    /**
     * Opens a WhatsApp chat link with the number and a message formatted with the version string.
     */
    private fun openWhatsApp() {
        val smsNumber = resources?.getString(R.string.whatsapp_number)
        val version = resources?.getString(R.string.version)
        val defaultMessage = resources?.getString(R.string.whatsapp_text ,version)
        val url = "https://api.whatsapp.com/send?phone=$smsNumber&text=$defaultMessage"
        try {
            val pm = packageManager
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // triggers the install prompt instead of the link.
            pm?.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES)
            val i =
                Intent("android.intent.action.VIEW")
            i.data = Uri.parse(url)
            startActivity(i)
        } catch (e: PackageManager.NameNotFoundException) {
            openWarningDialog(resources?.getString(R.string.install_whatsapp),null)
        }
    }

    /**
     * Launches Google's sign-in screen; its result comes back through onActivityResult with
     * RC_SIGN_IN.
     */
    private fun googleSocialLogin(){
        val signInIntent: Intent = mGoogleSignInClient.signInIntent
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }
}
