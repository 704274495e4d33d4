/*
 * Collects a guest's name, phone, street address and country/state/city, validates them, and hands
 * the address to the presenter as the first step of a checkout chain. Loading countries fills the
 * country spinner. Picking a country requests its states, and picking a state requests its cities,
 * with each chosen id kept in a field. After postGuestData arrives, the returned user is saved to
 * preferences and the local Room bag is posted. The bag ids and coupon then go to checkout, and
 * dataTransferOrderSummary opens the summary screen through a sticky EventBus event.
 */
package com.talrerex.android.vipbrands.ui.orderAddress

import android.app.Dialog
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.EditText

import androidx.preference.PreferenceManager

import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.local.roomDatabase.AppDatabase
import com.talrerex.android.vipbrands.data.local.roomDatabase.Dao
import com.talrerex.android.vipbrands.data.local.roomDatabase.GetAllCountry
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.ShoppingBagTable
import com.talrerex.android.vipbrands.data.remote.model.checkout.OrderSummary
import com.talrerex.android.vipbrands.data.remote.model.country.Set
import com.talrerex.android.vipbrands.data.remote.model.register.Customer
import com.talrerex.android.vipbrands.data.remote.model.user.User
import com.talrerex.android.vipbrands.eventbus.OrderSummaryBusService
import com.talrerex.android.vipbrands.ui.BaseActivity
import com.talrerex.android.vipbrands.ui.newAddress.CustomArrayAdapter
import com.talrerex.android.vipbrands.ui.orderSummary.OrderSummaryActivity
import com.talrerex.android.vipbrands.util.CountlyController
import com.talrerex.android.vipbrands.util.codeUtil.BaseUtil
import com.talrerex.android.vipbrands.util.codeUtil.EventController
import com.talrerex.android.vipbrands.util.codeUtil.EventModel

import kotlinx.android.synthetic.main.abc_alert_dialog.view.*
import kotlinx.android.synthetic.main.activity_order_address.*

import org.greenrobot.eventbus.EventBus

class OrderAddressActivity : BaseActivity(), OrderAddressView, View.OnClickListener  {

    /**
     * Created lazily on first use, which is the getCountry call in initViews.
     */
    private val mPresenter by lazy { OrderAddressPresenterImpl<OrderAddressView>() }
    /**
     * Ids of the current spinner selections, null until chosen; they go into the address body as
     * they are, and city is reset to null whenever a state has no cities.
     */
    var country: Int? = null
    var state: Int? = null
    var city: Int? = null

    var preferences: SharedPreferences? = null
    /**
     * Taken from the intent extra, not from the userEmail field, so edits the user makes to that
     * field are not what postNewAddress sends.
     */
    var emailText: String? = null
    var countryCode: String? = null
    /**
     * Compared against code3 in getUserCurrency and stored under the "country" preference key in
     * postGuestData.
     */
    var countryNew: String? = null
    var couponCode: String? = null
    /**
     * Reused across dataTransferCheckout calls and cleared at the start of each one.
     */
    val productId = arrayListOf<Int>()
    /**
     * Set by getUserCurrency; stays null if no stored country matches countryNew.
     */
    var currency: Set? = null
    lateinit var daoOrderAddress: Dao
    lateinit var appDatabaseOrderAddress: AppDatabase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_address)
        // The !! throws here if the database instance is null.
        appDatabaseOrderAddress = AppDatabase.getInstance(this)!!
        daoOrderAddress = appDatabaseOrderAddress.appDao()
        (findViewById<View>(R.id.userEmail) as EditText).setText(intent.getStringExtra("guestEmail"))
        emailText = intent.getStringExtra("guestEmail")
        countryNew = intent.getStringExtra("country")
        couponCode = intent.getStringExtra("couponCode")
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        countryCode = preferences?.getString("country", null)
        // The listener is attached before the spinners are filled, so a save press before any
        // selection sends null location ids if validation passes.
        btnSaveAddress.setOnClickListener(this)
        initViews()
    }

    override fun initViews() {
        toolbar.title = resources.getString(R.string.order_address)
        toolbar.setNavigationIcon(R.drawable.back_copy_2)
        toolbar.setNavigationOnClickListener { finish() }
        // Starts the country → state → city cascade; the result comes back through
        // onCountryLoaded.
        mPresenter.getCountry(this)
    }

    override fun onCountryLoaded(countries: ArrayList<Set>) {
        val countryName = arrayListOf<String>()
        val cCode = arrayListOf<String>()
        val phoneNumberISO = arrayListOf<String>()

        // The three lists are filled in the same order as countries, so spinner position p2 maps
        // back to countries[p2] and to the same phone-widget entry. Any country missing an English
        // name, area code or ISO value throws on !!.
        for (i in 0 until countries.size) {
            countryName.add(countries[i].name!!.en!!)
            cCode.add(countries[i].areaCode!!)
            phoneNumberISO.add(BaseUtil.countryCodesWithName(countries[i])!!)
        }
        phoneOrderAdd?.initialize(cCode, phoneNumberISO)

        val adapter = CustomArrayAdapter(this, countryName)
        // The listener is set before the adapter, so whatever initial selection the spinner
        // reports is handled the same way as a user pick.
        spCountry.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                countries[p2].id.also { country = it }
                phoneOrderAdd?.setCountryCode(p2)
                // Every country change requests states again; onStateLoaded replaces the state
                // spinner's adapter and listener each time.
                mPresenter.getState(this@OrderAddressActivity, countries[p2].id!!)
            }
        }
        spCountry.adapter = adapter
    }

    /**
     * states and stateName are used as parallel lists, with position p2 in the name adapter
     * indexing states.
     */
    override fun onStateLoaded(states: List<Set>?, stateName : List<String>) {
        val adapter = CustomArrayAdapter(this, stateName)
        spState.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {
                // Falls back to the first state. With no states at all, it calls
                // onCityLoaded(null, null), which hides the city spinner and clears city.
                val firstState = states?.firstOrNull()
                firstState?.id.also { state = it }
                firstState?.id?.let { mPresenter.getCity(this@OrderAddressActivity, it) } ?: onCityLoaded(null, null)
            }
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                // The !! throws if names were supplied while states is null.
                states!![p2].id.also { state = it }
                mPresenter.getCity(this@OrderAddressActivity, states!![p2].id!!)
            }
        }
        spState.adapter = adapter
    }

    override fun onCityLoaded(cities: List<Set>?, cityName: List<String>?) {
        // Both lists must be non-null to show the city picker; otherwise the city row is hidden
        // and city is cleared so the address body carries no city.
        if (cities != null && cityName != null) {
            spCityLayout.visibility = View.VISIBLE
            val adapter = CustomArrayAdapter(this, cityName)
            spCity.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(p0: AdapterView<*>?) {
                    TODO("not implemented")
                }
                override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                    city = cities[p2].id
                }
            }
            spCity.adapter = adapter
        } else {
            city = null
            spCityLayout.visibility = View.GONE
        }
    }

    /**
     * Shows message in a dialog that cannot be dismissed by touching outside.
     */
    override fun openWarningDialog(message: String) {
        val dialog = Dialog(this)
        val dialogView = layoutInflater.inflate(R.layout.abc_alert_dialog, null)
        dialogView.txtMessage.text = message
        dialog.setContentView(dialogView)
        // OK re-runs the same phone, address and name checks as onClick on the current fields. If
        // any still fails, only the dialog closes; if all pass, the activity finishes.
        dialogView.btnOk.setOnClickListener {
            val phoneNumber = phoneOrderAdd?.getNumber()
            if (phoneNumber == "" || phoneNumber == null || phoneNumber.length < 7 || edtAddress.text.toString() == "" || edtAddress.text.toString() == null || edtFirstName.text.length < 1 || edtLastName.text.length < 1) {
                dialog.dismiss()
            } else {
                finish()
            }
        }
        dialog.setCanceledOnTouchOutside(false)
        // Avoids showing a dialog on an activity that is already closing.
        if (!isFinishing) {
            dialog.show()
        }
    }

    /**
     * Checks run in order and only the first failure is reported. For example, a phone of "12345"
     * has length 5 < 7 and shows error_phone_valid even if the address is also empty. Passing
     * every check shows the progress bar and posts.
     */
    override fun onClick(p0: View?) {
        val phoneNumber = phoneOrderAdd?.getNumber()
        if (phoneOrderAdd.getNumber() == "" || phoneOrderAdd.getNumber() == null) {
            val message = resources.getString(R.string.error_phone_missing)
            openWarningDialog(message)
        } else if (phoneNumber != null && phoneNumber.length < 7) {
            val message = resources.getString(R.string.error_phone_valid)
            openWarningDialog(message)
        } else if (edtAddress.text.toString() == "" || edtAddress.text.toString() == null) {
            val message = resources.getString(R.string.error_address_missing)
            openWarningDialog(message)
        } else if (edtFirstName.text.length < 1){
            openWarningDialog(getString(R.string.firstname_warning))
        } else if (edtLastName.text.length < 1){
            openWarningDialog(getString(R.string.lastname_warning))
        } else {
            // In this screen the progress bar is hidden again only in dataTransferOrderSummary.
            pbLoading.visibility = View.VISIBLE
            postNewAddress()
        }
    }

    override fun postNewAddress() {
        val firstName = edtFirstName.text.toString()
        val lastName = edtLastName.text.toString()
        val phoneNumber = phoneOrderAdd.getNumber()
        val address = edtAddress.text.toString()
        // Name and phone are nested maps inside the body; "type" and "kind" are fixed literals
        // sent with every address.
        val name  = hashMapOf("firstName" to firstName, "lastName" to lastName)
        val phone = hashMapOf("countryCode" to phoneOrderAdd?.getCountryCode(), "combinedNumber" to phoneNumber)
        val body = hashMapOf<String, Any?>("email" to emailText, "type" to "a", "kind" to "c", "name" to name, "address" to address, "country" to country, "state" to state, "city" to city, "phoneNumber" to phone)
        mPresenter.postAddress(this@OrderAddressActivity, body)
    }

    override fun postGuestData(user: User, customer: Customer?) {
        val token = user.apiKey
        val userId = user.customerId
        // Re-reads preferences before writing the guest session.
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        val preferencesEditor = preferences!!.edit()
        preferencesEditor.putString("apiKey", token)
        preferencesEditor.putString("expireDate", user.expireDate)
        // customerId and subscribed are unwrapped with !!, so a null in either throws before
        // commit and nothing is saved.
        preferencesEditor.putInt("customerId", userId!!)
        preferencesEditor.putString("firstName", user.firstName)
        preferencesEditor.putString("lastName", user.lastName)
        preferencesEditor.putString("email", user.email)
        preferencesEditor.putString("country", countryNew)
        preferencesEditor.putString("gender", user.gender)
        preferencesEditor.putBoolean("subscribed", user.subscribed!!)
        preferencesEditor.putString("countryCode", customer?.personalInfo?.phone?.countryCode)
        preferencesEditor.putString("number", customer?.personalInfo?.phone?.combinedNumber)
        preferencesEditor.putString("customerUseCredit", customer?.useCredit)
        preferencesEditor.putBoolean("fromLogin", true)
        // commit writes synchronously, so the session is stored before the bag is posted.
        preferencesEditor.commit()
        val products = daoOrderAddress.getAllData() as ArrayList<ShoppingBagTable>
        // The Room bag is read only after the session is saved, and is sent with the new token and
        // customer id.
        postShoppingBag(products, token, userId)
        EventController.sendEvent("Add_Address_Info")
        val params: ArrayList<EventModel> = arrayListOf()
        params.add(EventModel("userId", userId.toString()))
        params.add(EventModel("email", user.email))
        params.add(EventModel("fullName", user.firstName + " " + user.lastName))
        EventController.sendEvent("Login", params)

        // Tracking the user profile using Countly
        CountlyController.setUserProfile(customer)
    }

    override fun postShoppingBag(products: ArrayList<ShoppingBagTable>, token: String?, userId: Int?) {
        // Runs first so the currency field is set before it is passed to the presenter.
        getUserCurrency()
        val set = arrayListOf<HashMap<String, Any?>>()
        for (element in products.indices) {
            // A null token adds no items, so an empty "products" list is sent.
            if (token != null) {
                // A missing size is stored as the string "null" and maps to a null productOption.
                // Any other value goes through toInt, which throws if it is not numeric.
                if (products[element].productSizeId == "null") {
                    set.add(hashMapOf("product" to products[element].productId, "productOption" to null, "qty" to products[element].productQuantity))
                } else {
                    set.add(hashMapOf("product" to products[element].productId, "productOption" to products[element].productSizeId?.toInt(), "qty" to products[element].productQuantity))
                }
            }
        }
        val body = hashMapOf("products" to set)
        mPresenter.postShoppingBag(this@OrderAddressActivity, token, userId, body as HashMap<String, ArrayList<HashMap<String, Int>>>, currency)
    }

    /**
     * Hides the loading indicator and opens the summary screen with the checkout data attached to
     * a sticky event.
     */
    override fun dataTransferOrderSummary(checkout: com.talrerex.android.vipbrands.data.remote.model.checkout.Set, orderSummary: OrderSummary?) {
        pbLoading.visibility = View.GONE
        val intent = Intent(this@OrderAddressActivity, OrderSummaryActivity::class.java)
        val stickyEvent = OrderSummaryBusService(checkout, orderSummary, null)
        // Posted sticky so OrderSummaryActivity can receive it once it registers after starting.
        EventBus.getDefault().postSticky(stickyEvent)
        startActivity(intent)
        // Finishing removes this screen from the back stack after the summary opens.
        finish()
    }

    override fun getUserCurrency() {
        // Scans every stored country; if several have code3 equal to countryNew, the last one
        // wins, and with no match currency keeps its previous value.
        val allCountries = GetAllCountry().getAllCountry(daoOrderAddress.getAllCountry())
        for (element in allCountries.indices){
            if (allCountries[element].code3 == countryNew) {
                currency = allCountries[element]
            }
        }
    }

    override fun dataTransferCheckout(products: ArrayList<com.talrerex.android.vipbrands.data.remote.model.shoppingBag.Set>, token: String?, userId: Int?, currency: Set?) {
        // Without clearing, repeated callbacks would add the same bag ids again.
        productId.clear()
        for (element in products.indices){
            productId.add(products[element].id!!)
        }
        // coupon may be null when the intent carried no couponCode.
        val body = hashMapOf<String, Any?>("shoppingBags" to productId, "coupon" to couponCode)
        // With no token, checkout is not posted and the progress bar stays visible.
        if (token != null) {
            mPresenter.postCheckout(this@OrderAddressActivity, token, currency?.id, userId, body)
        }
    }

}
