/*
 * Collects a new address (first and last name, phone, street text and a country, state and city
 * chain of spinners) and submits it for the customer. onCreate reads the API key and customer id
 * from default shared preferences, and initViews sets the title from intent extras, prefills
 * fields when opened from the order summary, then requests countries. Choosing a country requests
 * its states, and choosing a state requests its cities, through the presenter and the view
 * callbacks overridden here. A sticky OrderSummaryBusService event supplies checkout data, which
 * is posted again when returning to the order summary.
 */
package com.talrerex.android.vipbrands.ui.newAddress

import android.app.Dialog
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.TextView

import androidx.preference.PreferenceManager

import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.remote.model.checkout.Item
import com.talrerex.android.vipbrands.data.remote.model.checkout.OrderSummary
import com.talrerex.android.vipbrands.data.remote.model.checkout.Set
import com.talrerex.android.vipbrands.eventbus.OrderSummaryBusService
import com.talrerex.android.vipbrands.ui.BaseActivity
import com.talrerex.android.vipbrands.ui.myAddress.MyAddressActivity
import com.talrerex.android.vipbrands.ui.orderSummary.OrderSummaryActivity
import com.talrerex.android.vipbrands.ui.phone.Phone
import com.talrerex.android.vipbrands.util.codeUtil.BaseUtil
import com.talrerex.android.vipbrands.util.codeUtil.EventController

import kotlinx.android.synthetic.main.activity_new_address.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewAddressActivity : BaseActivity(), NewAddressView {

    /**
     * Created lazily on first use, which is the getCountry call in initViews.
     */
    private val mPresenter : NewAddressPresenterImpl<NewAddressView> by lazy { NewAddressPresenterImpl<NewAddressView>() }

    /**
     * Ids of the selected spinner entries; they go into the posted address map and may still be
     * null when it is built.
     */
    var country: Int? = null
    var state: Int? = null
    var city: Int? = null
    /**
     * Filled from the sticky event and passed back into a new OrderSummaryBusService when
     * returning to the order summary.
     */
    var value: Set? = null
    var orderSummary: OrderSummary? = null
    var items: ArrayList<Item>? = null
    var fromCheckout: Boolean? = false
    var fromOrderSummary: Boolean? = false
    var preferences: SharedPreferences? = null
    /**
     * Set by fillFields: countryCode is matched against each country's code3 to preselect the
     * spinner, and areaCode is matched against areaCode to pick the phone prefix.
     */
    var countryCode: String? = null
    var areaCode: String? = null
    /**
     * Lets the first country selection in prefill mode keep the stored phone prefix instead of
     * overwriting it.
     */
    var firstSelected = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_address)
        // Registering here delivers any sticky event before the fields are used, and onStart
        // checks isRegistered so it is not registered twice.
        EventBus.getDefault().register (this)
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        val apiKey = preferences?.getString("apiKey",null)
        // A stored id of 0 stands for no customer, and the save button then does nothing.
        val customerId = preferences?.getInt("customerId",0)
        initViews()

        // Checks run in order and only the first failure is shown, for example an empty phone wins
        // over an empty address.
        btnSave.setOnClickListener {

            val phoneNumber = phone?.getNumber()
            if (phone?.getNumber() == "" || phone?.getNumber() == null) {
                val errorPhone = resources.getString(R.string.error_phone_missing)
                openWarningDialog(errorPhone)
            } else if (phoneNumber!= null && phoneNumber!!.length < 7) {
                    val errorPhoneValid = resources.getString(R.string.error_phone_valid)
                    openWarningDialog(errorPhoneValid)
                }
            else if (edtAddress.text.toString() =="" || edtAddress.text.toString() ==null) {
                val errorAddress = resources.getString(R.string.error_address_missing)
                openWarningDialog(errorAddress)
            }
            else if (edtFirstName.text.length < 1 ) {
                val errorAddress = getString(R.string.firstname_warning)
                openWarningDialog(errorAddress)
            }
            else if (edtLastName.text.length < 1 ) {
                val errorAddress = getString(R.string.lastname_warning)
                openWarningDialog(errorAddress)
            }
            else {
                // No dialog is shown when this fails; a null customerId still passes and is posted
                // as null.
                if (apiKey!=null && (customerId==null || customerId!=0)) {
                    openPbLoading()
                    postNewAddress(apiKey,customerId)
                }
            }

        }

    }


    override fun initViews () {

        val extras = intent.extras
        fromCheckout = extras?.getBoolean("fromCheckout",false)

        val extras2 = intent.extras
        fromOrderSummary = extras2?.getBoolean("fromOrderSummary",false)

        if(fromCheckout != null && fromCheckout!!) {
            val title = resources.getString(R.string.order_address)
            toolbar.setTitle(title)
        }
        else {
            val title = resources.getString(R.string.add_new_address)
            toolbar.setTitle(title)
        }

        // Prefill runs before getCountry, so countryCode and areaCode are set by the time
        // countries arrive.
        if (fromOrderSummary != null && fromOrderSummary!!) {
            fillFields()
        }

        toolbar.setNavigationIcon(R.drawable.back_copy_2)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        mPresenter.getCountry(this)
    }

    /**
     * The three lists stay index-aligned with countries, so a spinner position doubles as the
     * phone widget's prefix index.
     */
    override fun onCountryLoaded(countries: ArrayList<com.talrerex.android.vipbrands.data.remote.model.country.Set>) {
        val arrayList : ArrayList<String> = ArrayList()
        val arrayList2 : ArrayList<String> = ArrayList()
        val arrayList3 : ArrayList<String> = ArrayList()
        for (i in countries.indices) {
            arrayList.add(countries[i].name?.en!!)
            arrayList2.add(countries[i].areaCode!!)
            arrayList3.add(BaseUtil.countryCodesWithName(countries[i])!!)
        }
        phone?.initialize(arrayList2,arrayList3)
        val adapter = CustomArrayAdapter(this,arrayList)
        // The listener is attached before the adapter, so the spinner's initial selection already
        // triggers a state request.
        spCountry.setOnItemSelectedListener(object :AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // When prefilled from the order summary, the first automatic selection keeps the stored phone code
                if (fromOrderSummary!=null && fromOrderSummary!!) {
                    if (!firstSelected)
                        phone?.setCountryCode(position)
                }
                else
                    phone?.setCountryCode(position)
                firstSelected = false
                country = countries[position].id
                mPresenter.getState(this@NewAddressActivity,country!!)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        })
        spCountry.adapter = adapter
        // If several entries match, the last one wins; if none match, the default first country
        // stays selected.
        for (i in countries.indices) {
            if(countries[i].code3 == countryCode)
                spCountry.setSelection(i)
            if (countries[i].areaCode == areaCode) {
                phone?.setCountryCode(i)
            }
        }
    }

    /**
     * states and stateName are expected to be parallel, so a spinner position indexes both.
     */
    override fun onStateLoaded(states: List<com.talrerex.android.vipbrands.data.remote.model.country.Set>?, stateName: List<String>) {
        val adapter = CustomArrayAdapter(this,stateName)
        spState.setOnItemSelectedListener(object :AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                // When nothing is selected, the first state is used; an empty or null list leaves
                // no state and loads no cities.
                state = states?.firstOrNull()?.id
                state?.let { mPresenter.getCity(this@NewAddressActivity, it) } ?: onCityLoaded(null, null)
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                state = states!![position].id
                mPresenter.getCity(this@NewAddressActivity,state!!)
            }
        })
        spState.adapter = adapter
    }

    override fun onCityLoaded(cities: List<com.talrerex.android.vipbrands.data.remote.model.country.Set>?, cityName: List<String>?) {
        // When either list is null the city row is hidden and city is cleared, so the address is
        // posted without a city.
        if (cities != null && cityName != null) {
            spCityLayout.visibility = View.VISIBLE
            val adapter = CustomArrayAdapter(this,cityName)
            spCity.setOnItemSelectedListener(object :AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    city = cities!![position].id
                }
            })
            spCity.adapter = adapter
        }
        else {
            city = null
            spCityLayout.visibility = View.GONE
        }

    }


    /**
     * Builds a nested map such as {type: "a", kind: "c", name: {firstName, lastName}, address,
     * country, state, city, phoneNumber: {countryCode, combinedNumber}}; the fixed type and kind
     * codes are sent unchanged.
     */
    override fun postNewAddress(apiKey: String?, customerId : Int?) {
        val firstName = edtFirstName.text.toString()
        val lastName = edtLastName.text.toString()
        val phoneNumber = phone?.getNumber()
        val address = edtAddress.text.toString()

        val nameSet: HashMap<String, String?> = hashMapOf(
            Pair("firstName", firstName),
            Pair("lastName", lastName))

        val phoneSet: HashMap<String, String?> = hashMapOf(
            Pair("countryCode", phone?.getCountryCode()),
            Pair("combinedNumber", phoneNumber))

        val addressSet: HashMap<String, Any?> = hashMapOf(
            Pair("type", "a"),
            Pair("kind", "c"),
            Pair("name", nameSet),
            Pair("address", address),
            Pair("country", country),
            Pair("state", state),
            Pair("city", city),
            Pair("phoneNumber", phoneSet)
        )

        mPresenter.postAddress(this,apiKey,customerId,addressSet)

    }

    /**
     * Routes after a successful save: a non-empty address list just finishes, fromAccount opens
     * MyAddressActivity, and fromCheckout reposts the checkout data and opens
     * OrderSummaryActivity. Missing extras make isEmpty null, so routing falls through to the
     * later branches.
     */
    override fun finishNewAddress() {
        closePbLoading()
        val extras = intent.extras
        val isEmpty = extras?.getBoolean("isAddressListEmpty",true)
        val fromAccount = extras?.getBoolean("fromAccount",false)
        if (isEmpty!= null && !isEmpty) {
            finish()
        }
        else if (fromAccount != null && fromAccount) {
            val intent = Intent (this,MyAddressActivity::class.java)
            startActivity(intent)
        }
        else {
            if (fromCheckout != null && fromCheckout!!) {
                val intent = Intent(this,OrderSummaryActivity::class.java)
                // Posted as sticky so OrderSummaryActivity receives it even though it subscribes
                // after this post.
                EventBus.getDefault().postSticky(OrderSummaryBusService(value,orderSummary,null))
                startActivity(intent)
            }
        }

        // Defaults to "y", so the analytics event is sent unless the extra holds another value;
        // with no extras at all sendEvent is null and nothing is sent.
        val sendEvent = extras?.getString("sendEvent","y")
        if (sendEvent == "y") {
            EventController.sendEvent("Add_Address_Info")
        }
        // Runs on every path, so the activity always closes after saving.
        finish()
    }

    /**
     * Shown for validation errors; the OK button repeats the save checks and closes the screen
     * when they all pass, otherwise it only dismisses the dialog so the user can correct the
     * fields.
     */
    override fun openWarningDialog(message: String) {
        closePbLoading()
        val dialog= Dialog(this)
        val layout = layoutInflater.inflate(R.layout.abc_alert_dialog,null)
        layout.findViewById<TextView>(R.id.txtMessage).setText(message)
        dialog.setContentView(layout)
        layout.findViewById<Button>(R.id.btnOk).setOnClickListener {
            val phoneNumber = phone?.getNumber()
            if (phone?.getNumber() != "" && phone?.getNumber() != null && phoneNumber!!.length >= 7 && edtAddress.text.toString()!="" &&
                edtAddress.text.toString() !=null && edtFirstName.text.length>=1 && edtLastName.text.length>=1) {
                finish()
            }
            else {
                dialog.dismiss()
            }
        }
        dialog.setCanceledOnTouchOutside(false)
        // Skips showing the dialog when the activity is already finishing.
        if (!isFinishing)
            dialog.show()
    }

    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    /**
     * Unregistering here is matched by the re-registration in onStart when the screen returns.
     */
    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Sticky delivery on the main thread hands over the last posted checkout data as soon as this
     * screen registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: OrderSummaryBusService) {
        value = event.checkout
        orderSummary = event.orderSummary
        items = event.checkout?.items

    }

    /**
     * Reads the stored name, number and codes; the codes are only applied later, when
     * onCountryLoaded runs.
     */
    private fun fillFields() {
        val firstName = preferences?.getString("firstName",null)
        val lastName = preferences?.getString("lastName",null)
        countryCode = preferences?.getString("country",null)
        val phoneNumber = preferences?.getString("number",null)
        areaCode = preferences?.getString("countryCode",null)
        edtFirstName.setText(firstName)
        edtLastName.setText(lastName)
        phone?.setNumber(phoneNumber)
    }

}
