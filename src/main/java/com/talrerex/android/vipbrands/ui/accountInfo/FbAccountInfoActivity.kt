/*
 * Shows a form prefilled from a social sign-in profile and an optional stored customer record,
 * checks it, and sends a social registration request through the presenter. Data goes from
 * GlobalApp into socialUser and dbUser, then into the form widgets and the user object. The
 * presenter calls back onCountryLoaded to fill the phone country picker, and postData once the
 * server returns the customer and token. postData saves the session to default shared preferences,
 * then either uploads local shopping bag rows or closes the screen. postShoppingBag then empties
 * the local table and finishes.
 */
package com.talrerex.android.vipbrands.ui.accountInfo

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager

import com.talrerex.android.vipbrands.GlobalApp
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.local.roomDatabase.AppDatabase
import com.talrerex.android.vipbrands.data.local.roomDatabase.Dao
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.ShoppingBagTable
import com.talrerex.android.vipbrands.data.remote.model.country.Set
import com.talrerex.android.vipbrands.data.remote.model.register.Customer
import com.talrerex.android.vipbrands.data.remote.model.user.SocialUser
import com.talrerex.android.vipbrands.data.remote.model.user.User
import com.talrerex.android.vipbrands.ui.BaseActivity
import com.talrerex.android.vipbrands.ui.phone.Phone
import com.talrerex.android.vipbrands.util.CountlyController
import com.talrerex.android.vipbrands.util.codeUtil.BaseUtil
import com.talrerex.android.vipbrands.util.codeUtil.EventController
import com.talrerex.android.vipbrands.util.codeUtil.EventModel

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class FbAccountInfoActivity : BaseActivity(), FbAccountInfoView, View.OnClickListener {

    /**
     * Assigned in onCreate; only postShoppingBag uses it, to clear the local bag table after the
     * upload succeeds.
     */
    lateinit var daoFbAccount: Dao
    lateinit var appDatabaseFbAccount: AppDatabase
    private val mPresenter by lazy { FbAccountInfoPresenterImpl<FbAccountInfoView>() }
    var socialUser = SocialUser()
    /**
     * Built in uploadData from the social profile; the spinner listener and the save button write
     * their changes into it before the request is sent.
     */
    var user: User? = null
    var dbUser: Customer? = null
    /**
     * Holds the birth date as yyyy-MM-dd text or null; initDatePicker parses it by fixed character
     * positions, and the request body sends it as is.
     */
    var birthdate: String? = null
    /**
     * Read from preferences in initView and saved back in postData when the server returns no
     * nationality code.
     */
    var country: String? = null
    var preferences: SharedPreferences? = null
    /**
     * Taken from the stored customer's phone; onCountryLoaded uses it to preselect the matching
     * area code.
     */
    var countryCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_info)
        // The !! makes onCreate throw if the database instance cannot be obtained.
        appDatabaseFbAccount = AppDatabase.getInstance(this)!!
        daoFbAccount = appDatabaseFbAccount.appDao()
        findViewById<Button>(R.id.btnSave).setOnClickListener(this)
        initView()
    }

    fun initView() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        country = preferences?.getString("country", null)
        findViewById<Toolbar>(R.id.toolbar)?.setNavigationIcon(R.drawable.back_copy_2)
        findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener { finish() }

        // The cast to a non-null SocialUser throws if no social user was stored, while dbUser may
        // be absent and every later read of it is null-safe.
        socialUser = GlobalApp.getData("socialUser") as SocialUser
        dbUser = GlobalApp.getData("dbUser") as Customer?
        uploadData()
        initDatePicker()
    }

    private fun uploadData() {
        val firstname: String? = socialUser.firstName
        val lastname: String? = socialUser.lastName

        // The social profile's gender wins; the stored customer's gender is used only when the
        // social one is null.
        var gender: String? = null
        if (socialUser.gender != null) {
            gender = socialUser.gender
        } else {
            gender = dbUser?.personalInfo?.gender
        }

        // With no stored customer, subscription stays false and the phone number stays empty.
        var isSubscribed: Boolean? = false
        var combinedNumber: String? = ""
        if (dbUser != null) {
            isSubscribed = dbUser?.isSubscribed
            countryCode = dbUser?.personalInfo?.phone?.countryCode
            combinedNumber = dbUser?.personalInfo?.phone?.combinedNumber
        }
        birthdate = dbUser?.personalInfo?.birthDate
        findViewById<CheckBox>(R.id.cbxSubscribed).isChecked = isSubscribed!!
        findViewById<Phone>(R.id.phoneFbInfo)?.setNumber(combinedNumber)
        // countryCode is assigned just above so it is already set when onCountryLoaded compares
        // area codes against it.
        mPresenter.getCountry(this)
        user =
            User(null, null, null, firstname, lastname, null, null, null, gender, isSubscribed, null)

        findViewById<EditText>(R.id.edtAccountInfoName).setText(firstname)
        findViewById<EditText>(R.id.edtAccountInfoSurname).setText(lastname)
        findViewById<EditText>(R.id.edtEmail).setHint(R.string.email)
        findViewById<CheckBox>(R.id.cbxSubscribed).isChecked = isSubscribed!!

        // Index 0 is a hint entry, so the real choices sit at 1 and 2, which the selection
        // listener below relies on.
        var genderList: ArrayList<String> = ArrayList()
        genderList.add("Select Gender")
        genderList.add(resources.getString(R.string.male))
        genderList.add(resources.getString(R.string.female))

        var adapter: CustomArrayAdapterWithHint =
            CustomArrayAdapterWithHint(this, genderList)
        findViewById<Spinner>(R.id.spGender).adapter = adapter

        // Selects the entry whose text equals gender exactly; with no match the spinner keeps its
        // first entry, the hint.
        if (gender != null) {
            if (gender != "") {
                for (i in 0..genderList.size - 1) {
                    if (genderList.get(i) == gender) {
                        findViewById<Spinner>(R.id.spGender).setSelection(i)
                    }
                }
            }
        }

        findViewById<Spinner>(R.id.spGender).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    adapterView: AdapterView<*>?,
                    view: View?,
                    i: Int,
                    l: Long
                ) {
                    // Index 0 (the hint) leaves gender unchanged; 1 stores "m" and 2 stores "f",
                    // for example picking the female label sets "f".
                    if (i > 0) user?.gender = if (i == 1) "m" else "f"
                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {

                }
            }
    }

    /**
     * Builds two lists in the same order as countries, area codes and display names, so an index
     * in the phone picker maps back to the same country.
     */
    override fun onCountryLoaded(countries: ArrayList<Set>) {
        var areaList = ArrayList<String>()
        var areaList2 = ArrayList<String>()
        for (i in countries.indices) {
            areaList.add(countries.get(i).areaCode!!)
            areaList2.add(BaseUtil.countryCodesWithName(countries.get(i))!!)
        }
        findViewById<Phone>(R.id.phoneFbInfo)?.initialize(areaList, areaList2)

        // If several countries share countryCode, the last match is the one left selected.
        for (i in countries.indices) {
            if (countries.get(i).areaCode.equals(countryCode)) {
                findViewById<Phone>(R.id.phoneFbInfo)?.setCountryCode(i)
            }
        }
    }

    /**
     * Touching outside does not close the dialog, so only the OK button dismisses it.
     */
    override fun openWarningDialog(message: String) {
        val dialog = Dialog(this)
        val dlgInflater = layoutInflater
        val view = dlgInflater.inflate(R.layout.abc_alert_dialog, null)
        view.findViewById<TextView>(R.id.txtMessage).text = message
        dialog.setContentView(view)
        view.findViewById<Button>(R.id.btnOk).setOnClickListener {
            dialog.dismiss()
        }
        dialog.setCanceledOnTouchOutside(false)
        // Skips showing when the activity is finishing, so no dialog is attached to a window that
        // is closing.
        if (!isFinishing) {
            //show dialog
            dialog.show()
        }
    }

    /**
     * Copies the form into user first, then validates in a fixed order and stops at the first
     * failure: email, phone present, phone length, first name, last name.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btnSave -> {
                user?.firstName = findViewById<EditText>(R.id.edtAccountInfoName).text.toString()
                user?.lastName = findViewById<EditText>(R.id.edtAccountInfoSurname).text.toString()
                user?.email = findViewById<EditText>(R.id.edtEmail).text.toString()
                user?.subscribed = findViewById<CheckBox>(R.id.cbxSubscribed).isChecked

                var customerPhone = findViewById<Phone>(R.id.phoneFbInfo)?.getNumber()


                if (findViewById<EditText>(R.id.edtEmail).text.toString()
                        .equals("") || findViewById<EditText>(R.id.edtEmail).text.toString() == null
                ) {
                    openWarningDialog(resources.getString(R.string.error_email_missing))
                } else if (customerPhone.equals("") || customerPhone == null) {
                    openWarningDialog(resources.getString(R.string.error_phone_missing))
                } else {
                    // Numbers under seven characters are rejected, for example "12345" shows the
                    // phone-invalid warning.
                    if (customerPhone.length < 7) {
                        openWarningDialog(resources.getString(R.string.error_phone_valid))
                    } else {
                        // Names need at least two characters, so a single-letter first name like
                        // "A" is refused.
                        if (findViewById<EditText>(R.id.edtAccountInfoName).text.length < 2) {
                            openWarningDialog(getString(R.string.firstname_warning))
                        } else if (findViewById<EditText>(R.id.edtAccountInfoSurname).text.length < 2) {
                            openWarningDialog(getString(R.string.lastname_warning))
                        } else {
                            // The phone goes as a nested map of country code and trimmed number
                            // inside the request body.
                            var phone = HashMap<String, Any?>()
                            phone.put("countryCode", findViewById<Phone>(R.id.phoneFbInfo)?.getCountryCode())
                            phone.put("combinedNumber", customerPhone!!.trim())
                            var socialLoginBody = HashMap<String, Any?>()
                            // The social user's id and token go as code and token, next to the
                            // fixed values "f" for registerType and "y" for confirmed.
                            socialLoginBody.put("registerType", "f")
                            socialLoginBody.put("code", socialUser.id)
                            socialLoginBody.put("token", socialUser.token)
                            socialLoginBody.put("email", user?.email)
                            socialLoginBody.put("firstName", user?.firstName)
                            socialLoginBody.put("lastName", user?.lastName)
                            socialLoginBody.put("gender", user?.gender)
                            socialLoginBody.put("birthDate", birthdate)
                            socialLoginBody.put("phone", phone)
                            socialLoginBody.put("confirmed", "y")
                            mPresenter.postSocialLogin(this, socialLoginBody)

                        }
                    }
                }
            }
        }
    }

    private fun initDatePicker() {
        var settingsCalendar: Calendar = Calendar.getInstance()
        var myCalendar: Calendar = Calendar.getInstance()
        var date: DatePickerDialog.OnDateSetListener

        // The text must be at least ten characters in yyyy-MM-dd form; for example "1990-07-15"
        // gives year 1990, month 7 - 1 = 6 (Calendar months start at zero) and day 15, shown as
        // "15/07/1990".
        if (birthdate != "null" && birthdate != null) {
            val year = birthdate?.substring(0, 4)?.toInt()
            val month = birthdate?.substring(5, 7)?.toInt()!! - 1
            val day = birthdate?.substring(8, 10)?.toInt()
            settingsCalendar.set(year!!, month, day!!)
            val fmt = SimpleDateFormat("dd/MM/yyyy", Locale.US)
            findViewById<TextView>(R.id.txtBirthday).text = fmt.format(settingsCalendar.time)
        } else {
            // With no stored birth date the label shows today's date, but birthdate stays null, so
            // the request sends no date until one is picked.
            findViewById<TextView>(R.id.txtBirthday).text =
                SimpleDateFormat("dd/MM/yyyy").format(System.currentTimeMillis())
        }

        // Shows the pick as dd/MM/yyyy and stores it as yyyy-MM-dd, the same form the parsing
        // above reads; choosing 2001, month 0, day 5 gives "05/01/2001" and "2001-01-05".
        date = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            myCalendar[Calendar.YEAR] = year
            myCalendar[Calendar.MONTH] = monthOfYear
            myCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
            val myFormat = "dd/MM/yyyy"
            val sdf = SimpleDateFormat(myFormat, Locale.US)
            findViewById<TextView>(R.id.txtBirthday).text = sdf.format(myCalendar.time)
            val myFormat2 = "yyyy-MM-dd"
            val sdf2 = SimpleDateFormat(myFormat2, Locale.US)
            birthdate = sdf2.format(myCalendar.time)
        }

        // Opens the picker on the current birthdate when one exists; otherwise it starts from
        // myCalendar, which still holds today's date because any pick also sets birthdate.
        findViewById<LinearLayout>(R.id.lytBirthdate).setOnClickListener {

            if (birthdate != "null" && birthdate != null) {
                val year = birthdate?.substring(0, 4)?.toInt()
                val month = birthdate?.substring(5, 7)?.toInt()!! - 1
                val day = birthdate?.substring(8, 10)?.toInt()

                var datePickerDialog =
                    DatePickerDialog(
                        this@FbAccountInfoActivity, date, year!!, month, day!!
                    )
                datePickerDialog.show()

            } else {

                var datePickerDialog =
                    DatePickerDialog(
                        this@FbAccountInfoActivity,
                        date,
                        myCalendar[Calendar.YEAR],
                        myCalendar[Calendar.MONTH],
                        myCalendar[Calendar.DAY_OF_MONTH]
                    )
                datePickerDialog.show()
            }
        }
    }

    /**
     * Called by the presenter after a successful registration; it stores token, expiry, customer
     * data and login flags in default preferences.
     */
    override fun postData(user: com.talrerex.android.vipbrands.data.remote.model.register.Set) {

        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        var editor = preferences!!.edit()
        editor.putString("registerType", user.customer?.registerType)
        editor.putString("apiKey", user.token)
        editor.putString("expireDate", user.expireDate)
        // Customer id and subscription are written only when a customer came back, and the !!
        // makes a missing id or flag throw.
        if (user.customer != null) {
            editor.putInt("customerId", user.customer?.id!!)
            editor.putBoolean("subscribed", user.customer?.isSubscribed!!)
        }
        editor.putString("firstName", user.customer?.name?.firstName)
        editor.putString("lastName", user.customer?.name?.lastName)
        editor.putString("email", user.customer?.email)
        // Prefers the nationality code from the server and falls back to the country read in
        // initView.
        if (user.customer?.nationality?.code3 == null) {
            editor.putString("country", country)
        } else {
            editor.putString("country", user.customer?.nationality?.code3)
        }
        editor.putString("countryCode", user.customer?.personalInfo?.phone?.countryCode)
        editor.putString("number", user.customer?.personalInfo?.phone?.combinedNumber)
        editor.putString("gender", user.customer?.personalInfo?.gender)
        editor.putString("birthDate", user.customer?.personalInfo?.birthDate)

        editor.putString("customerUseCredit", user.customer?.useCredit)

        editor.putBoolean("fromLogin", true)

        // commit writes synchronously, so the values are on disk before the login event and the
        // bag upload start.
        editor.commit()

        val events = java.util.ArrayList<EventModel>()
        val eventModel = EventModel("userId", user.customer?.id)
        events.add(eventModel)
        EventController.sendEvent("Login", events)
        CountlyController.setUserProfile(user.customer)
        val allBags: List<ShoppingBagTable>? = dao.allData
        // Uploads rows unless the stored list is present and empty; an empty list closes the
        // screen at once instead.
        if (!(allBags != null && allBags.size == 0)) {
            val bags = java.util.ArrayList<Any>()
            for (i in allBags!!.indices) {
                var bag: HashMap<String, Any?>
                val shoppingBagTable: ShoppingBagTable = allBags[i]
                // A size stored as the text "null" means no size; for example a row with product
                // 42 and size "7" becomes product 42, productOption 7, qty 1.
                bag = if (shoppingBagTable.productSizeId != "null") {
                    HashMap<String, Any?>().apply {
                        put("product", shoppingBagTable.productId)
                        put("productOption", shoppingBagTable.productSizeId?.toInt())
                        // Each local row is sent with quantity 1.
                        put("qty", 1)
                    }
                } else {
                    HashMap<String, Any?>().apply {
                        put("product", shoppingBagTable.productId)
                        put("qty", 1)
                    }
                }
                bags.add(bag)
            }
            val shoppingBag = HashMap<String, Any>()
            shoppingBag["products"] = bags
            // Sends with the new token and customer id; the presenter calls postShoppingBag when
            // the upload completes.
            mPresenter.postShoppingBags(this, user.token, user.customer?.id, shoppingBag)
        } else {
            finish()
        }
    }

    override fun postShoppingBag() {
        // Clears the local bag only after the upload callback, so the rows remain on the device
        // until then.
        daoFbAccount.deleteAllShoppingBag()
        finish()
    }
}
