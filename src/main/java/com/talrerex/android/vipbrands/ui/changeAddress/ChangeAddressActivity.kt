/*
 * Edits one saved address that arrives in the intent under "address". initViews reads the stored
 * apiKey and customerId, fills the form and asks the presenter for countries. Countries, states
 * and cities then load as a chain: picking a country requests its states, and picking a state
 * requests its cities. Each list preselects the entry that matches the saved address. Save checks
 * the form, builds a nested map and sends it through the presenter, while delete goes straight to
 * the presenter. The presenter answers through finishChangeAddress or openWarningDialog, and both
 * clear the touch block that setLoading sets.
 */
package com.talrerex.android.vipbrands.ui.changeAddress

import android.app.Dialog
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.remote.model.address.AddressModel
import com.talrerex.android.vipbrands.event.setSafeOnClickListener
import com.talrerex.android.vipbrands.ui.BaseActivity
import com.talrerex.android.vipbrands.ui.newAddress.CustomArrayAdapter
import com.talrerex.android.vipbrands.util.codeUtil.BaseUtil
import kotlinx.android.synthetic.main.activity_change_address.*

class ChangeAddressActivity : BaseActivity(), ChangeAddressView {


    // Read once in initViews; apiKey and customerId are passed unchanged to every update and
    // delete request, and customerId falls back to 0 when it was never stored.
    private var preferences: SharedPreferences? = null
    var apiKey: String? = null
    var customerId: Int? = null

    var addressModel: AddressModel? = null
    // Ids of the current spinner selections, set by the item listeners and sent as they are in the
    // update payload, so any of them can still be null if its list never produced a selection.
    var country: Int? = null
    var state: Int? = null
    var city: Int? = null

    // The first country selection comes from the saved address and must not reset the phone code
    var firstSelected: Boolean = true


    // Created lazily on first use, which is the getCountry call in initViews when an address is
    // present.
    private val mPresenter: ChangeAddressPresenterImpl<ChangeAddressView> by lazy {
        ChangeAddressPresenterImpl<ChangeAddressView>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_address)

        initViews()

        // Checks run in a fixed order and the first failure shows its warning and stops: phone
        // missing, phone shorter than 7 characters, address empty, first name empty, last name
        // empty. For example, "12345" has length 5 and gets error_phone_valid.
        btnSave.setSafeOnClickListener {
            val phoneNumber = phoneChangeAdd?.getNumber()
            if (phoneChangeAdd?.getNumber() == "" || phoneChangeAdd?.getNumber() == null) {
                openWarningDialog(resources.getString(R.string.error_phone_missing))
                return@setSafeOnClickListener
            }
            if (phoneNumber != null && phoneNumber.length < 7) {
                openWarningDialog(resources.getString(R.string.error_phone_valid))
                return@setSafeOnClickListener
            }
            if (edtAddress.text.toString() == "" || edtAddress.text.toString() == null) {
                openWarningDialog(resources.getString(R.string.error_address_missing))
                return@setSafeOnClickListener
            }
            if (edtFirstName.length() < 1) {
                openWarningDialog(getString(R.string.firstname_warning))
                return@setSafeOnClickListener
            }
            if (edtLastName.length() < 1) {
                openWarningDialog(getString(R.string.lastname_warning))
                return@setSafeOnClickListener
            }
            // Blocks touches until the presenter calls finishChangeAddress or openWarningDialog,
            // both of which call setLoading(false).
            setLoading(true)

            updateAddress()


        }
        btnDelete.setSafeOnClickListener {
            deleteAddress()

        }

    }

    override fun initViews() {
        //first init the shared preferences to get the apiKey
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        apiKey = preferences?.getString("apiKey", null)
        customerId = preferences?.getInt("customerId", 0)

        toolbar.title = resources.getString(R.string.change_address)
        toolbar.setNavigationIcon(R.drawable.back_copy_2)
        toolbar.setNavigationOnClickListener { finish() }
        // With a null model the fields stay empty and no countries are requested, so the spinners
        // have nothing to show.
        addressModel = intent.extras!!.getParcelable<AddressModel>("address")

        if (addressModel != null) {
            edtFirstName.setText(addressModel!!.getFirstName())
            edtLastName.setText(addressModel!!.getLastName())
            edtAddress.setText(addressModel!!.getAddress())
            phoneChangeAdd?.setNumber(addressModel!!.getNumber())

            // Load country
            mPresenter.getCountry(this)
        }

    }

    // Builds three lists in the same order as countries, so a spinner position or phone-code index
    // i always means countries[i].
    override fun onCountryLoaded(countries: ArrayList<com.talrerex.android.vipbrands.data.remote.model.country.Set>) {

        val countryName = ArrayList<String>()
        val phoneCodes = ArrayList<String>()
        val phoneWithNames = ArrayList<String>()
        for (i in 0 until countries.size) {
            countryName.add(countries[i].name?.en!!)
            phoneCodes.add(countries[i].areaCode!!)
            phoneWithNames.add(BaseUtil.countryCodesWithName(countries[i])!!)
        }
        phoneChangeAdd?.initialize(phoneCodes, phoneWithNames)
        // Init adapter
        val adapter = CustomArrayAdapter(this, countryName)
        // The listener is attached before the adapter, so the spinner's initial selection also
        // triggers the first state load.
        spCountry.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(
                p0: AdapterView<*>?,
                p1: View?,
                position: Int,
                p3: Long
            ) {
                // Skipped only on the first callback, which leaves in place the phone code set by
                // the matching loop below.
                if (!firstSelected) {
                    phoneChangeAdd?.setCountryCode(position)
                }
                firstSelected = false

                country = countries[position].id
                mPresenter.getState(this@ChangeAddressActivity, country!!)
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }
        }
        spCountry.adapter = adapter

        // Country and phone code are matched on their own: the country by English name and the
        // code by area code. If the saved country is at index 3 but its area code matches index 5,
        // the spinner shows 3 and the phone prefix uses 5.
        for (i in 0 until countryName.size) {
            if (countryName[i] == addressModel!!.getCountry()) {
                spCountry.setSelection(i)
            }
            if (phoneCodes[i] == addressModel!!.getAreaCode()) {
                phoneChangeAdd?.setCountryCode(i)

            }

        }


    }

    override fun onStateLoaded(
        stateSet: List<com.talrerex.android.vipbrands.data.remote.model.country.Set>?,
        stateName: List<String>
    ) {
        val adapter = CustomArrayAdapter(this, stateName)
        spState.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                p0: AdapterView<*>?,
                p1: View?,
                position: Int,
                p3: Long
            ) {
                pbLoading.visibility = View.VISIBLE
                // stateSet and stateName are assumed to share order, so the position maps straight
                // to the matching id.
                state = stateSet!![position].id
                mPresenter.getCity(this@ChangeAddressActivity, state!!)
                pbLoading.visibility = View.GONE
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }
        }
        spState.adapter = adapter
        for (i in 0 until stateName.size) {
            if (stateName[i] == addressModel!!.getState()) {
                spState.setSelection(i)
            }
        }

    }

    override fun onCityLoaded(
        cities: List<com.talrerex.android.vipbrands.data.remote.model.country.Set>?,
        cityName: List<String>?
    ) {
        // A missing list hides the city row and clears city, so the payload then carries a null
        // city.
        if (cities == null || cityName == null) {
            spCityLayout.visibility = View.GONE
            city = null
            return
        } else {
            spCityLayout.visibility = View.VISIBLE
        }

        val adapter = CustomArrayAdapter(this, cityName)
        spCity.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                p0: AdapterView<*>?,
                p1: View?,
                position: Int,
                p3: Long
            ) {
                city = cities[position].id
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
                TODO("not implemented")
            }
        }
        spCity.adapter = adapter
        // Preselects the saved city by name. If no name matches, city keeps whatever the spinner's
        // default selection set.
        for (i in 0 until cityName.size) {
            if (cityName[i] == addressModel!!.getCity()) {
                spCity.setSelection(i)
            }
        }
    }


    private fun updateAddress() {
        val phoneNumber = phoneChangeAdd?.getNumber()
        val address = edtAddress.text.toString()
        val firstName = edtFirstName.text.toString()
        val lastName = edtLastName.text.toString()
        // The name and the phone go in as nested maps inside the payload below.
        val name = hashMapOf(
            "firstName" to firstName,
            "lastName" to lastName
        )
        val phoneNumberData = hashMapOf(
            "countryCode" to phoneChangeAdd?.getCountryCode(),
            "combinedNumber" to phoneNumber
        )
        // The country, state and city ids are whatever the spinners last set and may be null.
        val data = hashMapOf<String, Any?>(
            "type" to "a",
            "kind" to "c",
            "name" to name,
            "address" to address,
            "country" to country,
            "state" to state,
            "city" to city,
            "phoneNumber" to phoneNumberData
        )
        // The saved model's id tells the presenter which address to replace.
        mPresenter.putAddress(this, apiKey, customerId, addressModel?.getId(), data)

    }

    private fun deleteAddress() {
        mPresenter.deleteAddress(this, apiKey, customerId, addressModel?.getId())

    }

    // Used only as the presenter's success path, so the loading state is cleared before the screen
    // closes.
    override fun finishChangeAddress() {
        setLoading(false)
        finish()
    }

    // Shared by local validation and by presenter errors. The OK button rechecks the same form
    // conditions as Save: if any still fails, only the dialog closes; if the form is valid, the
    // warning came from the request and the whole screen finishes.
    override fun openWarningDialog(message: String) {
        setLoading(false)
        val dialog = Dialog(this)
        val view = layoutInflater.inflate(R.layout.abc_alert_dialog, null)
        view.findViewById<TextView>(R.id.txtMessage).text = message
        dialog.setContentView(view)
        view.findViewById<Button>(R.id.btnOk).setOnClickListener {
            val phoneNumber = phoneChangeAdd?.getNumber()
            if (phoneNumber == "" || phoneNumber == null || phoneNumber.length < 7 ||
                edtAddress.text.toString() == "" ||
                edtAddress.text.toString() == null ||
                edtFirstName.length() < 1 ||
                edtLastName.length() < 1
            )
                dialog.dismiss()
            else
                finish()

        }

        // The user must press OK, because that button decides whether to dismiss or finish.
        dialog.setCanceledOnTouchOutside(false)

        // Skips show() once the activity is finishing, for example when a late presenter callback
        // arrives after finish().
        if (!isFinishing)
            dialog.show()
    }

    // FLAG_NOT_TOUCHABLE makes the window ignore all touches, so Save and Delete taps are dropped
    // until the flag is cleared.
    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
            pbLoading?.visibility = View.VISIBLE
        } else {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            pbLoading?.visibility = View.GONE
        }
    }
}
