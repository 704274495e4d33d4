/*
 * Lets the user choose a sort order, a price range and two yes/no toggles for a product list, then
 * returns the choices to the caller as result extras. onCreate first opens the database and wires
 * the toolbar and reset link. It then calls initView, which reads the incoming "filter" parcelable
 * and the "country" preference. initView matches that code against the stored countries to find
 * currency data and seeds the range seekbar from the filter's prices. The seekbar listener stores
 * the chosen range in local vars, and the Apply handler reads them, converts them with the
 * currency's rates and finishes with RESULT_OK.
 */
package com.talrerex.android.vipbrands.ui.filter

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.local.roomDatabase.AppDatabase
import com.talrerex.android.vipbrands.data.local.roomDatabase.Dao
import com.talrerex.android.vipbrands.data.local.roomDatabase.GetAllCountry
import com.talrerex.android.vipbrands.data.remote.model.country.Set
import com.talrerex.android.vipbrands.data.remote.model.product.Filter
import com.talrerex.android.vipbrands.ui.BaseActivity
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar
import java.io.Serializable

class FilterActivity : BaseActivity() {

    /**
     * Country code read from preferences and compared with each stored country's code3.
     */
    var country: String? = null
    var preferences: SharedPreferences? = null
    /**
     * Country record whose code3 matches; it stays null when nothing matches, so the currency
     * label and rate conversion fall through.
     */
    var currency: Set? = null
    var filter: Filter? = null
    lateinit var appDatabaseFilter: AppDatabase
    lateinit var daoFilter: Dao

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The database and dao are set up before initView runs, because initView queries
        // daoFilter.
        appDatabaseFilter = AppDatabase.getInstance(this)!!
        daoFilter = appDatabaseFilter.appDao()
        setContentView(R.layout.activity_filter)
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.back_copy_2)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        // Reset returns RESULT_OK carrying only "resetFilterActivity" = true and no filter values.
        findViewById<TextView>(R.id.txtReset).setOnClickListener {

            val value = Intent()
            value.putExtra("resetFilterActivity", true)
            setResult(Activity.RESULT_OK, value)
            finish()
        }
        initView()

    }

    fun initView() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        country = preferences?.getString("country", null)
        filter = intent.extras?.getParcelable("filter")
        val sorts = ArrayList<String>()
        sorts.add("Any")
        sorts.add("Low to High")
        sorts.add("High to Low")
        // Maps the stored token to a label, so any value other than "+price" or "-price",
        // including null, shows "Any". It is a var so the dialog callback can replace it and Apply
        // reads the latest choice.
        var sortType = if (filter?.sort == "+price") sorts[1] else if (filter?.sort == "-price") sorts[2] else sorts[0]
        findViewById<View>(R.id.btnSort).findViewById<TextView>(R.id.txtAccountSettingsTitle).text = "Sort: $sortType"
        findViewById<View>(R.id.btnSort).setOnClickListener {
            val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, sorts)
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Sort")

            // The dialog always opens with index 0 checked, whatever sortType currently holds.
            builder.setSingleChoiceItems(adapter, 0){ dialog, which ->
                sortType = sorts[which]
                findViewById<View>(R.id.btnSort).findViewById<TextView>(R.id.txtAccountSettingsTitle).text = "Sort: $sortType"
                dialog.dismiss()
            }


            // create the alert dialog with the alert dialog builder instance
            val alertDialog = builder.create()

            // Showing is skipped when the activity is already finishing.
            if (!isFinishing) {

                // show the alert dialog when the button is clicked
                alertDialog.show()
            }
        }

            val countries = GetAllCountry().getAllCountry(daoFilter.getAllCountry())

        // If several countries share the code, the last match wins.
        for(i in 0 until countries.size) {
            if (countries[i].code3 == country) {
                currency = countries[i]
            }
        }

            // Both results must be non-null, since !! throws NullPointerException. toInt truncates
            // them, and the same numbers serve as the seekbar bounds and the starting thumb
            // positions.
            var minPrice = convertPrice(filter?.minPrice)
            var maxPrice = convertPrice(filter?.maxPrice)
            findViewById<CrystalRangeSeekbar>(R.id.rangeSeekbar).setMinStartValue(minPrice!!.toInt())
            findViewById<CrystalRangeSeekbar>(R.id.rangeSeekbar).setMaxStartValue(maxPrice!!.toInt())
            findViewById<CrystalRangeSeekbar>(R.id.rangeSeekbar).setMinValue(minPrice!!.toInt()).setMaxValue(maxPrice!!.toInt()).apply()

        // Both start at 0 and change only when the seekbar listener fires.
        var minSelected: Number? = 0
        var maxSelected: Number? = 0
        findViewById<CrystalRangeSeekbar>(R.id.rangeSeekbar).setOnRangeSeekbarChangeListener { minValue, maxValue ->

            minSelected = minValue
            maxSelected = maxValue
            findViewById<TextView>(R.id.edtMin).text = "$minValue ${currency?.currency?.code}"
            findViewById<TextView>(R.id.edtMax).text = "$maxValue ${currency?.currency?.code}"
        }

        findViewById<Button>(R.id.btnApply).setOnClickListener {

            val discountsOnly = if (findViewById<Switch>(R.id.discountsOnlySwitch).isChecked) "y" else "n"
            val newOnly = if (findViewById<Switch>(R.id.newOnlySwitch).isChecked) "y" else "n"


            // Picks a rate: the current rate when default is "current" and a current rate exists,
            // otherwise the manual rate if present, otherwise no conversion. For example, a
            // selected 10..50 with a rate of 2.0 gives 20.0..100.0, which is sent as 20 and 100.
            val defaultCurrency = currency?.currency?.rates?.default
            if (defaultCurrency == "current" && minSelected != null && maxSelected != null && currency?.currency?.rates?.current != null) {

                minPrice = minSelected!!.toDouble().times(currency?.currency?.rates?.current!!)
                maxPrice = maxSelected!!.toDouble().times(currency?.currency?.rates?.current!!)
            }else if(minSelected != null && maxSelected != null && currency?.currency?.rates?.manual != null){
                minPrice = minSelected!!.toDouble().times(currency?.currency?.rates?.manual!!)
                maxPrice = maxSelected!!.toDouble().times(currency?.currency?.rates?.manual!!)
            }else if(minSelected != null && maxSelected != null){
                minPrice = minSelected!!.toDouble()
                maxPrice = maxSelected!!.toDouble()
            }
            // Turns the label back into a token, so "Any" sends a null sort extra.
            val sort = if (sortType == "Low to High") "+price" else if (sortType == "High to Low") "-price" else null

            val value = Intent()
            value.putExtra("discountsOnly", discountsOnly)
            value.putExtra("newsOnly", newOnly)
            // The cast to Serializable lets a nullable Int pass through putExtra, and toInt
            // truncates any fraction.
            value.putExtra("minPrice", minPrice?.toInt() as Serializable?)
            value.putExtra("maxPrice", maxPrice?.toInt() as Serializable?)
            value.putExtra("sort", sort)

            setResult(Activity.RESULT_OK, value)
            finish()
        }

            // Switches are restored from the incoming filter. Only "y" turns one on, so anything
            // else leaves the layout default.
            if (filter?.discountsOnly == "y")
                findViewById<Switch>(R.id.discountsOnlySwitch).isChecked = true

            if (filter?.newsOnly == "y")
                findViewById<Switch>(R.id.newOnlySwitch).isChecked = true
    }


}
