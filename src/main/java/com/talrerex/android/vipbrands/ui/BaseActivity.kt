/*
 * Base screen that other activities extend. On create it opens the Room database and DAO and
 * registers a connectivity receiver, and when a connection is lost it shows a dialog. It shows or
 * hides a Lottie loading view, applies an Arabic locale before the context attaches, and passes
 * start and stop to Countly. Its conversion methods divide amounts by stored rates: convertUsd
 * uses the first USD rate row, and convertPrice uses the rate of the country chosen in
 * preferences. Both read dao, so they need onCreate to have run first.
 */
package com.talrerex.android.vipbrands.ui

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager

import com.airbnb.lottie.LottieAnimationView
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.local.roomDatabase.AppDatabase
import com.talrerex.android.vipbrands.data.local.roomDatabase.Dao
import com.talrerex.android.vipbrands.data.local.roomDatabase.GetAllCountry
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.UsdTable
import com.talrerex.android.vipbrands.data.remote.model.country.Set
import com.talrerex.android.vipbrands.data.remote.model.init.CurrencyUSDRates
import com.talrerex.android.vipbrands.receiver.ConnectivityReceiver

import java.util.Locale

import ly.count.android.sdk.Countly

open class BaseActivity : AppCompatActivity(), ConnectivityReceiver.ConnectivityReceiverListener {

    lateinit var appDatabase: AppDatabase
    lateinit var dao: Dao

    /**
     * Cached state: usdRates changes only through its setter, while usdRatesR is refilled from the
     * DAO on every convertUsd call.
     */
    private var usdRates: List<CurrencyUSDRates>? = null
    private var usdRatesR: List<UsdTable>? = null
    private var baseCurrency: Set? = null
    private var countries: List<Set>? = null

    private var dialog: Dialog? = null
    private lateinit var receiver: BroadcastReceiver

    fun getUsdRates(): List<CurrencyUSDRates>?{
        return usdRates
    }

    fun setUsdRates(usdRates: List<CurrencyUSDRates>?){
        this.usdRates = usdRates
    }
    
    fun getUsdRatesR(): List<UsdTable>?{
        return usdRatesR
    }

    fun setUsdRatesR(usdRatesR: List<UsdTable>?){
        this.usdRatesR = usdRatesR
    }

    fun getBaseCurrency(): Set?{
        return baseCurrency
    }

    fun setBaseCurrency(baseCurrency: Set?)
    {
        this.baseCurrency = baseCurrency
    }

    fun getCountries(): List<Set>?{
        return countries
    }

    fun setCountries(countries: List<Set>?)
    {
        this.countries = countries
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The !! throws if getInstance returns null, and dao must be assigned here before any
        // conversion method runs.
        appDatabase = AppDatabase.getInstance(this)!!
        dao = appDatabase.appDao()

        receiver = ConnectivityReceiver()
        // Registered in onCreate and unregistered in onDestroy, so each registration has exactly
        // one matching unregister.
        registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))

    }

    /**
     * A new Dialog is built for each lost connection; a true value does nothing and does not
     * dismiss a dialog that is already open.
     */
    private fun showMessage(isConnected: Boolean) {
        if (!isConnected){
            dialog = Dialog(this)
            val view = layoutInflater.inflate(R.layout.abc_alert_dialog, null)
            dialog?.setContentView(view)
            view.findViewById<Button>(R.id.btnOk).setOnClickListener {
                dialog?.dismiss()
            }
            dialog?.setCanceledOnTouchOutside(true)
            // show() can throw BadTokenException when the window token is gone, so the isFinishing
            // check and the empty catch keep the activity from crashing.
            try {
                if (!isFinishing) {
                    dialog?.show()
                }
            }catch (ignore: WindowManager.BadTokenException){
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The listener is set again on each resume, so callbacks reach the activity that most
        // recently resumed.
        ConnectivityReceiver.setConnectivityReceiverListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(receiver)
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        showMessage(isConnected)
    }

    fun openPbLoading(){
        // Block touches while the loading animation is shown
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        val view = findViewById<LottieAnimationView>(R.id.pbLoading)
        view?.visibility = View.VISIBLE
    }

    fun closePbLoading(){
        // Undoes the touch block that openPbLoading set; without it the window would stay
        // unresponsive.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        val view = findViewById<LottieAnimationView>(R.id.pbLoading)
        view?.visibility = View.GONE
    }

    /**
     * Shows the same view as openPbLoading but leaves touches enabled; closePbLoading hides it
     * again.
     */
    fun openLoading(){
        val view = findViewById<LottieAnimationView>(R.id.pbLoading)
        view?.visibility = View.VISIBLE
    }


    override fun onStart() {
        super.onStart()
        Countly.sharedInstance().onStart(this)
    }

    override fun onStop() {
        super.onStop()
        Countly.sharedInstance().onStop()
    }

    override fun attachBaseContext(base: Context) {

        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(base)

        // Only the exact value "ar" changes the locale; a missing or any other value leaves the
        // configuration as it is.
        val language = sharedPrefs?.getString("language", null)
        if (language == "ar") {
            val locale = Locale("ar")
            Locale.setDefault(locale)
            val configuration = Configuration(base.resources.configuration)
            // setLocale is used from API 17 on, and the older locale field below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(locale)
            } else {
                configuration.locale = locale
            }
            base.resources.updateConfiguration(
                configuration,
                base.resources.displayMetrics
            )
        }
        // super is called after the resources are updated, so the attached context already has the
        // Arabic configuration.
        super.attachBaseContext(base)

    }

    fun <T> openActivity(
        targetClazz: Class<T>,
        params: List<Pair<String, Class<T>>>?
    ){
        val intent = Intent(applicationContext, targetClazz)
        // params must not be null because of !!; each pair is stored as a Serializable Class extra
        // under its key.
        for(p in params!!){
            intent.putExtra(p.first, p.second)
        }
        startActivity(intent)
    }

    fun loadUsdRatesFromDao(){
        // getUsd is queried twice, and a null result keeps whatever list was cached before.
        if (dao.getUsd() != null)
        {
            usdRatesR = dao.getUsd()
        }
    }

    // Rates are stored per US dollar, so dividing gives the amount in dollars
    fun convertUsd(amount: Double?, currency: String?): Double
    {
        // Example: amount 375 in "SAR" with a sar rate of 3.75 gives 100.0; an unknown currency,
        // an empty table or a zero or null rate returns 0.0.
        var dollar = 0.0
        var usd: Double? = 0.0
        loadUsdRatesFromDao()
        if (usdRatesR == null)
        {
           return dollar
        }else{
            if (usdRatesR!!.size > 0)
            {
                if (currency != null)
                {
                    // Only row 0 of the table is read; the other rows are ignored.
                    usd = when (currency) {
                        "SAR" -> usdRatesR?.get(0)?.sar
                        "AED" -> usdRatesR?.get(0)?.aed
                        "QAR" -> usdRatesR?.get(0)?.qar
                        "KWD" -> usdRatesR?.get(0)?.kw
                        "BHD" -> usdRatesR?.get(0)?.bhd
                        else -> 0.0
                    }
                }
                if (amount != null && usd != null && usd != 0.0) {
                    dollar = amount / usd
                }
            }
        }
        return dollar
    }
    fun convertPrice(price: Int?): Double? {
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this)
        val default = sharedPrefs?.getString("country", "sau")

        // The country list is loaded from the DAO once and then reused for the life of the
        // activity.
        if (countries == null){
            countries = GetAllCountry().getAllCountry(dao.getAllCountry())
        }
        // The base currency is cleared on every call, so a country left over from an earlier call
        // cannot be used.
        setBaseCurrency(null)
        if (countries!= null){
            // If several countries match, the last one wins. If none match, there is no base
            // currency and the price converts to 0.0.
            for (i in 0 until countries!!.size){
                if (countries!![i].code3 == default){
                    setBaseCurrency(countries!![i])
                }
            }
        }
        var converted = 0.0
        if (price != null) {
            // When rates.default is "current" the current rate is used, and otherwise the manual
            // rate; if the chosen rate is null, the result stays 0.0.
            if (baseCurrency?.currency?.rates?.default == "current") {
                if (baseCurrency?.currency?.rates?.current != null)
                    converted = (price / baseCurrency?.currency?.rates?.current!!)
            } else {
                if (baseCurrency?.currency?.rates?.manual != null)
                    converted = (price / baseCurrency?.currency?.rates?.manual!!)
            }
        }
        return converted
    }
}
