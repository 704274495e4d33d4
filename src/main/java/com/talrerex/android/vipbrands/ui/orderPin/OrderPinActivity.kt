/*
 * Runs the PIN step of checkout login for a guest email. A four-character entry or the continue
 * button sends the email and PIN to the presenter, and postData then stores the returned user in
 * shared preferences, uploads the shopping bag kept in the Room database and reports a Login
 * event. Later steps pass checkout data along: getShoppingBag resolves the currency first,
 * dataTransferCheckout posts product ids with the coupon, dataTransferOrderSummary asks for
 * addresses, and the open methods hand checkout data to the next screen through a sticky EventBus
 * event. The continue button blocks touches on the window, and postData or the warning dialog's OK
 * button clears that block.
 */
package com.talrerex.android.vipbrands.ui.orderPin

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager

import com.airbnb.lottie.LottieAnimationView
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.local.roomDatabase.AppDatabase
import com.talrerex.android.vipbrands.data.local.roomDatabase.Dao
import com.talrerex.android.vipbrands.data.local.roomDatabase.GetAllCountry
import com.talrerex.android.vipbrands.data.remote.model.checkout.OrderSummary
import com.talrerex.android.vipbrands.data.remote.model.checkout.Set as CheckoutSet
import com.talrerex.android.vipbrands.data.remote.model.country.Set
import com.talrerex.android.vipbrands.data.remote.model.shoppingBag.Set as ShoppingBagSet
import com.talrerex.android.vipbrands.data.remote.model.register.Customer
import com.talrerex.android.vipbrands.data.remote.model.user.User
import com.talrerex.android.vipbrands.eventbus.OrderSummaryBusService
import com.talrerex.android.vipbrands.ui.BaseActivity
import com.talrerex.android.vipbrands.ui.newAddress.NewAddressActivity
import com.talrerex.android.vipbrands.ui.orderSummary.OrderSummaryActivity
import com.talrerex.android.vipbrands.util.CountlyController
import com.talrerex.android.vipbrands.util.codeUtil.EventController
import com.talrerex.android.vipbrands.util.codeUtil.EventModel

import org.greenrobot.eventbus.EventBus

class OrderPinActivity : BaseActivity(), OrderPinView, View.OnClickListener {

    /**
     * Guest email from the guestEmail extra, sent with each PIN login; null when the extra is
     * absent.
     */
    var emailAddress: String? = null
    var couponCode: String? = null
    val productId = ArrayList<Int>()
    var country: String? = null
    /**
     * Currency for the stored country, found by getUserCurrency; it stays null until a match is
     * found.
     */
    var currency: Set? = null
    lateinit var appDatabaseOrderPin: AppDatabase
    lateinit var daoOrderPin: Dao
    private var preferences: SharedPreferences? = null
    private val mPresenter by lazy {
        OrderPinPresenterImpl<OrderPinView>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_pin)

        // The !! makes onCreate throw if no database instance is returned; the dao serves both the
        // currency lookup and the bag upload.
        appDatabaseOrderPin = AppDatabase.getInstance(this)!!
        daoOrderPin = appDatabaseOrderPin.appDao()

        findViewById<Button>(R.id.btnContinue).setOnClickListener(this)
        findViewById<EditText>(R.id.edtPin).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {}

            override fun beforeTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {
                // a full four-digit pin logs in right away
                if (sequence.length == 4)
                    loginOnClick()
            }
        })

        initView()
    }

    override fun initView() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        // Null when no country is stored; then getUserCurrency finds no match, and postData saves
        // null unless the user brings its own country.
        country = preferences?.getString("country", null)
        couponCode = intent.getStringExtra("couponCode")
        emailAddress = intent.getStringExtra("guestEmail")

        findViewById<Toolbar>(R.id.toolbar).logo = resources.getDrawable(R.drawable.vip_brands_full_logo)
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.back_copy_2)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
    }

    override fun getShoppingBag(apiKey: String?, customerId: Int?){
        getUserCurrency()
        // getUserCurrency runs first so the presenter gets the currency for the current country
        // field.
        mPresenter.getShoppingBag(this, apiKey, customerId, currency)
    }

    override fun getUserCurrency() {
        val resultCountry = GetAllCountry().getAllCountry(daoOrderPin.getAllCountry())
        for (i in resultCountry.indices){
            // Each code3 is compared with the stored country; with several matches the last one
            // wins, and with none currency keeps its previous value.
            if (resultCountry[i].code3 == country) currency = resultCountry[i]
        }
    }

    override fun loginOnClick() {
        val pin = findViewById<EditText>(R.id.edtPin).text.toString()
        // The body holds the guest email and the PIN with outer spaces removed, e.g. " 1234 " is
        // sent as "1234".
        val hashMap = hashMapOf(
                "email" to emailAddress,
                "pin" to pin.trim()
        )
        mPresenter.postPinLogin(this, hashMap)
    }

    @SuppressLint("CommitPrefEdits")
    override fun postData(user: User, customer: Customer?) {
        // preferences!! requires initView to have run first; otherwise this line throws.
        val editor: SharedPreferences.Editor = preferences!!.edit()
        editor.putString("registerType", user.registerType)
        editor.putString("apiKey", user.apiKey)
        editor.putString("expireDate", user.expireDate)
        // customerId here and subscribed below use !!, so a user missing either throws before the
        // bag upload and the event.
        editor.putInt("customerId", user.customerId!!)
        editor.putString("firstName", user.firstName)
        editor.putString("lastName", user.lastName)
        editor.putString("email", user.email)
        editor.putString("countryCode", customer?.personalInfo?.phone?.countryCode)
        editor.putString("number", customer?.personalInfo?.phone?.combinedNumber)
        editor.putString("birthDate", customer?.personalInfo?.birthDate)
        editor.putString("password", "")
        // Falls back to the country read in initView when the user carries none.
        if (user.country == null)
            editor.putString("country", country)
        else
            editor.putString("country", user.country)
        editor.putString("gender", user.gender)
        editor.putBoolean("subscribed", user.subscribed!!)
        editor.putString("customerUseCredit", customer?.useCredit)
        editor.putBoolean("fromLogin", true)
        // commit writes synchronously, so the stored session is in place before the bag upload
        // starts.
        editor.commit()

        val shoppingBagDatabase = daoOrderPin.getAllData()
        val length = shoppingBagDatabase.size
        val shoppingBagArray = ArrayList<HashMap<String, Int?>>()
        for (i in 0 until length) {
            // Rows store a missing size as the text "null" and go out with a null productOption;
            // other sizes are parsed, e.g. "12" becomes 12, and a non-numeric size throws
            // NumberFormatException.
            if ("null" == shoppingBagDatabase[i].productSizeId) {
                val shoppingBagHashTable = hashMapOf(
                        "product" to shoppingBagDatabase[i].productId,
                        "productOption" to null,
                        "qty" to shoppingBagDatabase[i].productQuantity
                )
                shoppingBagArray.add(shoppingBagHashTable)
            } else {
                val shoppingBagHashTable = hashMapOf(
                        "product" to shoppingBagDatabase[i].productId,
                        "productOption" to shoppingBagDatabase[i].productSizeId?.toInt(),
                        "qty" to shoppingBagDatabase[i].productQuantity
                )
                shoppingBagArray.add(shoppingBagHashTable)
            }
        }
        // The body is products: [{product, productOption, qty}, ...] with one entry per stored
        // row; an empty table sends an empty list.
        val shoppingBag = hashMapOf(
                "products" to shoppingBagArray
        )
        mPresenter.postShoppingBags(this, user.apiKey, user.customerId, shoppingBag)

        val customProperties = ArrayList<EventModel>()
        customProperties.add(EventModel("userId", user.customerId?.toString()))
        customProperties.add(EventModel("email", user.email))
        // Kotlin's plus on a nullable string writes a missing part as the text null, e.g. a null
        // first name with last name Doe gives "null Doe".
        customProperties.add(EventModel("fullName", customer?.name?.firstName.plus(" ").plus(customer?.name?.lastName)))
        EventController.sendEvent("Login", customProperties)

        CountlyController.setUserProfile(customer)
        // Undoes the touch block set by the continue button so the screen responds again.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    override fun openOrderAddress(checkout: CheckoutSet, orderSummary: OrderSummary?) {
        val intent = Intent(this@OrderPinActivity, NewAddressActivity::class.java)
        // A sticky post stays on the bus, so the address screen can still receive the checkout
        // after it starts and subscribes.
        EventBus.getDefault().postSticky(OrderSummaryBusService(checkout, orderSummary, null))
        intent.putExtra("fromCheckout", true)
        startActivity(intent)
        // finish removes the PIN screen, so back navigation does not return to it.
        finish()
    }

    override fun openOrderSummaryActivity(checkout: CheckoutSet, orderSummary: OrderSummary?) {
        val intent = Intent(this@OrderPinActivity, OrderSummaryActivity::class.java)
        EventBus.getDefault().postSticky(OrderSummaryBusService(checkout, orderSummary, null))
        startActivity(intent)
        finish()
    }

    override fun openWarningDialog(message: String) {
        val dialog = Dialog(this)
        val warningView: View = layoutInflater.inflate(R.layout.abc_alert_dialog, null)
        warningView.findViewById<TextView>(R.id.txtMessage).text = message
        dialog.setContentView(warningView)
        // Hides the loading animation the continue button showed; touches stay blocked until OK is
        // pressed.
        findViewById<LottieAnimationView>(R.id.pbLoading).visibility = View.GONE
        warningView.findViewById<Button>(R.id.btnOk).setOnClickListener {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            dialog.dismiss()
        }
        // Outside taps don't dismiss the dialog; OK is the path that also clears the touch block.
        dialog.setCanceledOnTouchOutside(false)
        // Skipped while the activity is finishing, where showing a dialog would fail.
        if (!isFinishing)
            dialog.show()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.vipbrands.R.id.btnContinue -> {
                findViewById<LottieAnimationView>(R.id.pbLoading).visibility = View.VISIBLE
                // Blocks every touch on the window while the login runs, so repeat taps are
                // ignored.
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                loginOnClick()
            }
        }
    }

    /**
     * productId is a field, cleared first so ids of earlier calls are not sent again. Each product
     * id must be non-null.
     */
    override fun dataTransferCheckout(products: ArrayList<ShoppingBagSet>, apiKey: String?, customerId: Int?, currency: Set?) {
        productId.clear()
        for (i in products.indices)
            productId.add(products[i].id!!)

        // Pairs the product ids with the coupon from the couponCode extra, which may be null.
        val shoppingBag = hashMapOf<String, Any?>(
                "shoppingBags" to productId,
                "coupon" to couponCode
        )
        // Without an API key no checkout request is sent and the call does nothing.
        if (apiKey != null)
            mPresenter.postCheckout(this, apiKey, currency?.id, customerId, shoppingBag)
    }

    override fun dataTransferOrderSummary(checkout: CheckoutSet, orderSummary: OrderSummary?, apiKey: String?, customerId: Int?) {
        // Passes the checkout and summary through to the presenter together with the session
        // values.
        mPresenter.getAddress(this, apiKey, customerId, checkout, orderSummary)
    }
}
