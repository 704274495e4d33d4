/*
 * Stores and reads nine SQLite tables through Room: cod, cc, cargo, special, usd, credit, country,
 * shopping bag and recent searches. Writes go through one insertion adapter per table, each
 * binding an entity's getters to the positional parameters of an INSERT OR REPLACE. Deletes and
 * the single update reuse cached SharedSQLiteStatement objects, and each table can be emptied by
 * one of them. Reads build a pooled RoomSQLiteQuery, walk a Cursor and copy each column into a new
 * entity. Every write runs inside its own database transaction, and every method first calls
 * assertNotSuspendingTransaction on the shared RoomDatabase, so callers must not invoke these
 * methods from inside a suspending Room transaction.
 */
package com.talrerex.android.vipbrands.data.local.roomDatabase;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talrerex.android.vipbrands.data.local.roomDatabase.model.CargoTable;
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.CcTable;
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.CodTable;
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.CountryTable;
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.CreditTable;
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.RecentSearchTable;
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.ShoppingBagTable;
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.SpecialTable;
import com.talrerex.android.vipbrands.data.local.roomDatabase.model.UsdTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no mutable state of its own: every field is final and assigned once in the constructor,
 * and the per-call work happens on the shared database and on statements borrowed from the cached
 * objects below.
 */
public final class Dao_Impl implements Dao {
  /**
   * The single database all adapters, statements and queries run against; its transaction calls
   * bracket each write method below.
   */
  private final RoomDatabase __db;

  /**
   * Each adapter owns one INSERT statement and a bind method; Room's insert acquires that
   * statement, calls bind with the entity, executes it and releases it. The bind order must match
   * the column list in createQuery, or values land in the wrong columns.
   */
  private final EntityInsertionAdapter<CodTable> __insertionAdapterOfCodTable;

  private final EntityInsertionAdapter<CcTable> __insertionAdapterOfCcTable;

  private final EntityInsertionAdapter<CargoTable> __insertionAdapterOfCargoTable;

  private final EntityInsertionAdapter<SpecialTable> __insertionAdapterOfSpecialTable;

  private final EntityInsertionAdapter<UsdTable> __insertionAdapterOfUsdTable;

  private final EntityInsertionAdapter<CreditTable> __insertionAdapterOfCreditTable;

  private final EntityInsertionAdapter<CountryTable> __insertionAdapterOfCountryTable;

  private final EntityInsertionAdapter<ShoppingBagTable> __insertionAdapterOfShoppingBagTable;

  private final EntityInsertionAdapter<RecentSearchTable> __insertionAdapterOfRecentSearchTable;

  /**
   * Each of these caches one compiled statement without entity binding; acquire hands out the
   * cached statement when it is free, and release must follow so the next caller can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteCod;

  private final SharedSQLiteStatement __preparedStmtOfDeleteCc;

  private final SharedSQLiteStatement __preparedStmtOfDeleteCargo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSpecial;

  private final SharedSQLiteStatement __preparedStmtOfDeleteUsd;

  private final SharedSQLiteStatement __preparedStmtOfDeleteCredit;

  private final SharedSQLiteStatement __preparedStmtOfDeleteCountry;

  /**
   * The only statement with several parameters: quantity, product id and size id, bound in that
   * order by updateShoppingBag.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateShoppingBag;

  private final SharedSQLiteStatement __preparedStmtOfDeleteShoppingBag;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllShoppingBag;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSearch;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSearchList;

  /**
   * Builds every adapter and statement up front but runs no SQL; the query strings are compiled
   * only when a statement is first acquired, so a malformed query would surface on first use
   * rather than here.
   */
  public Dao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCodTable = new EntityInsertionAdapter<CodTable>(__db) {
      @Override
      public String createQuery() {
        // A table_id of 0 is turned into NULL by nullif before it reaches the column, so SQLite
        // picks the id itself when table_id is the integer primary key. Any other value is stored
        // exactly as given. OR REPLACE deletes the row a key clash hits and writes the new one.
        return "INSERT OR REPLACE INTO `cod_table`(`table_id`,`Total`,`Type`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CodTable value) {
        // Position 1 is table_id. Because the field is bound without a null check, it always
        // carries a number, and the nullif in the query is the only way to let SQLite choose the
        // id. For example, a CodTable with table_id 0, Total 250 and a null Type binds (0, 250,
        // NULL), and nullif turns the first value into NULL.
        stmt.bindLong(1, value.getTable_id());
        // bindLong takes a primitive long, so a null Total is bound with bindNull instead of being
        // unboxed, which would throw a NullPointerException. The same guard appears before every
        // nullable value below.
        if (value.getColTotal() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getColTotal());
        }
        if (value.getColType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getColType());
        }
      }
    };
    // Same three columns and binding steps as the cod adapter, aimed at cc_table.
    this.__insertionAdapterOfCcTable = new EntityInsertionAdapter<CcTable>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `cc_table`(`table_id`,`Total`,`Type`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CcTable value) {
        stmt.bindLong(1, value.getTable_id());
        if (value.getColTotal() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getColTotal());
        }
        if (value.getColType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getColType());
        }
      }
    };
    // Adds a fourth column, Free, to the cod layout; Free is a nullable number bound the same way
    // as Total.
    this.__insertionAdapterOfCargoTable = new EntityInsertionAdapter<CargoTable>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `cargo_table`(`table_id`,`Total`,`Type`,`Free`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CargoTable value) {
        stmt.bindLong(1, value.getTable_id());
        if (value.getColTotal() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getColTotal());
        }
        if (value.getColType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getColType());
        }
        if (value.getColFree() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getColFree());
        }
      }
    };
    // Like cargo, but the fourth column, Status, is text bound with bindString.
    this.__insertionAdapterOfSpecialTable = new EntityInsertionAdapter<SpecialTable>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `special_table`(`table_id`,`Total`,`Type`,`Status`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SpecialTable value) {
        stmt.bindLong(1, value.getTable_id());
        if (value.getColTotal() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getColTotal());
        }
        if (value.getColType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getColType());
        }
        if (value.getColStatus() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getColStatus());
        }
      }
    };
    // All five value columns are nullable doubles bound with bindDouble; a null getter result
    // becomes SQL NULL rather than 0.0.
    this.__insertionAdapterOfUsdTable = new EntityInsertionAdapter<UsdTable>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `usd_table`(`table_id`,`Sar`,`Aed`,`Qar`,`Kwd`,`Bhd`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UsdTable value) {
        stmt.bindLong(1, value.getTable_id());
        if (value.getSar() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindDouble(2, value.getSar());
        }
        if (value.getAed() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.getAed());
        }
        if (value.getQar() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getQar());
        }
        // getKw feeds the Kwd column at position 5; the getter and column names differ, so a
        // rename must update both sides.
        if (value.getKw() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getKw());
        }
        if (value.getBhd() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.getBhd());
        }
      }
    };
    // Eight nullable text columns follow table_id; each getter is bound to the position matching
    // its place in the column list.
    this.__insertionAdapterOfCreditTable = new EntityInsertionAdapter<CreditTable>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `credit_table`(`table_id`,`EarnCreditEn`,`EarnCreditAr`,`ShoppingCreditEn`,`ShoppingCreditAr`,`ShoppingCreditInfoEn`,`ShoppingCreditInfoAr`,`ShoppingCreditEarningInfoEn`,`ShoppingCreditEarningInfoAr`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CreditTable value) {
        stmt.bindLong(1, value.getTable_id());
        if (value.getColEarnCreditEn() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getColEarnCreditEn());
        }
        if (value.getColEarnCreditAr() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getColEarnCreditAr());
        }
        if (value.getColShoppingCreditEn() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getColShoppingCreditEn());
        }
        if (value.getColShoppingCreditAr() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getColShoppingCreditAr());
        }
        if (value.getColShoppingCreditInfoEn() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getColShoppingCreditInfoEn());
        }
        if (value.getColShoppingCreditInfoAr() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getColShoppingCreditInfoAr());
        }
        if (value.getColShoppingCreditEarningInfoEn() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getColShoppingCreditEarningInfoEn());
        }
        if (value.getColShoppingCreditEarningInfoAr() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getColShoppingCreditEarningInfoAr());
        }
      }
    };
    this.__insertionAdapterOfCountryTable = new EntityInsertionAdapter<CountryTable>(__db) {
      @Override
      public String createQuery() {
        // Unlike the other inserts, there is no nullif here. A table_id of 0 is stored as 0, and
        // only a null table_id leaves the choice to SQLite. Of two rows sent with the same table_id,
        // the later replaces the earlier if that column is a key.
        return "INSERT OR REPLACE INTO `country_table`(`table_id`,`countryId`,`countryCode2`,`countryCode3`,`currencyId`,`currencyCode`,`currencyRatesManual`,`currencyRatesCurrent`,`currencyRatesDefault`,`areaCode`,`codPaymentActive`,`paymentMessageStatus`,`codPaymentMessageEn`,`codPaymentMessageAr`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CountryTable value) {
        // table_id is a nullable object here, unlike the other adapters, so a null value is bound
        // as NULL.
        if (value.getTable_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getTable_id());
        }
        if (value.getColCountryId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getColCountryId());
        }
        // getColCountyCode2 and getColCountyCode3 feed the countryCode2 and countryCode3 columns;
        // the reader in getAllCountry maps them back through setters of the same spelling.
        if (value.getColCountyCode2() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getColCountyCode2());
        }
        if (value.getColCountyCode3() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getColCountyCode3());
        }
        if (value.getColCurrencyId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getColCurrencyId());
        }
        if (value.getColCurrencyCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getColCurrencyCode());
        }
        // The manual and current rates are doubles, while currencyRatesDefault at position 9 is
        // bound as a string; readers must use the matching cursor getter for each.
        if (value.getColRatesManual() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.getColRatesManual());
        }
        if (value.getColRatesCurrent() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.getColRatesCurrent());
        }
        if (value.getColRatesDefault() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getColRatesDefault());
        }
        if (value.getColAreaCode() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getColAreaCode());
        }
        if (value.getColCodPaymentActive() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getColCodPaymentActive());
        }
        if (value.getColPaymentMessageStatus() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getColPaymentMessageStatus());
        }
        if (value.getColPaymentMessageEn() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getColPaymentMessageEn());
        }
        if (value.getColPaymentMessageAr() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getColPaymentMessageAr());
        }
      }
    };
    // The shopping bag rows have no table_id; productId is the first bound column, and the twelve
    // values follow the column order of the query exactly.
    this.__insertionAdapterOfShoppingBagTable = new EntityInsertionAdapter<ShoppingBagTable>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `shoppingbag_table`(`productId`,`productName`,`productBrand`,`productImage`,`productSelectedSize`,`productSizeId`,`productQuantity`,`productPrice`,`productDiscount`,`productSize`,`productStock`,`productTsoftId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShoppingBagTable value) {
        if (value.getProductId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getProductId());
        }
        if (value.getProductName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProductName());
        }
        if (value.getProductBrand() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getProductBrand());
        }
        if (value.getProductImage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getProductImage());
        }
        if (value.getSelectedSize() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSelectedSize());
        }
        if (value.getProductSizeId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getProductSizeId());
        }
        // Quantity, price, discount, stock and productTsoftId are bound as longs, each one guarded
        // so that null becomes SQL NULL instead of 0.
        if (value.getProductQuantity() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getProductQuantity());
        }
        if (value.getProductPrice() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getProductPrice());
        }
        if (value.getProductDiscount() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getProductDiscount());
        }
        if (value.getProductSize() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getProductSize());
        }
        if (value.getProductStock() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getProductStock());
        }
        if (value.getProductTsoftId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getProductTsoftId());
        }
      }
    };
    // Binds table_id through nullif like the cod family, plus the search text in position 2.
    this.__insertionAdapterOfRecentSearchTable = new EntityInsertionAdapter<RecentSearchTable>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `recent_table`(`table_id`,`recentSearch`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentSearchTable value) {
        stmt.bindLong(1, value.getTable_id());
        if (value.getColRecentSearch() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getColRecentSearch());
        }
      }
    };
    // The clear-all statements take no parameters, so a reused cached statement carries no earlier
    // bindings that could change its effect.
    this.__preparedStmtOfDeleteCod = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cod_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteCc = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cc_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteCargo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cargo_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteSpecial = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM special_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteUsd = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM usd_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteCredit = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM credit_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteCountry = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM country_table";
        return _query;
      }
    };
    // Only rows matching both productId and productSizeId change. For example, quantity 3, id 17
    // and sizeId "M" set productQuantity to 3 on rows with productId 17 and size "M", and leave
    // other sizes of product 17 untouched.
    this.__preparedStmtOfUpdateShoppingBag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE shoppingbag_table SET productQuantity=? WHERE productId=? AND productSizeId=?";
        return _query;
      }
    };
    // Matches on productId alone, so every size of that product is removed at once.
    this.__preparedStmtOfDeleteShoppingBag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM shoppingbag_table WHERE productId=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllShoppingBag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM shoppingbag_table ";
        return _query;
      }
    };
    // Removes every row whose text equals the argument exactly, so duplicate entries of one search
    // are all deleted together.
    this.__preparedStmtOfDeleteSearch = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM recent_table WHERE recentSearch=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllSearchList = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM recent_table ";
        return _query;
      }
    };
  }

  /**
   * Runs the insert inside a transaction: if the insert throws, setTransactionSuccessful is
   * skipped and endTransaction rolls the write back.
   */
  @Override
  public void addCod(final CodTable table) {
    // Room throws here when called from inside a suspending transaction, where a blocking
    // transaction on this thread could deadlock the coroutine-based one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCodTable.insert(table);
      // Marks the transaction for commit; endTransaction commits only when this was reached,
      // otherwise it rolls back.
      __db.setTransactionSuccessful();
    } finally {
      // Sits in finally so the transaction is always closed, whether the insert succeeded or
      // threw.
      __db.endTransaction();
    }
  }

  /**
   * Same transaction steps as addCod, writing one row to cc_table.
   */
  @Override
  public void addCc(final CcTable table) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCcTable.insert(table);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same transaction steps as addCod, writing one row to cargo_table.
   */
  @Override
  public void addCargo(final CargoTable table) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCargoTable.insert(table);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same transaction steps as addCod, writing one row to special_table.
   */
  @Override
  public void addSpecial(final SpecialTable table) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSpecialTable.insert(table);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same transaction steps as addCod, writing one row to usd_table.
   */
  @Override
  public void addUsd(final UsdTable table) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUsdTable.insert(table);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same transaction steps as addCod, writing one row to credit_table.
   */
  @Override
  public void addCreditContents(final CreditTable table) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCreditTable.insert(table);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts the whole list in one transaction, so it is all or nothing. For three countries where
   * the second fails, the first is rolled back too. An empty list inserts nothing and commits an
   * empty transaction.
   */
  @Override
  public void addCountry(final List<CountryTable> countryTable) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCountryTable.insert(countryTable);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same transaction steps as addCod, writing one row to shoppingbag_table.
   */
  @Override
  public void addShoppingBag(final ShoppingBagTable shoppingBagTable) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfShoppingBagTable.insert(shoppingBagTable);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same transaction steps as addCod, writing one row to recent_table.
   */
  @Override
  public void addSearchList(final RecentSearchTable search) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecentSearchTable.insert(search);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empties cod_table. The statement is acquired before the transaction opens and released only
   * after it ends, so no other caller can rebind it while it runs.
   */
  @Override
  public void deleteCod() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCod.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of deleted rows, which this method discards; an already empty table
      // simply deletes zero rows.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returns the statement to the cache. Without this, the cache stays marked as in use, and
      // every later acquire would compile a fresh statement.
      __preparedStmtOfDeleteCod.release(_stmt);
    }
  }

  /**
   * Empties cc_table with the same acquire, transaction and release order as deleteCod.
   */
  @Override
  public void deleteCc() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCc.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteCc.release(_stmt);
    }
  }

  /**
   * Empties cargo_table with the same acquire, transaction and release order as deleteCod.
   */
  @Override
  public void deleteCargo() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCargo.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteCargo.release(_stmt);
    }
  }

  /**
   * Empties special_table with the same acquire, transaction and release order as deleteCod.
   */
  @Override
  public void deleteSpecial() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSpecial.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSpecial.release(_stmt);
    }
  }

  /**
   * Empties usd_table with the same acquire, transaction and release order as deleteCod.
   */
  @Override
  public void deleteUsd() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUsd.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteUsd.release(_stmt);
    }
  }

  /**
   * Empties credit_table with the same acquire, transaction and release order as deleteCod.
   */
  @Override
  public void deleteCredit() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCredit.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteCredit.release(_stmt);
    }
  }

  /**
   * Empties country_table with the same acquire, transaction and release order as deleteCod.
   */
  @Override
  public void deleteCountry() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCountry.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteCountry.release(_stmt);
    }
  }

  /**
   * Binds all three parameters before opening the transaction, then runs the update. A call
   * matching no row changes nothing and raises no error.
   */
  @Override
  public void updateShoppingBag(final int quantity, final int id, final String sizeId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateShoppingBag.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, quantity);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    _argIndex = 3;
    // A null sizeId is bound as NULL, and in SQL productSizeId=NULL is never true, so such a call
    // updates no row.
    if (sizeId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sizeId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateShoppingBag.release(_stmt);
    }
  }

  /**
   * The id arrives as a String and is bound as text against productId. A null id binds NULL, which
   * matches no row, so nothing is deleted.
   */
  @Override
  public void deleteShoppingBag(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteShoppingBag.acquire();
    int _argIndex = 1;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteShoppingBag.release(_stmt);
    }
  }

  /**
   * Removes every shopping bag row in one statement and one transaction, with the same acquire and
   * release order as deleteCod.
   */
  @Override
  public void deleteAllShoppingBag() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllShoppingBag.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllShoppingBag.release(_stmt);
    }
  }

  /**
   * Binds the search text, then deletes inside a transaction. A null argument binds NULL and
   * matches no row.
   */
  @Override
  public void deleteSearch(final String searchItem) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSearch.acquire();
    int _argIndex = 1;
    if (searchItem == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, searchItem);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSearch.release(_stmt);
    }
  }

  /**
   * Empties recent_table, with the same acquire, transaction and release order as deleteCod.
   */
  @Override
  public void deleteAllSearchList() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSearchList.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllSearchList.release(_stmt);
    }
  }

  /**
   * Reads every cod_table row into a new list; an empty table yields an empty list, never null.
   * Reads open no transaction.
   */
  @Override
  public List<CodTable> getCod() {
    final String _sql = "SELECT*FROM cod_table";
    // Takes a pooled query object sized for zero arguments; it goes back to the pool in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query on the shared database and returns a cursor positioned before the first row,
    // so the loop's first moveToNext lands on row one.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column positions are resolved once, before the loop; a missing column throws here, before
      // any entity is built.
      final int _cursorIndexOfTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "table_id");
      final int _cursorIndexOfColTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "Total");
      final int _cursorIndexOfColType = CursorUtil.getColumnIndexOrThrow(_cursor, "Type");
      // Presizes the list to the row count so adding the rows never grows it.
      final List<CodTable> _result = new ArrayList<CodTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CodTable _item;
        _item = new CodTable();
        // table_id is read as a long with no null check; a NULL there would arrive as 0.
        _item.setTable_id(_cursor.getLong(_cursorIndexOfTableId));
        final Integer _tmpColTotal;
        // getInt returns 0 for NULL, so the null check is what keeps a missing Total distinct from
        // a stored 0. A row with Total NULL yields colTotal null, not 0.
        if (_cursor.isNull(_cursorIndexOfColTotal)) {
          _tmpColTotal = null;
        } else {
          _tmpColTotal = _cursor.getInt(_cursorIndexOfColTotal);
        }
        _item.setColTotal(_tmpColTotal);
        // Text columns need no null check, since getString already returns null for a NULL cell.
        _item.setColType(_cursor.getString(_cursorIndexOfColType));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen in finally, so both are freed even when
      // a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same read steps as getCod for cc_table, except that table_id is read with getInt.
   */
  @Override
  public List<CcTable> getCc() {
    final String _sql = "SELECT*FROM cc_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "table_id");
      final int _cursorIndexOfColTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "Total");
      final int _cursorIndexOfColType = CursorUtil.getColumnIndexOrThrow(_cursor, "Type");
      final List<CcTable> _result = new ArrayList<CcTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CcTable _item;
        _item = new CcTable();
        _item.setTable_id(_cursor.getInt(_cursorIndexOfTableId));
        final Integer _tmpColTotal;
        if (_cursor.isNull(_cursorIndexOfColTotal)) {
          _tmpColTotal = null;
        } else {
          _tmpColTotal = _cursor.getInt(_cursorIndexOfColTotal);
        }
        _item.setColTotal(_tmpColTotal);
        _item.setColType(_cursor.getString(_cursorIndexOfColType));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same read steps as getCod for cargo_table, adding Free, which is null-checked like Total.
   */
  @Override
  public List<CargoTable> getCargo() {
    final String _sql = "SELECT*FROM cargo_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "table_id");
      final int _cursorIndexOfColTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "Total");
      final int _cursorIndexOfColType = CursorUtil.getColumnIndexOrThrow(_cursor, "Type");
      final int _cursorIndexOfColFree = CursorUtil.getColumnIndexOrThrow(_cursor, "Free");
      final List<CargoTable> _result = new ArrayList<CargoTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CargoTable _item;
        _item = new CargoTable();
        _item.setTable_id(_cursor.getInt(_cursorIndexOfTableId));
        final Integer _tmpColTotal;
        if (_cursor.isNull(_cursorIndexOfColTotal)) {
          _tmpColTotal = null;
        } else {
          _tmpColTotal = _cursor.getInt(_cursorIndexOfColTotal);
        }
        _item.setColTotal(_tmpColTotal);
        _item.setColType(_cursor.getString(_cursorIndexOfColType));
        final Integer _tmpColFree;
        if (_cursor.isNull(_cursorIndexOfColFree)) {
          _tmpColFree = null;
        } else {
          _tmpColFree = _cursor.getInt(_cursorIndexOfColFree);
        }
        _item.setColFree(_tmpColFree);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same read steps as getCc for special_table, with Status read as text.
   */
  @Override
  public List<SpecialTable> getSpecial() {
    final String _sql = "SELECT * FROM special_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "table_id");
      final int _cursorIndexOfColTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "Total");
      final int _cursorIndexOfColType = CursorUtil.getColumnIndexOrThrow(_cursor, "Type");
      final int _cursorIndexOfColStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "Status");
      final List<SpecialTable> _result = new ArrayList<SpecialTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SpecialTable _item;
        _item = new SpecialTable();
        _item.setTable_id(_cursor.getInt(_cursorIndexOfTableId));
        final Integer _tmpColTotal;
        if (_cursor.isNull(_cursorIndexOfColTotal)) {
          _tmpColTotal = null;
        } else {
          _tmpColTotal = _cursor.getInt(_cursorIndexOfColTotal);
        }
        _item.setColTotal(_tmpColTotal);
        _item.setColType(_cursor.getString(_cursorIndexOfColType));
        _item.setColStatus(_cursor.getString(_cursorIndexOfColStatus));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads usd_table; each of the five rate columns is null-checked, so NULL becomes a null Double
   * rather than 0.0.
   */
  @Override
  public List<UsdTable> getUsd() {
    final String _sql = "SELECT*FROM usd_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "table_id");
      final int _cursorIndexOfSar = CursorUtil.getColumnIndexOrThrow(_cursor, "Sar");
      final int _cursorIndexOfAed = CursorUtil.getColumnIndexOrThrow(_cursor, "Aed");
      final int _cursorIndexOfQar = CursorUtil.getColumnIndexOrThrow(_cursor, "Qar");
      // The Kwd column is read into the Kw field, mirroring the bind in the usd adapter.
      final int _cursorIndexOfKw = CursorUtil.getColumnIndexOrThrow(_cursor, "Kwd");
      final int _cursorIndexOfBhd = CursorUtil.getColumnIndexOrThrow(_cursor, "Bhd");
      final List<UsdTable> _result = new ArrayList<UsdTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UsdTable _item;
        _item = new UsdTable();
        _item.setTable_id(_cursor.getInt(_cursorIndexOfTableId));
        final Double _tmpSar;
        if (_cursor.isNull(_cursorIndexOfSar)) {
          _tmpSar = null;
        } else {
          _tmpSar = _cursor.getDouble(_cursorIndexOfSar);
        }
        _item.setSar(_tmpSar);
        final Double _tmpAed;
        if (_cursor.isNull(_cursorIndexOfAed)) {
          _tmpAed = null;
        } else {
          _tmpAed = _cursor.getDouble(_cursorIndexOfAed);
        }
        _item.setAed(_tmpAed);
        final Double _tmpQar;
        if (_cursor.isNull(_cursorIndexOfQar)) {
          _tmpQar = null;
        } else {
          _tmpQar = _cursor.getDouble(_cursorIndexOfQar);
        }
        _item.setQar(_tmpQar);
        final Double _tmpKw;
        if (_cursor.isNull(_cursorIndexOfKw)) {
          _tmpKw = null;
        } else {
          _tmpKw = _cursor.getDouble(_cursorIndexOfKw);
        }
        _item.setKw(_tmpKw);
        final Double _tmpBhd;
        if (_cursor.isNull(_cursorIndexOfBhd)) {
          _tmpBhd = null;
        } else {
          _tmpBhd = _cursor.getDouble(_cursorIndexOfBhd);
        }
        _item.setBhd(_tmpBhd);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads every country row. Unlike the other readers, table_id is null-checked, matching the
   * nullable table_id the country adapter binds.
   */
  @Override
  public List<CountryTable> getAllCountry() {
    final String _sql = "SELECT *FROM country_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "table_id");
      final int _cursorIndexOfColCountryId = CursorUtil.getColumnIndexOrThrow(_cursor, "countryId");
      final int _cursorIndexOfColCountyCode2 = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode2");
      final int _cursorIndexOfColCountyCode3 = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode3");
      final int _cursorIndexOfColCurrencyId = CursorUtil.getColumnIndexOrThrow(_cursor, "currencyId");
      final int _cursorIndexOfColCurrencyCode = CursorUtil.getColumnIndexOrThrow(_cursor, "currencyCode");
      final int _cursorIndexOfColRatesManual = CursorUtil.getColumnIndexOrThrow(_cursor, "currencyRatesManual");
      final int _cursorIndexOfColRatesCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "currencyRatesCurrent");
      final int _cursorIndexOfColRatesDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "currencyRatesDefault");
      final int _cursorIndexOfColAreaCode = CursorUtil.getColumnIndexOrThrow(_cursor, "areaCode");
      final int _cursorIndexOfColCodPaymentActive = CursorUtil.getColumnIndexOrThrow(_cursor, "codPaymentActive");
      final int _cursorIndexOfColPaymentMessageStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentMessageStatus");
      final int _cursorIndexOfColPaymentMessageEn = CursorUtil.getColumnIndexOrThrow(_cursor, "codPaymentMessageEn");
      final int _cursorIndexOfColPaymentMessageAr = CursorUtil.getColumnIndexOrThrow(_cursor, "codPaymentMessageAr");
      final List<CountryTable> _result = new ArrayList<CountryTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CountryTable _item;
        _item = new CountryTable();
        final Integer _tmpTable_id;
        if (_cursor.isNull(_cursorIndexOfTableId)) {
          _tmpTable_id = null;
        } else {
          _tmpTable_id = _cursor.getInt(_cursorIndexOfTableId);
        }
        _item.setTable_id(_tmpTable_id);
        final Integer _tmpColCountryId;
        if (_cursor.isNull(_cursorIndexOfColCountryId)) {
          _tmpColCountryId = null;
        } else {
          _tmpColCountryId = _cursor.getInt(_cursorIndexOfColCountryId);
        }
        _item.setColCountryId(_tmpColCountryId);
        _item.setColCountyCode2(_cursor.getString(_cursorIndexOfColCountyCode2));
        _item.setColCountyCode3(_cursor.getString(_cursorIndexOfColCountyCode3));
        final Integer _tmpColCurrencyId;
        if (_cursor.isNull(_cursorIndexOfColCurrencyId)) {
          _tmpColCurrencyId = null;
        } else {
          _tmpColCurrencyId = _cursor.getInt(_cursorIndexOfColCurrencyId);
        }
        _item.setColCurrencyId(_tmpColCurrencyId);
        _item.setColCurrencyCode(_cursor.getString(_cursorIndexOfColCurrencyCode));
        final Double _tmpColRatesManual;
        if (_cursor.isNull(_cursorIndexOfColRatesManual)) {
          _tmpColRatesManual = null;
        } else {
          _tmpColRatesManual = _cursor.getDouble(_cursorIndexOfColRatesManual);
        }
        _item.setColRatesManual(_tmpColRatesManual);
        final Double _tmpColRatesCurrent;
        if (_cursor.isNull(_cursorIndexOfColRatesCurrent)) {
          _tmpColRatesCurrent = null;
        } else {
          _tmpColRatesCurrent = _cursor.getDouble(_cursorIndexOfColRatesCurrent);
        }
        _item.setColRatesCurrent(_tmpColRatesCurrent);
        // currencyRatesDefault is read as a string, matching how the adapter binds it, while the
        // two rates above are doubles.
        _item.setColRatesDefault(_cursor.getString(_cursorIndexOfColRatesDefault));
        _item.setColAreaCode(_cursor.getString(_cursorIndexOfColAreaCode));
        _item.setColCodPaymentActive(_cursor.getString(_cursorIndexOfColCodPaymentActive));
        _item.setColPaymentMessageStatus(_cursor.getString(_cursorIndexOfColPaymentMessageStatus));
        _item.setColPaymentMessageEn(_cursor.getString(_cursorIndexOfColPaymentMessageEn));
        _item.setColPaymentMessageAr(_cursor.getString(_cursorIndexOfColPaymentMessageAr));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads every shopping bag row. Each value is first collected into a local, then all twelve are
   * passed to the constructor instead of to setters.
   */
  @Override
  public List<ShoppingBagTable> getAllData() {
    final String _sql = "SELECT *FROM shoppingbag_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
      final int _cursorIndexOfProductBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "productBrand");
      final int _cursorIndexOfProductImage = CursorUtil.getColumnIndexOrThrow(_cursor, "productImage");
      final int _cursorIndexOfSelectedSize = CursorUtil.getColumnIndexOrThrow(_cursor, "productSelectedSize");
      final int _cursorIndexOfProductSizeId = CursorUtil.getColumnIndexOrThrow(_cursor, "productSizeId");
      final int _cursorIndexOfProductQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "productQuantity");
      final int _cursorIndexOfProductPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "productPrice");
      final int _cursorIndexOfProductDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "productDiscount");
      final int _cursorIndexOfProductSize = CursorUtil.getColumnIndexOrThrow(_cursor, "productSize");
      final int _cursorIndexOfProductStock = CursorUtil.getColumnIndexOrThrow(_cursor, "productStock");
      final int _cursorIndexOfProductTsoftId = CursorUtil.getColumnIndexOrThrow(_cursor, "productTsoftId");
      final List<ShoppingBagTable> _result = new ArrayList<ShoppingBagTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ShoppingBagTable _item;
        final Integer _tmpProductId;
        if (_cursor.isNull(_cursorIndexOfProductId)) {
          _tmpProductId = null;
        } else {
          _tmpProductId = _cursor.getInt(_cursorIndexOfProductId);
        }
        final String _tmpProductName;
        _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
        final String _tmpProductBrand;
        _tmpProductBrand = _cursor.getString(_cursorIndexOfProductBrand);
        final String _tmpProductImage;
        _tmpProductImage = _cursor.getString(_cursorIndexOfProductImage);
        final String _tmpSelectedSize;
        _tmpSelectedSize = _cursor.getString(_cursorIndexOfSelectedSize);
        final String _tmpProductSizeId;
        _tmpProductSizeId = _cursor.getString(_cursorIndexOfProductSizeId);
        final Integer _tmpProductQuantity;
        if (_cursor.isNull(_cursorIndexOfProductQuantity)) {
          _tmpProductQuantity = null;
        } else {
          _tmpProductQuantity = _cursor.getInt(_cursorIndexOfProductQuantity);
        }
        final Integer _tmpProductPrice;
        if (_cursor.isNull(_cursorIndexOfProductPrice)) {
          _tmpProductPrice = null;
        } else {
          _tmpProductPrice = _cursor.getInt(_cursorIndexOfProductPrice);
        }
        final Integer _tmpProductDiscount;
        if (_cursor.isNull(_cursorIndexOfProductDiscount)) {
          _tmpProductDiscount = null;
        } else {
          _tmpProductDiscount = _cursor.getInt(_cursorIndexOfProductDiscount);
        }
        final String _tmpProductSize;
        _tmpProductSize = _cursor.getString(_cursorIndexOfProductSize);
        final Integer _tmpProductStock;
        if (_cursor.isNull(_cursorIndexOfProductStock)) {
          _tmpProductStock = null;
        } else {
          _tmpProductStock = _cursor.getInt(_cursorIndexOfProductStock);
        }
        final Integer _tmpProductTsoftId;
        if (_cursor.isNull(_cursorIndexOfProductTsoftId)) {
          _tmpProductTsoftId = null;
        } else {
          _tmpProductTsoftId = _cursor.getInt(_cursorIndexOfProductTsoftId);
        }
        // Argument order must match the constructor's parameter order; swapping two same-typed
        // values, such as price and discount, would compile and still store the wrong data.
        _item = new ShoppingBagTable(_tmpProductId,_tmpProductName,_tmpProductBrand,_tmpProductImage,_tmpSelectedSize,_tmpProductSizeId,_tmpProductQuantity,_tmpProductPrice,_tmpProductDiscount,_tmpProductSize,_tmpProductStock,_tmpProductTsoftId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads every recent search row; table_id is read with getInt and no null check, so a NULL id
   * would arrive as 0.
   */
  @Override
  public List<RecentSearchTable> getAllSearchData() {
    final String _sql = "SELECT * FROM recent_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "table_id");
      final int _cursorIndexOfColRecentSearch = CursorUtil.getColumnIndexOrThrow(_cursor, "recentSearch");
      final List<RecentSearchTable> _result = new ArrayList<RecentSearchTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecentSearchTable _item;
        _item = new RecentSearchTable();
        _item.setTable_id(_cursor.getInt(_cursorIndexOfTableId));
        _item.setColRecentSearch(_cursor.getString(_cursorIndexOfColRecentSearch));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns at most one CreditTable, built from the first row the cursor yields; the query has no
   * ORDER BY, so with several rows SQL does not fix which one comes first.
   */
  @Override
  public CreditTable getCreditInfo() {
    final String _sql = "SELECT * FROM credit_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "table_id");
      final int _cursorIndexOfColEarnCreditEn = CursorUtil.getColumnIndexOrThrow(_cursor, "EarnCreditEn");
      final int _cursorIndexOfColEarnCreditAr = CursorUtil.getColumnIndexOrThrow(_cursor, "EarnCreditAr");
      final int _cursorIndexOfColShoppingCreditEn = CursorUtil.getColumnIndexOrThrow(_cursor, "ShoppingCreditEn");
      final int _cursorIndexOfColShoppingCreditAr = CursorUtil.getColumnIndexOrThrow(_cursor, "ShoppingCreditAr");
      final int _cursorIndexOfColShoppingCreditInfoEn = CursorUtil.getColumnIndexOrThrow(_cursor, "ShoppingCreditInfoEn");
      final int _cursorIndexOfColShoppingCreditInfoAr = CursorUtil.getColumnIndexOrThrow(_cursor, "ShoppingCreditInfoAr");
      final int _cursorIndexOfColShoppingCreditEarningInfoEn = CursorUtil.getColumnIndexOrThrow(_cursor, "ShoppingCreditEarningInfoEn");
      final int _cursorIndexOfColShoppingCreditEarningInfoAr = CursorUtil.getColumnIndexOrThrow(_cursor, "ShoppingCreditEarningInfoAr");
      final CreditTable _result;
      // moveToFirst is false on an empty table, which sends control to the null branch.
      if(_cursor.moveToFirst()) {
        _result = new CreditTable();
        _result.setTable_id(_cursor.getInt(_cursorIndexOfTableId));
        _result.setColEarnCreditEn(_cursor.getString(_cursorIndexOfColEarnCreditEn));
        _result.setColEarnCreditAr(_cursor.getString(_cursorIndexOfColEarnCreditAr));
        _result.setColShoppingCreditEn(_cursor.getString(_cursorIndexOfColShoppingCreditEn));
        _result.setColShoppingCreditAr(_cursor.getString(_cursorIndexOfColShoppingCreditAr));
        _result.setColShoppingCreditInfoEn(_cursor.getString(_cursorIndexOfColShoppingCreditInfoEn));
        _result.setColShoppingCreditInfoAr(_cursor.getString(_cursorIndexOfColShoppingCreditInfoAr));
        _result.setColShoppingCreditEarningInfoEn(_cursor.getString(_cursorIndexOfColShoppingCreditEarningInfoEn));
        _result.setColShoppingCreditEarningInfoAr(_cursor.getString(_cursorIndexOfColShoppingCreditEarningInfoAr));
      } else {
        // An empty credit_table makes this method return null, so callers must check the result
        // before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
