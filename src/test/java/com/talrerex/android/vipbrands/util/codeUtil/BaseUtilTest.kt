/*
 * Checks BaseUtil.convertPrice against three countries cached in the Room database. The @Before
 * step clears the database singleton and BaseUtil's cached countries and base currency, so each
 * test reads freshly inserted rows rather than values from an earlier test.
 */
package com.talrerex.android.vipbrands.util.codeUtil

import androidx.preference.PreferenceManager
import com.talrerex.android.vipbrands.data.local.roomDatabase.AppDatabase
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.CountryTable
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Prices in the shop's base currency, shown in the chosen country's currency (countries as the splash caches them). */
@RunWith(RobolectricTestRunner::class)
class BaseUtilTest {

    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun cacheCountries() {
        AppDatabase.INSTANCE = null
        BaseUtil.countries = null
        BaseUtil.baseCurrency = null
        AppDatabase.getInstance(context)!!.appDao().addCountry(listOf(
            CountryTable(colCountryId = 195, colCountyCode3 = "sau", colRatesManual = 1.0, colRatesCurrent = 0.9, colRatesDefault = "manual"),
            CountryTable(colCountryId = 117, colCountyCode3 = "kwt", colRatesManual = 12.5, colRatesCurrent = 10.0),
            CountryTable(colCountryId = 229, colCountyCode3 = "are", colRatesManual = 2.0, colRatesCurrent = 4.0, colRatesDefault = "current")))
    }

    @Test
    fun priceIsDividedByTheRateTheStoredCountryChooses() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // With no country stored yet, 200 comes out as 200.
        assertEquals(200.0, BaseUtil.convertPrice(context, 200)!!, 1e-9)

        prefs.edit().putString("country", "kwt").commit()
        // kwt has no colRatesDefault, and the result is 250 / 12.5 = 20, which uses its manual
        // rate rather than its current rate of 10.
        assertEquals(20.0, BaseUtil.convertPrice(context, 250)!!, 1e-9)

        prefs.edit().putString("country", "are").commit()
        // are chooses "current", so the result is 200 / 4.0 = 50, not 200 / 2.0 = 100.
        assertEquals(50.0, BaseUtil.convertPrice(context, 200)!!, 1e-9)
    }
}
