/*
 * Runs the launch screen: it clears stale navigation markers, resets preferences when the stored
 * session has expired, and asks the presenter for startup data. The presenter answers through the
 * SplashView callbacks, and the order is fees, then countries, then deep-link handling, then
 * categories. Fee, currency and credit data replace their Room tables wholesale, and the country
 * list is rebuilt and cached in GlobalApp under "countries". A deep link found in the intent, push
 * extras or deferred app-link data sends the user to that target through NavigationUtil. Otherwise
 * the user goes to country and language selection, or to an update dialog, or to MainActivity
 * after a 3000 ms delay.
 */
package com.talrerex.android.vipbrands.ui.splash

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.preference.PreferenceManager

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.OnDeeplinkResponseListener
import com.airbnb.lottie.LottieAnimationView
import com.talrerex.android.vipbrands.GlobalApp
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.init.Set
import com.talrerex.android.vipbrands.data.local.roomDatabase.AppDatabase
import com.talrerex.android.vipbrands.data.local.roomDatabase.Dao
import com.talrerex.android.vipbrands.data.local.roomDatabase.GetAllCountry
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.CargoTable
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.CcTable
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.CodTable
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.CountryTable
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.CreditTable
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.SpecialTable
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.UsdTable
import com.talrerex.android.vipbrands.event.setSafeOnClickListener
import com.talrerex.android.vipbrands.eventbus.CategoryBusService
import com.talrerex.android.vipbrands.ui.BaseActivity
import com.talrerex.android.vipbrands.ui.main.MainActivity
import com.talrerex.android.vipbrands.ui.selectCountryLanguage.SelectCountryLanguageActivity
import com.talrerex.android.vipbrands.util.codeUtil.DeeplinkModel
import com.talrerex.android.vipbrands.util.codeUtil.EventController
import com.talrerex.android.vipbrands.util.codeUtil.NavigationUtil
import com.talrerex.android.vipbrands.util.image.ImageController
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.facebook.applinks.AppLinkData
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.smartlook.sdk.smartlook.Smartlook

import java.util.Calendar

import org.greenrobot.eventbus.EventBus

class SplashActivity: BaseActivity(), SplashView {
    /**
     * Assigned in onCreate before the presenter is started, so every SplashView callback that
     * touches the database can rely on it being initialised.
     */
    lateinit var daoSplash: Dao
    /**
     * Filled from preferences in openSelectCountryLanguageActivity before handleIntent runs,
     * because handleIntent and its deferred app-link callback both branch on whether these are
     * non-null.
     */
    var country: String? = null
    var language: String? = null
    private val mPresenter: SplashPresenterImpl<SplashView> by lazy {
        SplashPresenterImpl<SplashView>()
    }
    lateinit var appDatabaseSplash: AppDatabase
    private val splashHandler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_splash)

        this.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        val actionBar = this.actionBar
        actionBar?.hide()

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

        EventController.sendEvent("Activated_App")

        appDatabaseSplash = AppDatabase.getInstance(this@SplashActivity)!!
        daoSplash = appDatabaseSplash.appDao()

        if ("vipbrands" == "fragrances") {
            findViewById<ImageView>(R.id.imgLogo).setImageDrawable(
                ImageController.setImageWithColor(
                    resources.getDrawable(R.drawable.splash_logo),
                    resources.getColor(R.color.colorWhite)
                )
            )
            findViewById<TextView>(R.id.txtCopyright).setTextColor(
                resources.getColor(R.color.colorWhite))
        }

        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this@SplashActivity)
        // Navigation markers left over from a previous session are removed each time this activity
        // is created.
        sharedPrefs.edit().remove("fromDetailtoShopping").commit()
        GlobalApp.removeData("comeFrom")

        val expireDateString = sharedPrefs.getString("expireDate", null)
        val apiKey = sharedPrefs.getString("apiKey", null)

        val todayCalendar = Calendar.getInstance()
        val expireCalendar = Calendar.getInstance()

        // Once the stored session has expired, clear preferences but keep country, language and remembered e-mail
        if (expireDateString != null && apiKey != null) {
            // Reads the date by character position: day from characters 0–1, month from 3–4 and
            // year from 6–9. The month is reduced by one because Calendar months start at zero, so
            // "03" becomes 2. A shorter string makes substring throw.
            val expireDateYear = expireDateString.substring(6, 10).toInt()
            val expireDateMonth = expireDateString.substring(3, 5).toInt() - 1
            val expireDateDay = expireDateString.substring(0, 2).toInt()
            // Only the date fields are replaced here, so expireCalendar keeps the current time of
            // day from getInstance.
            expireCalendar.set(expireDateYear, expireDateMonth, expireDateDay)

            if (todayCalendar.compareTo(expireCalendar) >= 0) {
                // The defaults are written back after the clear, so a user who never chose a
                // country ends up with "sau" stored. That user then skips the selection screen in
                // openSelectCountryLanguageActivity.
                val savedLanguage = sharedPrefs.getString("language", "en")
                val savedCountry = sharedPrefs.getString("country", "sau")
                val rememberEmail = sharedPrefs.getString("rememberEmail", null)

                sharedPrefs.edit().clear().commit()

                sharedPrefs.edit().putString("country", savedCountry).commit()
                sharedPrefs.edit().putString("language", savedLanguage).commit()
                // If rememberEmail was absent, putString with null removes the key instead of
                // storing a value.
                sharedPrefs.edit().putString("rememberEmail", rememberEmail).commit()
            }
        }

        // Called last, after the expiry cleanup, so any later step that reads preferences sees the
        // trimmed set.
        mPresenter.getInit(view = this@SplashActivity)
    }

    /**
     * Each local table is emptied whenever it holds data, and a new row is inserted only for the
     * sections present in the response. A section missing from the set therefore leaves its table
     * empty rather than keeping the old values.
     */
    override fun saveFeesToDatabase(set: Set) {
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this)
        sharedPrefs.edit().putString("preDefinedCoupon", set?.preDefinedCoupon)
            .commit()
        // putString with a null value removes the key, so a response without these fields clears
        // the previous coupon or discount.
        sharedPrefs.edit().putString("discountRate", set?.productCCDiscountContent).commit()
        if ("vipbrands" != "fragrances") {
            // Session recording starts only when the server extension flag is exactly "y". Any
            // other value or a missing value leaves it off, and a failure to start it is ignored.
            if (set?.extensions?.smartlook == "y") {
                try {
                    Smartlook.setupAndStartRecording("YOUR_SMARTLOOK_API_KEY")
                    Smartlook.enableCrashlytics(true)
                } catch (e: Exception) {
                }
            }
        }

        val fees = set?.fees
        val rates = set?.currencyUSDRates

        if (daoSplash.getCod() != null) {
            daoSplash.deleteCod()
        }
        if (daoSplash.getCc() != null) {
            daoSplash.deleteCc()
        }
        if (daoSplash.getCargo() != null) {
            this.dao.deleteCargo()
        }
        if (daoSplash.getSpecial() != null) {
            daoSplash.deleteSpecial()
        }
        if (daoSplash.getUsd() != null) {
            daoSplash.deleteUsd()
        }
        if (daoSplash.getCreditInfo() != null) {
            daoSplash.deleteCredit()
        }

        if (fees?.cod != null) {
            val codTable = CodTable()
            codTable.colTotal = fees.cod?.total
            codTable.colType = fees.cod?.type
            daoSplash.addCod(codTable)
        }

        if (fees?.cc != null) {
            val ccTable = CcTable()
            ccTable.colTotal = fees.cc?.total
            ccTable.colType = fees.cc?.type
            daoSplash.addCc(ccTable)
        }

        if (fees?.cargo != null) {
            val cargoTable = CargoTable()
            cargoTable.colFree = fees.cargo?.free
            cargoTable.colTotal = fees.cargo?.total
            cargoTable.colType = fees.cargo?.type
            daoSplash.addCargo(cargoTable)
        }

        if (fees?.special != null) {
            val specialTable = SpecialTable()
            specialTable.colStatus = fees.special?.status
            specialTable.colTotal = fees.special?.total
            specialTable.colType = fees.special?.type
            daoSplash.addSpecial(specialTable)
        }

        // All five currency columns are filled from one rates object, so they are always replaced
        // together as a single row.
        if (rates != null) {
            val usdTable = UsdTable()
            usdTable.qar = rates.QAR
            usdTable.kw = rates.KWD
            usdTable.bhd = rates.BHD
            usdTable.aed = rates.AED
            usdTable.sar = rates.SAR
            daoSplash.addUsd(usdTable)
        }

        // Arabic and English texts are copied into separate columns, and any missing nested
        // content is stored as null rather than skipping the row.
        if (set?.creditContents != null) {
            val creditTable = CreditTable()
            creditTable.colEarnCreditAr = set.creditContents?.earnCredit?.content?.ar
            creditTable.colEarnCreditEn = set.creditContents?.earnCredit?.content?.en
            creditTable.colShoppingCreditEn = set.creditContents?.shoppingCredit?.content?.en
            creditTable.colShoppingCreditAr = set.creditContents?.shoppingCredit?.content?.ar
            creditTable.colShoppingCreditInfoEn =
                set.creditContents?.shoppingCreditInfo?.content?.en
            creditTable.colShoppingCreditInfoAr =
                set.creditContents?.shoppingCreditInfo?.content?.ar
            creditTable.colShoppingCreditEarningInfoEn =
                set.creditContents?.shoppingCreditEarningInfo?.content?.en
            creditTable.colShoppingCreditEarningInfoAr =
                set.creditContents?.shoppingCreditEarningInfo?.content?.ar
            daoSplash.addCreditContents(creditTable)
        }
    }

    /**
     * The country table is cleared whenever it returns data and is then rebuilt from the response.
     * An empty list leaves the table empty and caches an empty result. The method ends by
     * continuing the launch flow with the same showUpdate flag.
     */
    override fun saveCountriesToDatabase(set: List<com.talrerex.android.vipbrands.data.remote.model.country.Set>, showUpdate: Boolean) {
        val countryTableList = ArrayList<CountryTable>()

        if (GetAllCountry().getAllCountry(daoSplash.getAllCountry()) != null) {
            daoSplash.deleteCountry()
        }

        for (i in 0 until set.size) {
            var countryTable = CountryTable()
            countryTable.colCountryId = 1
            countryTable.colCountryId = set[i].id
            countryTable.colCountyCode2 = set[i].code2
            countryTable.colCountyCode3 = set[i].code3

            countryTable.colCurrencyId = set[i].currency?.id
            countryTable.colCurrencyCode = set[i].currency?.code
            countryTable.colRatesManual = set[i].currency?.rates?.manual
            countryTable.colRatesCurrent = set[i].currency?.rates?.current
            countryTable.colRatesDefault = set[i].currency?.rates?.default
            countryTable.colAreaCode = set[i].areaCode
            // The boolean flags are stored as "y" or "n", and a null flag counts as "n".
            countryTable.colCodPaymentActive =
                if (set[i].paymentMethods?.cod == true) "y" else "n"
            countryTable.colPaymentMessageStatus =
                if (set[i].paymentMethods?.messageStatus == true) "y" else "n"
            countryTable.colPaymentMessageEn = set[i].paymentMethods?.message?.en
            countryTable.colPaymentMessageAr = set[i].paymentMethods?.message?.ar
            countryTableList.add(countryTable)
        }

        daoSplash.addCountry(countryTableList)
        // The list is read back from Room rather than reusing countryTableList, so the cached copy
        // matches what the database now holds.
        val countriesArrayList =
            GetAllCountry().getAllCountry(daoSplash.getAllCountry())
        GlobalApp.putData("countries", countriesArrayList)
        openSelectCountryLanguageActivity(showUpdate)
    }

    /**
     * Deep-link handling runs before the normal routing. If it reports a handled link, the method
     * returns without opening either the selection screen or the main flow, because handleIntent
     * has already started that navigation.
     */
    override fun openSelectCountryLanguageActivity(showUpdate: Boolean) {
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this@SplashActivity)
        country = sharedPrefs?.getString("country", null)
        language = sharedPrefs?.getString("language", null)

        val appWillOpenUrl = handleIntent()
        // The listener tells Adjust whether to launch a received deep link by returning the value
        // handleIntent computed, so both paths agree on whether a link was handled.
        val adjustConfig = AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", "production")

        adjustConfig.setOnDeeplinkResponseListener(object : OnDeeplinkResponseListener {
            override fun launchReceivedDeeplink(deeplink: Uri): Boolean {
                return appWillOpenUrl
            }
        })

        Adjust.onCreate(adjustConfig)

        if (appWillOpenUrl == true) {
            return
        }

        // A missing country sends the user to selection and finishes this screen. Otherwise
        // categories are requested with fromLink false, and the showUpdate flag decides later
        // between the update popup and MainActivity.
        if (country == null) {
            startActivity(Intent(this, SelectCountryLanguageActivity::class.java))
            finish()
        } else {
            mPresenter.getMobileCategories(this, language, fromLink = false, showUpdate = showUpdate)
        }
    }

    /**
     * Returns true only when an immediately available deep link carries a non-empty
     * deeplinkAction. A deep link found through NavigationUtil takes precedence over the
     * "pushData" parcelable from the extras. Deferred app-link data arrives later in a callback
     * and never affects the return value.
     */
    private fun handleIntent(): Boolean {
        Adjust.appWillOpenUrl(intent.data, applicationContext)

        val deeplinkedParameters = if (intent != null && intent.extras != null) {
            intent.extras?.getParcelable("pushData") as DeeplinkModel?
        } else {
            null
        }

        var deeplinkCode = NavigationUtil.getDeeplinkparametersIfAvailable(baseContext, this@SplashActivity)
        if (deeplinkCode == null && deeplinkedParameters != null) {
            deeplinkCode = deeplinkedParameters
        }

        FacebookSdk.setAutoInitEnabled(true)
        // The SDK is initialised before the deferred app-link fetch below, which needs it.
        FacebookSdk.fullyInitialize()

        var referredUri: Uri? = null

        // The callback acts only when no immediate deep link was found, so it cannot route a
        // second time for a link the synchronous path already handled.
        AppLinkData.fetchDeferredAppLinkData(this) {
            referredUri = it?.targetUri

            if (deeplinkCode == null) {
                val deeplinkedParameters =
                    NavigationUtil.getDeeplinkparametersIfAvailable(referredUri)

                val code = deeplinkedParameters?.deeplinkAction
                if (deeplinkedParameters != null && code != null && code.isNotEmpty()) {
                    // With country and language known, categories are requested and the model is
                    // stored in GlobalApp for onMobileCategoriesLoaded. Without them,
                    // NavigationUtil receives the model along with the selection screen.
                    if (country != null && language != null) {
                        mPresenter.getMobileCategories(
                            view = this,
                            language = language,
                            fromLink = true,
                            showUpdate = false
                        )
                        GlobalApp.putData("deeplinkModel", deeplinkedParameters)
                    } else {
                        NavigationUtil.openSelectCountryLanguage(
                            dlModel = deeplinkedParameters,
                            context = this
                        )
                    }
                }
            }
        }

        val code = deeplinkCode?.deeplinkAction
        // An empty action is treated the same as no deep link.
        if (deeplinkCode == null || code == null || code.isEmpty()) {
        } else {
            if (country != null && language != null) {
                mPresenter.getMobileCategories(
                    view = this,
                    language = language,
                    fromLink = true,
                    showUpdate = false
                )
                // The model is stored after the request has been issued. onMobileCategoriesLoaded
                // finds it only if the response arrives after this line runs; otherwise it
                // navigates with a null model.
                GlobalApp.putData("deeplinkModel", deeplinkCode)
            } else {
                NavigationUtil.openSelectCountryLanguage(dlModel = deeplinkCode, context = this)
            }
            return true
        }
        return false
    }

    /**
     * The only exit from this dialog is OK, which finishes the splash. Touching outside the dialog
     * does not dismiss it.
     */
    override fun openWarningDialog(message: String?) {
        val alertDialog = Dialog(this)
        val view = this.layoutInflater.inflate(R.layout.abc_alert_dialog, null)

        view.findViewById<TextView>(R.id.txtMessage).text = message
        alertDialog.setContentView(view)
        view.findViewById<Button>(R.id.btnOk).setOnClickListener {
            finish()
        }
        alertDialog.setCanceledOnTouchOutside(false)

        // Showing a dialog for an activity that is already finishing is skipped, so the warning is
        // dropped if the splash is closing.
        if (!this.isFinishing) {
            alertDialog.show()
        }
    }

    override fun onPause() {
        super.onPause()

        // Leaving the foreground finishes the splash, including when a store page is opened from
        // an update dialog. The pending MainActivity start is then skipped by the isFinishing
        // check in openMainActivity.
        finish()
    }

    override fun onResume() {
        super.onResume()

        AppEventsLogger.activateApp(application)
    }

    override fun onDestroy() {
        // Passing null removes every pending callback and message on this handler, including a
        // queued MainActivity launch.
        splashHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onMobileCategoriesLoaded(
        set: ArrayList<com.talrerex.android.vipbrands.data.remote.model.mobileCategories.Set>,
        language: String?,
        fromLink: Boolean?,
        showUpdate: Boolean
    ) {
        // fromLink must be non-null here, or the !! throws. Every call site shown passes a literal
        // true or false.
        if (fromLink!!) {
            val deeplinkmodel = GlobalApp.getData("deeplinkModel")
            val tempDeeplinkModel = if (deeplinkmodel is DeeplinkModel) {
                deeplinkmodel
            } else {
                null
            }

            // The index of the last category whose id matches mainCategoryId becomes the selected
            // tab. For example, ids 5, 9 and 5 with a target of 5 give 2. No match or no model
            // leaves it at 0.
            var selectedTabId = 0
            if (tempDeeplinkModel != null && tempDeeplinkModel.mainCategoryId != null) {
                for (i in 0 until set.size) {
                    if (set[i].category?.id == tempDeeplinkModel.mainCategoryId) {
                        selectedTabId = i
                    }
                }
            }

            // The event is posted sticky, so a subscriber that registers after this screen is gone
            // still receives the tab index and categories.
            EventBus.getDefault().postSticky(CategoryBusService(selectedTabId, set))
            NavigationUtil.navigateToDeeplink(tempDeeplinkModel, this@SplashActivity)
        } else {
            EventBus.getDefault().postSticky(CategoryBusService(0, set))

            if (showUpdate) {
                Log.d("TAG", "getMobileCategories girdi: ")
                showUpdatePopup()
            } else {
                Log.d("TAG", "getMobileCategories girdi else: ")
                openMainActivity()
            }
        }
    }

    /**
     * Loading is stopped, and the only way forward is the store button, which also finishes the
     * splash. Touching outside the dialog does not dismiss it.
     */
    override fun showForceUpdatePopup() {
        findViewById<LottieAnimationView>(R.id.pbLoading).visibility = View.GONE

        val alertDialog = Dialog(this)
        val view = this.layoutInflater.inflate(R.layout.abc_alert_dialog, null)

        view.findViewById<TextView>(R.id.txtMessage).text = getString(R.string.forceUpdateMessage)

        alertDialog.setContentView(view)
        view.findViewById<Button>(R.id.btnOk).setOnClickListener {
            try {
                if ("release" == "huaweiRelease") {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("appmarket://details?id=" + this.packageName)
                        )
                    )
                } else {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + this.packageName)
                        )
                    )
                }
            } catch (anfe: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + this.packageName)
                    )
                )
            }

            finish()
        }

        alertDialog.setCanceledOnTouchOutside(false)

        if (!this.isFinishing) {
            alertDialog.show()
        }
    }

    /**
     * The popup can be dismissed by touching outside it or with the close control. Either path
     * continues to MainActivity, and the download button opens the store without closing the
     * dialog.
     */
    fun showUpdatePopup() {
        window.addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH)

        val alertDialog = Dialog(this)
        val view = this.layoutInflater.inflate(R.layout.abc_alert_dialog_update, null)

        alertDialog.setContentView(view)
        alertDialog.setCanceledOnTouchOutside(true)

        view?.findViewById<Button>(R.id.btnDownload)?.setOnClickListener {
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + this.packageName)
                    )
                )
            } catch (anfe: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + this.packageName)
                    )
                )
            }
        }

        // dismiss does not trigger the cancel listener below, so this path queues MainActivity
        // only once.
        view?.findViewById<LinearLayout>(R.id.lytClose)?.setSafeOnClickListener {
            openMainActivity()
            alertDialog.dismiss()
        }

        // Cancelling by an outside touch or the back key continues to MainActivity, just as the
        // close control does.
        alertDialog.setOnCancelListener {
            openMainActivity()
        }

        if (!this.isFinishing) {
            alertDialog.show()
        }
    }

    /**
     * The start of MainActivity is deferred through splashHandler, so onDestroy can cancel it if
     * the splash is torn down first.
     */
    private fun openMainActivity() {
        Log.d("TAG", "Girdi saniye1: ")
        // The handler is bound to the main looper when the activity is created.
        // MainActivity opens 3000 ms later, and the splash is finished right after.
        splashHandler.postDelayed({
            // If the splash has already been finished, for example by onPause, MainActivity is not
            // started.
            if (isFinishing) return@postDelayed
            Log.d("TAG", "Girdi saniye2: ")
            startActivity(Intent(this, MainActivity::class.java))
            Log.d("TAG", "Girdi saniye3: ")
            finish()
            Log.d("TAG", "Girdi saniye4: ")
        } , 3000)
    }
}
