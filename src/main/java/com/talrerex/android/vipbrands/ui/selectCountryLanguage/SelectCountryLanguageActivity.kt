/*
 * Lets the user pick a display language (Arabic or English) and a country, stores both in the
 * default shared preferences, applies the locale and then moves on to the main screen or a stored
 * deeplink. In onCreate the activity builds the language buttons, reads the stored language and
 * country, and asks the presenter for countries. The presenter answers through onCountriesLoaded,
 * which rebuilds the list on every load and on every country tap. Apply runs saveSelectedCountry,
 * then countryLocalization, then a category load whose callback, onMobileCategoriesLoaded, posts a
 * sticky CategoryBusService and either opens MainActivity or follows the deeplink.
 */
package com.talrerex.android.vipbrands.ui.selectCountryLanguage

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talrerex.android.vipbrands.GlobalApp
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.remote.model.country.Set
import com.talrerex.android.vipbrands.event.CustomItemClickListener
import com.talrerex.android.vipbrands.eventbus.CategoryBusService
import com.talrerex.android.vipbrands.ui.BaseActivity
import com.talrerex.android.vipbrands.ui.main.MainActivity
import com.talrerex.android.vipbrands.util.codeUtil.DeeplinkModel
import com.talrerex.android.vipbrands.util.codeUtil.EventController
import com.talrerex.android.vipbrands.util.codeUtil.EventModel
import com.talrerex.android.vipbrands.util.codeUtil.NavigationUtil
import kotlinx.android.synthetic.main.activity_select_country_language.*
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList
import java.util.Locale

class SelectCountryLanguageActivity : BaseActivity(), SelectCountryLanguageView, View.OnClickListener {
    /**
     * Created on first use; every call passes this activity as the view, so results come back
     * through the view callbacks below.
     */
    private val mPresenter: SelectCountryLanguagePresenterImpl<SelectCountryLanguageView> by lazy {
        SelectCountryLanguagePresenterImpl<SelectCountryLanguageView>()
    }

    lateinit var buttonUa: Button
    lateinit var buttonUaEn: Button
    lateinit var buttonUaRu: Button
    /**
     * selectLan and selectCountry hold the current picks. The first* copies keep the values read
     * at onCreate so countryLocalization can tell whether anything changed.
     */
    private var selectLan: String? = null
    private var firstSelectLan: String? = null
    private var selectCountry: String? = null
    private var firstSelectCountry: String? = null
    /**
     * Nationality id of selectCountry; taken from the loaded list until a country is tapped.
     */
    private var selectCountryId: Int? = null

    lateinit var buttonArabic: Button
    lateinit var buttonArabicEn: Button

    /**
     * Ids given to the buttons created in onCreate.
     */
    var newid = 1
    var newid2 = 2
    var newid3 = 3

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_country_language)

        // Product code check
        if ("vipbrands" == "usaua") {
            buttonUa = Button(this)
            val lp2 = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    200)

            buttonUa.setLayoutParams(lp2)
            buttonUa.text = "ukrayna"
            buttonUa.textSize = 16f
            buttonUa.setTypeface(null, Typeface.BOLD)
            buttonUa.id = newid
            buttonUa.setBackgroundColor(Color.WHITE)

            buttonUaRu = Button(this)
            val lp3 = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    200)

            buttonUaRu.setLayoutParams(lp3)
            buttonUaRu.text = "en"
            buttonUaRu.textSize = 16f
            buttonUaRu.setTypeface(null, Typeface.BOLD)
            buttonUaRu.id = newid2
            buttonUaRu.setBackgroundColor(Color.WHITE)

            buttonUaEn = Button(this)
            val lp = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    200)

            buttonUaEn.setLayoutParams(lp)
            buttonUaEn.text = "ru"
            buttonUaEn.setTypeface(null, Typeface.BOLD)
            buttonUaEn.textSize = 16f
            buttonUaEn.id = newid3
            buttonUaEn.setBackgroundColor(Color.WHITE)


            denemeLayout.addView(buttonUa)
            denemeLayout.addView(buttonUaRu)
            denemeLayout.addView(buttonUaEn)

        } else {
            // Arabic and English buttons, each 400 by 180 pixels with a right margin of 50,
            // sharing one LayoutParams object.
            buttonArabic = Button(this)
            val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            lp.setMargins(0, 3, 50, 3)
            lp.width = 400
            lp.height = 180
            buttonArabic.setLayoutParams(lp)
            buttonArabic.text = "العربية"
            buttonArabic.setTypeface(null, Typeface.BOLD)
            buttonArabic.textSize = 16f
            buttonArabic.id = newid3
            buttonArabic.setBackgroundColor(Color.WHITE)
            lp.setMargins(0, 3, 50, 3)
            buttonArabicEn = Button(this)
            buttonArabicEn.setLayoutParams(lp)
            buttonArabicEn.text = this.resources.getString(R.string.english_text)
            buttonArabicEn.setBackgroundColor(Color.WHITE)
            buttonArabicEn.setTypeface(null, Typeface.BOLD)
            buttonArabicEn.textSize = 16f
            buttonArabicEn.id = newid3
            denemeLayout.gravity = Gravity.CENTER

            denemeLayout.addView(buttonArabic)
            denemeLayout.addView(buttonArabicEn)
            // Tapping a language restyles the labels and reloads the countries; nothing is saved
            // until Apply.
            buttonArabic.setOnClickListener { languageSelectedInArabic() }
            buttonArabicEn.setOnClickListener { languageSelectedInEnglish() }
        }

        btnApply.setOnClickListener(this)

        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
        // Falls back to "en" and "sau" when nothing is stored yet.
        selectLan = sharedPref?.getString("language", "en")
        firstSelectLan = selectLan
        selectCountry = sharedPref.getString("country", "sau")
        firstSelectCountry = selectCountry
        // Asynchronous; the list appears only when onCountriesLoaded runs, which also hides
        // pbLoading.
        mPresenter.getCountries(this)
    }

    override fun onClick(v: View?) {
        if (v?.id == com.vipbrands.R.id.btnApply)
            saveSelectedCountry()
    }

    /**
     * Runs for each presenter load and again after each country tap, creating a fresh layout
     * manager and adapter so the adapter gets the current selectLan and selectCountry.
     */
    override fun onCountriesLoaded(countries: List<Set>) {
        pbLoading.visibility = View.GONE
        if (selectCountryId == null)
            // Fills the id only while it is still null. Example: stored country "sau" takes the id
            // of the entry whose code3 is "sau"; with no match the id stays null and no
            // nationality is sent on Apply.
            selectCountryId = countries.firstOrNull { it.code3 == selectCountry }?.id
        rvCountry.layoutManager = LinearLayoutManager(this@SelectCountryLanguageActivity, RecyclerView.VERTICAL, false)
        val adapter = CountryAdapter(this@SelectCountryLanguageActivity, countries, selectLan, selectCountry, object : CustomItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                // The !! throws if the tapped entry has no code3.
                selectCountry = countries[position].code3!!
                selectCountryId = countries[position].id
                // Rebuilds the list from the same data to show the new selection, without a new
                // request.
                onCountriesLoaded(countries)
            }
        })
        rvCountry.adapter = adapter
    }

    /**
     * The strings are set directly because the locale is only applied later, in
     * countryLocalization.
     */
    override fun languageSelectedInArabic() {
        buttonArabic.setBackgroundResource(R.drawable.language_green_button)
        buttonArabic.setTextColor(resources.getColor(R.color.colorGreen))
        buttonArabicEn.setBackgroundResource(R.drawable.language_button)
        buttonArabicEn.setTextColor(resources.getColor(R.color.colorGrey))
        txtSelectLanguage.text = "اختار اللغة"
        txtSelectCountry.text = "اختار الدولة"
        buttonArabic.text = "العربية"
        buttonArabicEn.text = "English"
        btnApply.text = "تطبيق"
        selectLan = "ar"
        // Reloads so onCountriesLoaded builds an adapter with the new selectLan.
        mPresenter.getCountries(this)
    }

    override fun languageSelectedInEnglish() {
        buttonArabicEn.setBackgroundResource(R.drawable.language_green_button)
        buttonArabicEn.setTextColor(resources.getColor(R.color.colorGreen))
        buttonArabic.setBackgroundResource(R.drawable.language_button)
        buttonArabic.setTextColor(resources.getColor(R.color.colorGrey))
        txtSelectLanguage.text = "Select Language"
        txtSelectCountry.text = "Select Country"
        buttonArabic.text = "العربية"
        buttonArabicEn.text = "English"
        btnApply.text = "Apply"
        selectLan = "en"
        mPresenter.getCountries(this)
    }

    /**
     * Runs when Apply is pressed: the nationality request, the preference write, localization and
     * navigation, in that order.
     */
    override fun saveSelectedCountry() {
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this)
        val editor = sharedPrefs.edit()

        // Save nationality change
        val apiKey: String? = sharedPrefs.getString("apiKey", null)
        // The nationality is only sent when an apiKey is stored and a country id is known;
        // customerId then defaults to 0 if missing.
        if (apiKey != null && selectCountryId != null) {
            val customerId: Int = sharedPrefs.getInt("customerId", 0)
            mPresenter.putNationality(this, apiKey, customerId, selectCountryId)
        }

        editor.putString("language", selectLan)
        editor.putString("country", selectCountry)

        // commit() writes synchronously, so the new language and country are stored before
        // countryLocalization starts any category load.
        editor.commit()

        countryLocalization()

        // Reports the chosen country code to EventController under the name "Country".
        val eventsList00 = ArrayList<EventModel>()
        eventsList00.add(EventModel("country", selectCountry))
        EventController.sendEvent("Country", eventsList00)

        // With navigation available and a stored deeplink whose action is non-empty, categories
        // are loaded with fromLink true, so onMobileCategoriesLoaded follows the deeplink. The
        // model is then put back into GlobalApp.
        if (NavigationUtil.navigationAvailable) {
            var deeplinkModel = GlobalApp.getData("deeplinkModel")
            deeplinkModel = if (deeplinkModel is DeeplinkModel)
                deeplinkModel
            else
                null
            if (deeplinkModel != null && deeplinkModel.deeplinkAction != null && deeplinkModel.deeplinkAction!!.isNotEmpty()) {
                mPresenter.getMobileCategories(this, selectLan, true)
                GlobalApp.putData("deeplinkModel", deeplinkModel)
            }
        }
    }

    /**
     * Any selectLan other than "ar" falls to English. The default Locale and the base context's
     * resources are both updated.
     */
    override fun countryLocalization() {
        if (selectLan == "ar") {
            val locale = Locale("ar")
            Locale.setDefault(locale)
            val config = Configuration(baseContext.resources.configuration)
            // setLocale exists from API 17; older versions set the locale field directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(locale)
            } else {
                @Suppress("DEPRECATION")
                config.locale = locale
            }
            baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)

        } else {
            val locale = Locale("en")
            Locale.setDefault(locale)
            val config2 = Configuration(baseContext.resources.configuration)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config2.setLocale(locale)
            } else {
                @Suppress("DEPRECATION")
                config2.locale = locale
            }
            baseContext.resources.updateConfiguration(config2, baseContext.resources.displayMetrics)
        }

        val eventsList0 = ArrayList<EventModel>()
        eventsList0.add(EventModel("language", selectLan))
        EventController.sendEvent("Language", eventsList0)

        // When the extra "fromAccount" is "true", an unchanged language and country just close the
        // screen, and any change reloads the categories. Otherwise categories load here only when
        // navigation is unavailable; when it is available, saveSelectedCountry's deeplink branch
        // handles it.
        if ("true".equals(intent.getStringExtra("fromAccount"))) {
            if (firstSelectLan == selectLan && firstSelectCountry == selectCountry) {
                finish()
            } else {
                openSelectMainCategoryActivity()
            }
        } else {
            if (!NavigationUtil.navigationAvailable) {
                openSelectMainCategoryActivity()
            }
        }
    }

    override fun openSelectMainCategoryActivity() {
        // The false flag makes onMobileCategoriesLoaded open MainActivity rather than a deeplink.
        mPresenter.getMobileCategories(this, selectLan, false)
    }

    override fun openWarningDialog(message: String) {
        // Modal message dialog with one OK button that dismisses it; touching outside does not
        // close it.
        val alertDialog = Dialog(this)
        @SuppressLint("InflateParams")
        val wrapper = layoutInflater.inflate(R.layout.abc_alert_dialog, null)

        val dialogMessageTextView = wrapper.findViewById<TextView>(R.id.txtMessage)
        dialogMessageTextView.text = message

        alertDialog.setContentView(wrapper)

        val btnOk = wrapper.findViewById<Button>(R.id.btnOk)
        btnOk.setOnClickListener { alertDialog.dismiss() }
        alertDialog.setCanceledOnTouchOutside(false)
        // Skipped while finishing, since showing a dialog on a finishing activity can fail.
        if (!this@SelectCountryLanguageActivity.isFinishing)
            alertDialog.show()
    }

    /**
     * Finishes whenever paused, so this screen is not kept once another screen comes to the front.
     */
    override fun onPause() {
        super.onPause()
        finish()
    }


    override fun onMobileCategoriesLoaded(set: java.util.ArrayList<com.talrerex.android.vipbrands.data.remote.model.mobileCategories.Set>, language: String?, fromLink: Boolean?) {
        // The !! throws if fromLink is null. The loop picks the index of the category whose id
        // equals the deeplink's mainCategoryId, and the last match wins. Example: ids [5, 9, 12]
        // with mainCategoryId 9 give selectedCategory 1. With no match or no id, it stays 0.
        if (fromLink!!) {
            val setData = GlobalApp.getData("deeplinkModel") as DeeplinkModel?
            var selectedCategory = 0
            if (setData?.mainCategoryId != null) {
                for (i in 0 until set.size) {
                    if (set[i].id == setData.mainCategoryId)
                        selectedCategory = i
                }
            }
            // Sticky, so a subscriber that registers after this post still receives the categories
            // and the selected index.
            EventBus.getDefault().postSticky(CategoryBusService(selectedCategory, set))
            NavigationUtil.navigateToDeeplink(setData, this)

        } else {
            // Without a deeplink the first category is selected. The activity finishes, and
            // MainActivity starts with CLEAR_TOP, so an existing instance above it in the stack is
            // brought back.
            EventBus.getDefault().postSticky(CategoryBusService(0, set))
            this.finish()
            val intent = Intent(this, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        }
    }
}
