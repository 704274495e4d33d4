package com.talrerex.android.vipbrands.data.local.roomDatabase;

import androidx.room.Query;
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.CountryTable;
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.CreditTable;
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.ShoppingBagTable;
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.SpecialTable;
import java.util.List;

/**
 * The Dao reads that screens call both as functions and as properties (dao.getAllData(),
 * dao.allData). Declared in Java, where Kotlin offers both forms; Dao extends it.
 */
public interface DaoReads {

    @Query("SELECT * FROM ShoppingBag ORDER BY id DESC")
    List<ShoppingBagTable> getAllData();

    /**
     * No ORDER BY, so rows come back in whatever order SQLite returns them.
     */
    @Query("SELECT * FROM Country")
    List<CountryTable> getAllCountry();

    @Query("SELECT * FROM Special")
    List<SpecialTable> getSpecial();

    /**
     * Returns a single row; if several are stored, Room maps only the first one the cursor yields.
     */
    @Query("SELECT * FROM Credit")
    CreditTable getCreditInfo();
}
