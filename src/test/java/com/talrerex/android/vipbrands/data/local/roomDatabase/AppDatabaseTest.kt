/*
 * Opens the Room database through AppDatabase.getInstance, as the app does, and calls the Dao
 * directly. One test covers the guest shopping bag: adding, changing a quantity and deleting. The
 * other fills the lookup tables the splash writes (cod, cargo, usd, credit, country), reads them
 * back and clears them. Each test drops the cached AppDatabase.INSTANCE before opening, so what it
 * sees comes only from its own writes.
 */
package com.talrerex.android.vipbrands.data.local.roomDatabase

import com.talrerex.android.vipbrands.data.local.roomDatabase.model.CargoTable
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.CodTable
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.CountryTable
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.CreditTable
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.ShoppingBagTable
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.UsdTable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The app's database as the app opens it: AppDatabase.getInstance, then the checked-in Dao_Impl. */
@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {

    private lateinit var dao: Dao

    @Before
    fun open() {
        // Clears the cached instance before getInstance runs, so this test opens the database
        // through the same path a cold app start takes.
        AppDatabase.INSTANCE = null
        dao = AppDatabase.getInstance(RuntimeEnvironment.getApplication())!!.appDao()
    }

    /**
     * Only the product id, size id and quantity vary between rows. The product id is passed in
     * both the first and the last positions, and every other column is fixed.
     */
    private fun bagRow(productId: Int, sizeId: String, quantity: Int) =
        ShoppingBagTable(productId, "Shirt $productId", "Brand", "img.jpg", "M", sizeId, quantity, 1000, 0, "M", 5, productId)

    @Test
    fun guestBagAddChangeQuantityAndDelete() {
        dao.addShoppingBag(bagRow(1, "11", 1))
        dao.addShoppingBag(bagRow(2, "21", 1))

        // The arguments are quantity, product id and size id. (3, 1, "11") matches the first row
        // and sets its quantity to 3. (9, 2, "99") names a size that product 2 lacks, so no row
        // changes and product 2 keeps quantity 1.
        dao.updateShoppingBag(3, 1, "11")
        dao.updateShoppingBag(9, 2, "99")
        assertEquals(listOf(3, 1), dao.getAllData().sortedBy { it.productId }.map { it.productQuantity })

        // The product id is passed as a string here. "1" removes product 1 and leaves product 2.
        dao.deleteShoppingBag("1")
        assertEquals(listOf(2), dao.getAllData().map { it.productId })

        dao.deleteAllShoppingBag()
        assertEquals(0, dao.getAllData().size)
    }

    @Test
    fun initTablesFilledAndClearedAsTheSplashDoes() {
        // Named arguments set only the columns this test checks; every other column keeps its
        // constructor default.
        dao.addCod(CodTable(colTotal = 15, colType = "fixed"))
        dao.addCargo(CargoTable(colTotal = 20, colType = "fixed", colFree = 200))
        dao.addUsd(UsdTable(sar = 3.75, aed = 3.67))
        dao.addCreditContents(CreditTable(colEarnCreditEn = "Earn"))
        dao.addCountry(listOf(CountryTable(colCountryId = 1, colCountyCode3 = "sau", colRatesCurrent = 1.0),
            CountryTable(colCountryId = 2, colCountyCode3 = "are", colRatesManual = 0.98)))

        assertEquals(15, dao.getCod().single().colTotal)
        assertEquals(200, dao.getCargo().single().colFree)
        // A delta of 0.0 means the stored double must come back exactly as 3.67.
        assertEquals(3.67, dao.getUsd().single().aed!!, 0.0)
        assertEquals("Earn", dao.getCreditInfo().colEarnCreditEn)
        // Both countries come back, in the order they were inserted.
        assertEquals(listOf("sau", "are"), dao.getAllCountry().map { it.colCountyCode3 })

        dao.deleteCod(); dao.deleteCargo(); dao.deleteCredit(); dao.deleteCountry()
        // Once cleared, the list getters return empty lists, while getCreditInfo returns null for
        // its empty table.
        assertEquals(0, dao.getCod().size + dao.getCargo().size + dao.getAllCountry().size)
        assertNull(dao.getCreditInfo())
    }
}
