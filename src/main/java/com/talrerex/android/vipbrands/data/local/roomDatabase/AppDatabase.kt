/*
 * Defines the Room database over nine entity tables and hands out one shared instance through
 * getInstance. getInstance builds the database on the first call and returns the cached object
 * afterwards. Callers then reach every query through appDao.
 */
package com.talrerex.android.vipbrands.data.local.roomDatabase

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.CargoTable
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.CcTable
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.CodTable
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.CountryTable
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.CreditTable
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.RecentSearchTable
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.ShoppingBagTable
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.SpecialTable
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.UsdTable

/**
 * Because fallbackToDestructiveMigration is used below and no migrations are supplied, raising
 * this version drops and recreates an older on-device schema, losing its stored rows.
 */
@Database(entities = [ShoppingBagTable::class, RecentSearchTable::class,
    UsdTable::class, CountryTable::class,
    SpecialTable::class, CodTable::class,
    CcTable::class, CargoTable::class,
    CreditTable::class],version = 16,exportSchema = false)
abstract class AppDatabase: RoomDatabase() {
    companion object {
        private const val DATABASE_NAME = "vipbrands.db"
        var INSTANCE: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase? {
            if (INSTANCE == null) {
                // allowMainThreadQueries lets the Dao's blocking functions run on the UI thread
                // without Room throwing.
                INSTANCE = Room.databaseBuilder(
                    context,
                    AppDatabase::class.java,
                    DATABASE_NAME
                ).fallbackToDestructiveMigration()
                    .allowMainThreadQueries()
                    .build()
            }
            return INSTANCE
        }

    }
    /**
     * Room generates this implementation, covering both the write methods here and the queries
     * inherited from DaoReads.
     */
    abstract fun appDao(): Dao
}
