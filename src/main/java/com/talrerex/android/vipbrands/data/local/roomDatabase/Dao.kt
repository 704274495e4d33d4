package com.talrerex.android.vipbrands.data.local.roomDatabase

import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.CargoTable
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.CcTable
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.CodTable
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.CountryTable
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.CreditTable
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.RecentSearchTable
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.ShoppingBagTable
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.SpecialTable
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.UsdTable

@androidx.room.Dao
interface Dao : DaoReads {

    // ShoppingBag
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addShoppingBag(shoppingBag: ShoppingBagTable)

    /**
     * Changes every bag row sharing the selected id, writing quantity into col_quantity and the id
     * argument into col_price; a null selectedId compares as SQL NULL and updates nothing.
     */
    @Query("UPDATE ShoppingBag SET col_quantity = :quantity, col_price = :id WHERE col_selected_id = :selectedId")
    fun updateShoppingBag(
        quantity: Int,
        id: Int,
        selectedId: String?
    )

    @Query("DELETE FROM ShoppingBag WHERE col_selected_id = :id")
    fun deleteShoppingBag(id: String?)

    @Query("DELETE FROM ShoppingBag")
    fun deleteAllShoppingBag()


    // RecentSearch
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addSearchList(recentSearchTable: RecentSearchTable)

    @Query("SELECT * FROM RecentSearch ORDER BY id DESC")
    fun getAllSearchData(): MutableList<RecentSearchTable>

    /**
     * Removes all rows with exactly that text, so duplicate entries go together.
     */
    @Query("DELETE FROM RecentSearch WHERE col_recent = :recent")
    fun deleteSearch(recent: String?)

    @Query("DELETE FROM RecentSearch")
    fun deleteAllSearchList()


    // Country
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addCountry(listCountry: List<CountryTable>)

    @Query("DELETE FROM Country")
    fun deleteCountry()


    // Usd
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addUsd(usd: UsdTable)

    /**
     * Returns every stored row, or an empty list when the table has none; Room builds a new list
     * on each call.
     */
    @Query("SELECT * FROM Usd")
    fun getUsd(): MutableList<UsdTable>

    @Query("DELETE FROM Usd")
    fun deleteUsd()


    // Special
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addSpecial(special: SpecialTable)

    @Query("DELETE FROM Special")
    fun deleteSpecial()


    // CodPayment
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addCod(cod: CodTable)

    @Query("SELECT * FROM CodPayment")
    fun getCod(): MutableList<CodTable>

    @Query("DELETE FROM CodPayment")
    fun deleteCod()


    // Cc
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addCc(cc: CcTable)

    @Query("SELECT * FROM CC")
    fun getCc(): MutableList<CcTable>

    @Query("DELETE FROM CC")
    fun deleteCc()


    // Cargo
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addCargo(cargo: CargoTable)

    @Query("SELECT * FROM CargoChecking")
    fun getCargo(): MutableList<CargoTable>

    @Query("DELETE FROM CargoChecking")
    fun deleteCargo()


    // Credit
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addCreditContents(creditContents: CreditTable)

    @Query("DELETE FROM Credit")
    fun deleteCredit()


}
