/*
 * Shows and edits the signed-in user's account details, all read from the default
 * SharedPreferences. onCreateView loads the customer id and apiKey, and onViewCreated wires the
 * save button and calls initView. initView fills the fields in a fixed order: uploadData sets
 * birthdate and countryCode, which initDatePicker and onCountryLoaded then read. save validates
 * the inputs, builds a request body and hands it to the presenter. changeUser writes the result
 * back to preferences and leaves the screen; the user and birthdate fields are shared, mutable
 * state between the listeners and save.
 */
package com.talrerex.android.vipbrands.ui.accountInfo

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager

import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.local.roomDatabase.GetAllCountry
import com.talrerex.android.vipbrands.data.remote.model.information.Set
import com.talrerex.android.vipbrands.data.remote.model.user.User
import com.talrerex.android.vipbrands.event.setSafeOnClickListener
import com.talrerex.android.vipbrands.ui.BaseFragment
import com.talrerex.android.vipbrands.ui.main.MainActivity
import com.talrerex.android.vipbrands.ui.phone.Phone
import com.talrerex.android.vipbrands.util.CountlyController
import com.talrerex.android.vipbrands.util.codeUtil.BaseUtil
import com.talrerex.android.vipbrands.util.codeUtil.NavigationUtil

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class AccountInfoFragment : BaseFragment(), InformationView {

    /**
     * Created lazily, so the presenter is only built on the first valid save.
     */
    private val mPresenter by lazy { InformationPresenterImpl<InformationView>() }
    var preferences: SharedPreferences? = null
    var user: User? = null
    var countryCode: String? = null
    var mContext: Context? = null
    var rootView: View? = null
    /**
     * Kept in "yyyy-MM-dd" form: read from preferences, overwritten by the date picker, sent by
     * save and compared in changeUser.
     */
    var birthdate: String? = null
    /**
     * Falls back to 0 when preferences hold no "customerId".
     */
    var customerId: Int? = 0
    var apiKey: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // These reads run before onViewCreated, so initView and save see customerId and apiKey
        // already set.
        preferences = PreferenceManager.getDefaultSharedPreferences(context)
        customerId = preferences?.getInt("customerId", 0)
        apiKey = preferences?.getString("apiKey", null)
        rootView = inflater.inflate(R.layout.fragment_account_info, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.btnSave)?.setSafeOnClickListener {
            save()
        }
        initView()

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }

    private lateinit var toolbarAccountInfo:Toolbar
    /**
     * The order matters: uploadData must run before initDatePicker and onCountryLoaded, because it
     * sets the birthdate and countryCode they read.
     */
    override fun initView() {
        // Fails with an exception if the inflated layout has no toolbar with this id.
        toolbarAccountInfo = rootView?.findViewById(R.id.toolbarAccountInfo) ?: throw NullPointerException("null cannot be cast to non-null type androidx.appcompat.widget.Toolbar")

        updateToolbar()

        // The "account" deep-link parameters are removed only when NavigationUtil reports
        // navigation as available.
        if (NavigationUtil.navigationAvailable) NavigationUtil.removeDeeplinkParameters("account")

        uploadData()
        initDatePicker()
        onCountryLoaded()
    }

    private fun updateToolbar() {
        // The cast assumes the host is MainActivity and throws a ClassCastException otherwise.
        val activity = context as MainActivity
        toolbarAccountInfo.title = resources.getString(R.string.account_information)
        toolbarAccountInfo.logo = null
        toolbarAccountInfo.menu.clear()
        toolbarAccountInfo.setNavigationIcon(R.drawable.back_copy_2)
        toolbarAccountInfo.setNavigationOnClickListener { onBackPressed(activity) }
    }

    override fun uploadData() {
        val registerType = preferences?.getString("registerType", null)
        val expireDate = preferences?.getString("expireDate", null)
        val firstName = preferences?.getString("firstName", null)
        val lastName = preferences?.getString("lastName", null)
        val gender = preferences?.getString("gender", null)
        val email = preferences?.getString("email", null)
        val subscribed = preferences?.getBoolean("subscribed", false)
        birthdate = preferences?.getString("birthDate", null)
        countryCode = preferences?.getString("countryCode", null)
        val number = preferences?.getString("number", null)
        // The checkbox and phone number are filled before the apiKey check, so they show stored
        // values even when no apiKey is stored.
        requireView().findViewById<CheckBox>(R.id.cbxSubscribed).isChecked = subscribed!!
        requireView().findViewById<Phone>(R.id.phoneInfo)?.setNumber(number)
        // The user is always built from preferences, even without an apiKey; save later overwrites
        // its editable fields.
        user = User(registerType, apiKey, customerId, firstName, lastName, email, null, null, gender, subscribed, expireDate)

        // Name, surname, email and the gender spinner are only populated when an apiKey is stored.
        if (apiKey != null) {
            requireView().findViewById<EditText>(R.id.edtAccountInfoName).setText(firstName)
            requireView().findViewById<EditText>(R.id.edtAccountInfoSurname).setText(lastName)
            requireView().findViewById<EditText>(R.id.edtEmail).setText(email)
            requireView().findViewById<CheckBox>(R.id.cbxSubscribed).isChecked = subscribed

            // These are parallel lists: genders[i] is shown and gendersId[i] is stored. Index 0 is
            // the hint, paired with "o".
            val genders = ArrayList<String>()
            val gendersId = ArrayList<String>()
            genders.add("Select Gender")
            genders.add(resources.getString(R.string.male))
            genders.add(resources.getString(R.string.female))
            gendersId.add("o")
            gendersId.add("m")
            gendersId.add("f")

            val customArrAdapt = CustomArrayAdapterWithHint(requireContext(), genders)
            requireView().findViewById<Spinner>(R.id.spGender).adapter = customArrAdapt

            // The stored gender may be either the display text or its one-letter id
            if (gender != null && gender != "") {
                // For example, a stored "f" matches gendersId[2], so item 2 is selected. There is
                // no break, so if several entries matched, the last one would win.
                for (i in 0 until genders.size) {
                    if (genders[i] == gender || gendersId[i] == gender) {
                        requireView().findViewById<Spinner>(R.id.spGender).setSelection(i)
                    }
                }
            }
            // The listener is attached after the initial setSelection and only updates user; the
            // preferences change in changeUser.
            requireView().findViewById<Spinner>(R.id.spGender).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(p0: AdapterView<*>?) {

                }

                override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, p3: Long) {
                    // Stores the one-letter id, not the display text. The hint at index 0 keeps
                    // the stored gender.
                    if (i > 0) user?.gender = gendersId[i]
                }
            }


        }

    }

    /**
     * Builds the code and name lists in the same country order, so an index into countries is also
     * an index into the Phone view's lists. The stored countryCode picks that index; if nothing
     * matches, no country is selected, and on duplicates the last match wins.
     */
    private fun onCountryLoaded() {
        val countryCodes = ArrayList<String>()
        val countryNames = ArrayList<String>()
        val countries = GetAllCountry().getAllCountry(daoBaseFragment.allCountry)
        for (i in countries.indices) {
            val mCountry = countries[i]
            // Throws if a country has no areaCode.
            val code = mCountry.areaCode!!
            countryCodes.add(code)
            countryNames.add(BaseUtil.countryCodesWithName(mCountry)!!)
        }
        requireView().findViewById<Phone>(R.id.phoneInfo)?.initialize(countryCodes, countryNames)
        for (i in countries.indices) {
            if (countries[i].areaCode == countryCode) {
                requireView().findViewById<Phone>(R.id.phoneInfo)?.setCountryCode(i)
            }
        }
    }

    /**
     * The birthday comparison reads the stored value before commit, so it still sees the old date.
     * A changed date resets "isBirthdayPageShown". Phone and birth date come from set rather than
     * user, so a null set stores null for those keys, which SharedPreferences treats as removing
     * them.
     */
    override fun changeUser(user: User, set: Set?) {
        val editor = preferences!!.edit()
        val baseBirthdate = preferences?.getString("birthDate", null)
        if (this.birthdate != baseBirthdate && editor != null) editor.putBoolean("isBirthdayPageShown", false)

        editor.putString("countryCode", set?.personalInfo?.phone?.countryCode)
        editor.putString("number", set?.personalInfo?.phone?.combinedNumber)
        editor.putString("birthDate", set?.personalInfo?.birthDate)
        editor.putString("firstName", user.firstName)
        editor.putString("lastName", user.lastName)
        editor.putString("gender", user.gender)
        editor.putString("email", user.email)
        editor.putBoolean("subscribed", user.subscribed!!)
        // commit writes synchronously, so the new values are stored before the analytics profile
        // update and the back navigation.
        editor.commit()
        CountlyController.updateUserProfile(user, set)
        onBackPressed(context as MainActivity?)
    }

    /**
     * The isAdded check keeps requireContext from throwing when the fragment is detached.
     */
    override fun openWarningDialog(message: String) {
        if (isAdded) {
            val openDialog = Dialog(requireContext())
            val childLayout = layoutInflater.inflate(R.layout.abc_alert_dialog, null)
            childLayout.findViewById<TextView>(R.id.txtMessage).text = message
            openDialog.setContentView(childLayout)
            childLayout.findViewById<Button>(R.id.btnOk).setOnClickListener {
                openDialog.dismiss()
            }
            // Touches outside the dialog do not close it; the Ok button dismisses it.
            openDialog.setCanceledOnTouchOutside(false)
            openDialog.show()
        }
    }

    /**
     * Copies the form into user first, then checks the inputs in order: email not empty, phone not
     * empty, phone at least 7 characters, first name and surname at least 2 characters each. The
     * first failure shows one warning dialog and stops. For example, email "a@b" with phone
     * "12345" fails on length 5 < 7 and shows the phone-validity message.
     */
    private fun save() {
        user?.firstName = requireView().findViewById<EditText>(R.id.edtAccountInfoName).text.toString()
        user?.lastName = requireView().findViewById<EditText>(R.id.edtAccountInfoSurname).text.toString()
        user?.email = requireView().findViewById<EditText>(R.id.edtEmail).text.toString()
        user?.subscribed = requireView().findViewById<CheckBox>(R.id.cbxSubscribed).isChecked

        val phoneNumber = requireView().findViewById<Phone>(R.id.phoneInfo)?.getNumber()
        Log.d("TAG", "nothing2: $phoneNumber ")

        if (requireView().findViewById<EditText>(R.id.edtEmail).text.toString() != "" &&
            requireView().findViewById<EditText>(R.id.edtEmail).text.toString() != null) {
            if (phoneNumber != "" && phoneNumber != null) {
                if (phoneNumber.length < 7) {
                    val errorPhoneValid = resources.getString(R.string.error_phone_valid)
                    openWarningDialog(errorPhoneValid)
                }
                else if (requireView().findViewById<EditText>(R.id.edtAccountInfoName).text.length < 2) {
                    val msg = getString(R.string.firstname_warning)
                    openWarningDialog(msg)
                }
                else if (requireView().findViewById<EditText>(R.id.edtAccountInfoSurname).text.length < 2) {
                    val msg = getString(R.string.lastname_warning)
                    openWarningDialog(msg)
                }
                else {
                    // If getCountryCode returns "90" and the number is "5551234", combinedNumber
                    // becomes "90+5551234".
                    val phone: HashMap<String, Any?> = hashMapOf(
                        "countryCode" to requireView().findViewById<Phone>(R.id.phoneInfo)?.getCountryCode(),
                        "gsmCode" to null,
                        "number" to phoneNumber,
                        "combinedNumber" to requireView().findViewById<Phone>(R.id.phoneInfo)!!.getCountryCode() + "+" + phoneNumber
                    )

                    // birthdate goes out as stored, in "yyyy-MM-dd" form, or null when no date is
                    // known.
                    val body: HashMap<String, Any?> = hashMapOf(
                        "firstName" to user?.firstName,
                        "lastName" to user?.lastName,
                        "gender" to user?.gender,
                        "email" to user?.email,
                        "isSubscribed" to user?.subscribed,
                        "phone" to phone,
                        "birthDate" to birthdate
                    )

                    // apiKey and customerId come from user, which copied them from preferences in
                    // uploadData.
                    mPresenter.putInformation(this, user?.apiKey, user?.customerId, body)
                }
            }
            else {
                val errorPhoneMissing = resources.getString(R.string.error_phone_missing)
                openWarningDialog(errorPhoneMissing)
            }
        }
        else {
            val errorEmailMissing = resources.getString(R.string.error_email_missing)
            openWarningDialog(errorEmailMissing)
        }
    }

    /**
     * The birthdate is parsed by fixed character positions, so it must be in "yyyy-MM-dd" form.
     * For example, "1990-07-15" gives year 1990, month 6 (Calendar months start at 0) and day 15,
     * shown as "15/07/1990". The literal string "null" is treated the same as no date.
     */
    private fun initDatePicker() {
        val myCalendar = Calendar.getInstance()
        // tmp starts at the current date. It serves as the picker's default when no birthdate
        // exists and holds each picked date.
        val tmp = Calendar.getInstance()

        if (birthdate != "null" && birthdate != null) {

            val year = birthdate!!.substring(0, 4).toInt()
            val month = birthdate!!.substring(5, 7).toInt() - 1
            val day = birthdate!!.substring(8, 10).toInt()

            myCalendar.set(year, month, day)
            val dateFormat = "dd/MM/yyyy"
            val sdf = SimpleDateFormat(dateFormat, Locale.US)
            requireView().findViewById<TextView>(R.id.txtBirthday).text = sdf.format(myCalendar.time)
        }
        else {
            requireView().findViewById<TextView>(R.id.txtBirthday).hint = resources.getString(R.string.birthdate)
        }

        // Each pick writes two formats: "dd/MM/yyyy" for display, and "yyyy-MM-dd" into birthdate
        // for save and changeUser.
        val date = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            tmp.set(Calendar.YEAR, year)
            tmp.set(Calendar.MONTH, monthOfYear)
            tmp.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            val dateFromat = "dd/MM/yyyy"
            val sdf = SimpleDateFormat(dateFromat, Locale.US)
            requireView().findViewById<TextView>(R.id.txtBirthday).text = sdf.format(tmp.time)
            val dateFormat = "yyyy-MM-dd"
            val sdf2 = SimpleDateFormat(dateFormat, Locale.US)
            birthdate = sdf2.format(tmp.time)

        }

        // Reopens the picker at the current birthdate; otherwise it opens at tmp, which is today
        // or the last picked date.
        requireView().findViewById<LinearLayout>(R.id.lytBirthdate).setOnClickListener {
            if (birthdate != "null" && birthdate != null) {

                val year = birthdate!!.substring(0, 4).toInt()
                val month = birthdate!!.substring(5, 7).toInt() - 1
                val day = birthdate!!.substring(8, 10).toInt()
                DatePickerDialog(requireContext(), date, year, month, day).show()
            }
            else
                DatePickerDialog(requireContext(), date, tmp.get(Calendar.YEAR),
                    tmp.get(Calendar.MONTH),
                    tmp.get(Calendar.DATE)).show()
        }
    }

    companion object {
        /**
         * Takes no arguments; all state comes from SharedPreferences once the view is created.
         */
        fun newInstance(): AccountInfoFragment {
            return AccountInfoFragment()
        }
    }
}
