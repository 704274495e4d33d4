/*
 * Collects sign-up details, checks the name and password lengths, and hands a field map to the
 * presenter. On success, postData stores the returned customer and token in the default shared
 * preferences, uploads any locally saved bag items and sends analytics events. Country names reach
 * the spinner through the presenter, and the spinner's selection sets the nationality sent with
 * the request. The screen finishes once the bag upload reports back, or at once when the local bag
 * is empty.
 */
package com.talrerex.android.vipbrands.ui.signUp

import android.app.Activity
import android.app.Dialog
import android.content.SharedPreferences
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.local.roomDatabase.AppDatabase
import com.talrerex.android.vipbrands.data.local.roomDatabase.Dao
import com.talrerex.android.vipbrands.data.remote.model.country.Set
import com.talrerex.android.vipbrands.event.setSafeOnClickListener
import com.talrerex.android.vipbrands.ui.BaseActivity
import com.talrerex.android.vipbrands.ui.newAddress.CustomArrayAdapter
import com.talrerex.android.vipbrands.util.CountlyController
import com.talrerex.android.vipbrands.util.codeUtil.EventController
import com.talrerex.android.vipbrands.util.codeUtil.EventModel
import kotlinx.android.synthetic.main.activity_sign_up.*
import ly.count.android.sdk.Countly

class RegisterActivity : BaseActivity(), RegisterView {

    lateinit var appDatabaseRegister: AppDatabase
    lateinit var daoRegister: Dao
    private var preferences: SharedPreferences? = null
    /**
     * Created on first use, which is the getCountry call in initView.
     */
    private val mPresenter: RegisterPresenterImpl<RegisterView> by lazy {
        RegisterPresenterImpl<RegisterView>()
    }
    /**
     * Stays null until the spinner reports a selection, so a registration sent before the
     * countries load carries a null nationality.
     */
    private var nationality: Int? = null
    /**
     * True while the password is masked, when the button offers to show it.
     */
    private var showPassword = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)
        // The !! throws if the database instance comes back null.
        appDatabaseRegister = AppDatabase.getInstance(this)!!
        daoRegister = appDatabaseRegister.appDao()

        btnShowPass.setSafeOnClickListener { onClickShowPassword() }
        btnRegister.setSafeOnClickListener { onClickRegister() }

        initView()
    }

    override fun initView() {
        toolbar.setNavigationIcon(R.drawable.back_copy_2)
        toolbar.setNavigationOnClickListener { finish() }
        // The result arrives asynchronously in onCountryLoaded.
        mPresenter.getCountry(this)
    }

    override fun onCountryLoaded(countries: ArrayList<Set>) {
        val countryList = ArrayList<String>()
        for (i in countries.indices) {
            // The names keep the order of countries, so a spinner position maps back to the same
            // entry. A country without an English name throws here because of the !!.
            countryList.add(countries[i].name?.en!!)
        }

        val adapterCountry = CustomArrayAdapter(this, countryList)

        spCountry.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                // p2 is the spinner position, which indexes countries directly because both lists
                // share one order.
                nationality = countries[p2].id
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }

        }
        spCountry.adapter = adapterCountry
    }

    override fun onClickShowPassword() {

        if (showPassword) {
            edtPassword.transformationMethod = HideReturnsTransformationMethod()
            showPassword = false
            btnShowPass.text = resources.getString(R.string.hide_pass)
        } else {
            edtPassword.transformationMethod = PasswordTransformationMethod()
            showPassword = true
            btnShowPass.text = resources.getString(R.string.show_pass)
        }

        // Changing the transformation method moves the cursor, so this puts it back after the last
        // character.
        edtPassword.setSelection(edtPassword.text.length)
    }

    override fun onClickRegister(){

        // Shown before validation. A failed check hides it only when the warning's OK button is
        // pressed, and on success it stays up until the screen finishes.
        pbLoading.visibility = View.VISIBLE

        // The first and last names each need at least two characters, so "A" fails and "Al"
        // passes.
        if (edtFirstName.text.length > 1) {
            if (edtLastName.text.length > 1) {
                // The length is checked before trimming: six spaces pass this check but are sent
                // as an empty password.
                if (edtPassword.text.length > 5) {
                    val firstname = edtFirstName.text.toString()
                    val lastname = edtLastName.text.toString()
                    val email = edtEmail.text.toString()
                    val password = edtPassword.text.toString()
                    // Any state other than the male radio being checked sends "f".
                    var gender = "f"
                    if (rbMale.isChecked) {
                        gender = "m"
                    }

                    // Sent as the string "true" or "false", not as a boolean.
                    val subscribe = cbxSubscribed.isChecked

                    val register =
                        hashMapOf<String, Any?>(
                            "firstName" to firstname.trim(),
                            "lastName" to lastname.trim(),
                            "email" to email.trim(),
                            "password" to password.trim(),
                            "gender" to gender.trim(),
                            "isSubscribed" to subscribe.toString().trim(),
                            "registerType" to "n",
                            "confirmed" to "y",
                            "nationality" to nationality
                        )

                    // On success the presenter calls back into postData.
                    mPresenter.postRegister(this, this, register)
                } else {

                    val message = resources.getString(R.string.password_warning)

                    openWarningDialog(message)
                }
            } else {

                val message = resources.getString(R.string.lastname_warning)

                openWarningDialog(message)
            }
        } else {

            val message = resources.getString(R.string.firstname_warning)

            openWarningDialog(message)
        }
    }

    override fun openWarningDialog(message: String) {

        // The dialog ignores outside touches, and its OK button both closes it and hides the
        // progress bar.
        var mDialog = Dialog(this@RegisterActivity)
        var layoutInflater =
            layoutInflater.inflate(R.layout.abc_alert_dialog, null)

        layoutInflater!!.findViewById<TextView>(R.id.txtMessage).text = message

        mDialog.setContentView(layoutInflater!!)

        layoutInflater!!.findViewById<Button>(R.id.btnOk).setOnClickListener {
            mDialog.dismiss()
            pbLoading.visibility = View.GONE
        }

        mDialog.setCanceledOnTouchOutside(false)
        // Showing a dialog on an activity that is finishing is skipped.
        if (!isFinishing)
            mDialog.show()
    }

    override fun postData(user: com.talrerex.android.vipbrands.data.remote.model.register.Set) {

        // The caller receives RESULT_OK whether this screen ends here or after the bag upload.
        setResult(Activity.RESULT_OK)
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        val editor = preferences!!.edit()

        editor.putString("registerType", user?.customer?.registerType)
        editor.putString("apiKey", user?.token)
        editor.putString("expireDate", user?.expireDate)
        // The !! throws when the customer or its id is missing. Because this happens before
        // commit, none of these values are saved.
        editor.putInt("customerId", user?.customer?.id!!)
        editor.putString("firstName", user?.customer!!.name?.firstName)
        editor.putString("lastName", user?.customer!!.name?.lastName)
        editor.putString("email", user?.customer!!.email)
        editor.putString("country", user?.customer!!.nationality?.code3)
        editor.putString("countryCode", user?.customer!!.personalInfo?.phone?.countryCode)
        editor.putString("number", user?.customer!!.personalInfo?.phone?.combinedNumber)
        editor.putString("gender", user?.customer!!.personalInfo?.gender)
        editor.putBoolean("subscribed", user?.customer?.isSubscribed!!)
        editor.putString("customerUseCredit", user?.customer?.useCredit)
        editor.putBoolean("fromLogin", true)
        // commit writes synchronously, so the stored token is readable by the time the bag upload
        // starts.
        editor.commit()

        // Items added to the local bag before signing up are carried over to the new account.
        val dataList = daoRegister.getAllData()

        if (dataList.isNotEmpty()) {
            val productList = ArrayList<HashMap<String, Int?>>()

            for (i in dataList.indices) {
                var listItem: HashMap<String, Int?>? = null
                // Products without a size option are stored with the text "null"
                if(dataList[i].productSizeId != "null")
                    // A size id such as "42" becomes productOption 42, and each item is sent with
                    // a quantity of 1.
                    listItem = hashMapOf("product" to dataList[i].productId, "productOption" to dataList[i].productSizeId?.toInt(), "qty" to 1)
                else
                    listItem = hashMapOf("product" to dataList[i].productId, "qty" to 1)

                productList.add(listItem!!)
            }

            val shoppingBag = hashMapOf("products" to productList)

            // The reply arrives in postShoppingBag, which clears the local bag and finishes.
            mPresenter.postShoppingBags(this, user?.token, user?.customer?.id, shoppingBag)
        } else {
            // finish does not return early, so the analytics events below are sent on this path
            // too.
            finish()
        }

        val gender = ArrayList<EventModel>()
        // "m" maps to male and any other value to female. The !! throws if no gender came back.
        gender.add(EventModel("gender", if (user.customer.personalInfo?.gender!! == "m") "male" else "female"))

        EventController.sendEvent("Gender", gender)

        val signUp = ArrayList<EventModel>()
        signUp.add(EventModel("userId", user.customer?.id.toString()))
        signUp.add(EventModel("email", user.customer?.email))
        signUp.add(EventModel("fullName", "${user.customer?.name?.firstName} ${user.customer?.name?.lastName}"))

        EventController.sendEvent("Signup", signUp)

        // Countly's device id becomes the new customer id.
        Countly.sharedInstance().changeDeviceId(user.customer?.id?.toString())

        CountlyController.setUserProfile(user.customer!!)

    }

    override fun postShoppingBag(productCount: Int){

        // Deletes the local bag once the server has the items, so they are not uploaded again.
        daoRegister.deleteAllShoppingBag()

        finish()
    }
}
