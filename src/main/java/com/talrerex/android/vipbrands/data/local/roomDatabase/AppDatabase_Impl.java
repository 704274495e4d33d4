/*
 * Defines and manages the SQLite schema behind AppDatabase using Room. An open helper's delegate
 * creates ten entity tables plus Room's master table, drops those ten tables for a destructive
 * reset, and checks every table's live shape after a migration. It also hands create and open
 * events to registered callbacks. The invalidation tracker watches the same ten tables.
 * clearAllTables empties them in one transaction, then checkpoints and vacuums the file. appDao
 * lazily builds a single Dao_Impl that all callers share. Any change to a table here must also
 * change the matching DDL, the validation block and the identity hashes, or opening the database
 * will fail.
 */
package com.talrerex.android.vipbrands.data.local.roomDatabase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Read without a lock on appDao's fast path. volatile makes a Dao_Impl published by one thread
   * fully visible to the others under the double-checked locking below.
   */
  private volatile Dao _dao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1. RoomOpenHelper compares it with the file's stored version to choose a
    // create or a migration. The first hash passed after the delegate must equal the value written
    // into room_master_table below, or the open fails with a schema mismatch.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every table keyed by table_id uses AUTOINCREMENT. SQLite therefore never reuses a rowid,
        // even after deletes or clearAllTables. An insert with a null table_id gets the next
        // number above the highest ever issued.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cargo_table` (`table_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `Total` INTEGER, `Type` TEXT, `Free` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cc_table` (`table_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `Total` INTEGER, `Type` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cod_table` (`table_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `Total` INTEGER, `Type` TEXT)");
        // Unlike the other table_id keys, this one omits NOT NULL. validateMigration mirrors that
        // with notNull false, so the two spots must change together.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `country_table` (`table_id` INTEGER PRIMARY KEY AUTOINCREMENT, `countryId` INTEGER, `countryCode2` TEXT, `countryCode3` TEXT, `currencyId` INTEGER, `currencyCode` TEXT, `currencyRatesManual` REAL, `currencyRatesCurrent` REAL, `currencyRatesDefault` TEXT, `areaCode` TEXT, `codPaymentActive` TEXT, `paymentMessageStatus` TEXT, `codPaymentMessageEn` TEXT, `codPaymentMessageAr` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `credit_table` (`table_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `EarnCreditEn` TEXT, `EarnCreditAr` TEXT, `ShoppingCreditEn` TEXT, `ShoppingCreditAr` TEXT, `ShoppingCreditInfoEn` TEXT, `ShoppingCreditInfoAr` TEXT, `ShoppingCreditEarningInfoEn` TEXT, `ShoppingCreditEarningInfoAr` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recent_table` (`table_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `recentSearch` TEXT)");
        // Keyed by productId itself, with no AUTOINCREMENT and no NOT NULL. Inserting a second row
        // with the same productId collides with the existing row, so one bag row exists per
        // product id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `shoppingbag_table` (`productId` INTEGER, `productName` TEXT, `productBrand` TEXT, `productImage` TEXT, `productSelectedSize` TEXT, `productSizeId` TEXT, `productQuantity` INTEGER, `productPrice` INTEGER, `productDiscount` INTEGER, `productSize` TEXT, `productStock` INTEGER, `productTsoftId` INTEGER, PRIMARY KEY(`productId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `special_table` (`table_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `Total` INTEGER, `Type` TEXT, `Status` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `url_table` (`table_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `categoryUrl` TEXT, `flagUrl` TEXT, `productUrl` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `usd_table` (`table_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `Sar` REAL, `Aed` REAL, `Qar` REAL, `Kwd` REAL, `Bhd` REAL)");
        // Room's bookkeeping table. It holds a single row whose hash RoomOpenHelper reads on every
        // open to detect a schema that differs from this code.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one row, even if createAllTables runs
        // more than once.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '564c73b59157f97b093e222af8a8e00a')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `cargo_table`");
        _db.execSQL("DROP TABLE IF EXISTS `cc_table`");
        _db.execSQL("DROP TABLE IF EXISTS `cod_table`");
        _db.execSQL("DROP TABLE IF EXISTS `country_table`");
        _db.execSQL("DROP TABLE IF EXISTS `credit_table`");
        _db.execSQL("DROP TABLE IF EXISTS `recent_table`");
        _db.execSQL("DROP TABLE IF EXISTS `shoppingbag_table`");
        _db.execSQL("DROP TABLE IF EXISTS `special_table`");
        _db.execSQL("DROP TABLE IF EXISTS `url_table`");
        _db.execSQL("DROP TABLE IF EXISTS `usd_table`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Must come before the callbacks, so code that reaches the database through this
        // RoomDatabase inside onOpen sees the live handle.
        mDatabase = _db;
        // Sets up change tracking on this connection before user callbacks run, so writes made
        // from onOpen are already observed.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Column arguments are name, type affinity, notNull and primary key position. Here
        // table_id is notNull true at key position 1, while Total is nullable at position 0,
        // meaning it is not part of the key. The map capacity equals the column count, four.
        final HashMap<String, TableInfo.Column> _columnsCargoTable = new HashMap<String, TableInfo.Column>(4);
        _columnsCargoTable.put("table_id", new TableInfo.Column("table_id", "INTEGER", true, 1));
        _columnsCargoTable.put("Total", new TableInfo.Column("Total", "INTEGER", false, 0));
        _columnsCargoTable.put("Type", new TableInfo.Column("Type", "TEXT", false, 0));
        _columnsCargoTable.put("Free", new TableInfo.Column("Free", "INTEGER", false, 0));
        // Empty sets mean the table must have no foreign keys and no indices. An index added by a
        // migration would make the comparison below fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCargoTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCargoTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCargoTable = new TableInfo("cargo_table", _columnsCargoTable, _foreignKeysCargoTable, _indicesCargoTable);
        // Reads the table's actual columns, keys and indices. A table missing from the file comes
        // back with no columns and so never matches.
        final TableInfo _existingCargoTable = TableInfo.read(_db, "cargo_table");
        // Equality covers the table name, every column's type, nullability and key position,
        // foreign keys and indices. A migration that adds an extra column also fails here.
        if (!_infoCargoTable.equals(_existingCargoTable)) {
          throw new IllegalStateException("Migration didn't properly handle cargo_table(com.talrerex.android.vipbrands.data.local.roomDatabase.model.CargoTable).\n"
                  + " Expected:\n" + _infoCargoTable + "\n"
                  + " Found:\n" + _existingCargoTable);
        }
        final HashMap<String, TableInfo.Column> _columnsCcTable = new HashMap<String, TableInfo.Column>(3);
        _columnsCcTable.put("table_id", new TableInfo.Column("table_id", "INTEGER", true, 1));
        _columnsCcTable.put("Total", new TableInfo.Column("Total", "INTEGER", false, 0));
        _columnsCcTable.put("Type", new TableInfo.Column("Type", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCcTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCcTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCcTable = new TableInfo("cc_table", _columnsCcTable, _foreignKeysCcTable, _indicesCcTable);
        final TableInfo _existingCcTable = TableInfo.read(_db, "cc_table");
        if (!_infoCcTable.equals(_existingCcTable)) {
          throw new IllegalStateException("Migration didn't properly handle cc_table(com.talrerex.android.vipbrands.data.local.roomDatabase.model.CcTable).\n"
                  + " Expected:\n" + _infoCcTable + "\n"
                  + " Found:\n" + _existingCcTable);
        }
        final HashMap<String, TableInfo.Column> _columnsCodTable = new HashMap<String, TableInfo.Column>(3);
        _columnsCodTable.put("table_id", new TableInfo.Column("table_id", "INTEGER", true, 1));
        _columnsCodTable.put("Total", new TableInfo.Column("Total", "INTEGER", false, 0));
        _columnsCodTable.put("Type", new TableInfo.Column("Type", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCodTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCodTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCodTable = new TableInfo("cod_table", _columnsCodTable, _foreignKeysCodTable, _indicesCodTable);
        final TableInfo _existingCodTable = TableInfo.read(_db, "cod_table");
        if (!_infoCodTable.equals(_existingCodTable)) {
          throw new IllegalStateException("Migration didn't properly handle cod_table(com.talrerex.android.vipbrands.data.local.roomDatabase.model.CodTable).\n"
                  + " Expected:\n" + _infoCodTable + "\n"
                  + " Found:\n" + _existingCodTable);
        }
        final HashMap<String, TableInfo.Column> _columnsCountryTable = new HashMap<String, TableInfo.Column>(14);
        // notNull is false here because the DDL for country_table declares table_id without NOT
        // NULL. Writing true would reject every migrated file.
        _columnsCountryTable.put("table_id", new TableInfo.Column("table_id", "INTEGER", false, 1));
        _columnsCountryTable.put("countryId", new TableInfo.Column("countryId", "INTEGER", false, 0));
        _columnsCountryTable.put("countryCode2", new TableInfo.Column("countryCode2", "TEXT", false, 0));
        _columnsCountryTable.put("countryCode3", new TableInfo.Column("countryCode3", "TEXT", false, 0));
        _columnsCountryTable.put("currencyId", new TableInfo.Column("currencyId", "INTEGER", false, 0));
        _columnsCountryTable.put("currencyCode", new TableInfo.Column("currencyCode", "TEXT", false, 0));
        _columnsCountryTable.put("currencyRatesManual", new TableInfo.Column("currencyRatesManual", "REAL", false, 0));
        _columnsCountryTable.put("currencyRatesCurrent", new TableInfo.Column("currencyRatesCurrent", "REAL", false, 0));
        _columnsCountryTable.put("currencyRatesDefault", new TableInfo.Column("currencyRatesDefault", "TEXT", false, 0));
        _columnsCountryTable.put("areaCode", new TableInfo.Column("areaCode", "TEXT", false, 0));
        _columnsCountryTable.put("codPaymentActive", new TableInfo.Column("codPaymentActive", "TEXT", false, 0));
        _columnsCountryTable.put("paymentMessageStatus", new TableInfo.Column("paymentMessageStatus", "TEXT", false, 0));
        _columnsCountryTable.put("codPaymentMessageEn", new TableInfo.Column("codPaymentMessageEn", "TEXT", false, 0));
        _columnsCountryTable.put("codPaymentMessageAr", new TableInfo.Column("codPaymentMessageAr", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCountryTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCountryTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCountryTable = new TableInfo("country_table", _columnsCountryTable, _foreignKeysCountryTable, _indicesCountryTable);
        final TableInfo _existingCountryTable = TableInfo.read(_db, "country_table");
        if (!_infoCountryTable.equals(_existingCountryTable)) {
          throw new IllegalStateException("Migration didn't properly handle country_table(com.talrerex.android.vipbrands.data.local.roomDatabase.model.CountryTable).\n"
                  + " Expected:\n" + _infoCountryTable + "\n"
                  + " Found:\n" + _existingCountryTable);
        }
        final HashMap<String, TableInfo.Column> _columnsCreditTable = new HashMap<String, TableInfo.Column>(9);
        _columnsCreditTable.put("table_id", new TableInfo.Column("table_id", "INTEGER", true, 1));
        _columnsCreditTable.put("EarnCreditEn", new TableInfo.Column("EarnCreditEn", "TEXT", false, 0));
        _columnsCreditTable.put("EarnCreditAr", new TableInfo.Column("EarnCreditAr", "TEXT", false, 0));
        _columnsCreditTable.put("ShoppingCreditEn", new TableInfo.Column("ShoppingCreditEn", "TEXT", false, 0));
        _columnsCreditTable.put("ShoppingCreditAr", new TableInfo.Column("ShoppingCreditAr", "TEXT", false, 0));
        _columnsCreditTable.put("ShoppingCreditInfoEn", new TableInfo.Column("ShoppingCreditInfoEn", "TEXT", false, 0));
        _columnsCreditTable.put("ShoppingCreditInfoAr", new TableInfo.Column("ShoppingCreditInfoAr", "TEXT", false, 0));
        _columnsCreditTable.put("ShoppingCreditEarningInfoEn", new TableInfo.Column("ShoppingCreditEarningInfoEn", "TEXT", false, 0));
        _columnsCreditTable.put("ShoppingCreditEarningInfoAr", new TableInfo.Column("ShoppingCreditEarningInfoAr", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCreditTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCreditTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCreditTable = new TableInfo("credit_table", _columnsCreditTable, _foreignKeysCreditTable, _indicesCreditTable);
        final TableInfo _existingCreditTable = TableInfo.read(_db, "credit_table");
        if (!_infoCreditTable.equals(_existingCreditTable)) {
          throw new IllegalStateException("Migration didn't properly handle credit_table(com.talrerex.android.vipbrands.data.local.roomDatabase.model.CreditTable).\n"
                  + " Expected:\n" + _infoCreditTable + "\n"
                  + " Found:\n" + _existingCreditTable);
        }
        final HashMap<String, TableInfo.Column> _columnsRecentTable = new HashMap<String, TableInfo.Column>(2);
        _columnsRecentTable.put("table_id", new TableInfo.Column("table_id", "INTEGER", true, 1));
        _columnsRecentTable.put("recentSearch", new TableInfo.Column("recentSearch", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentTable = new TableInfo("recent_table", _columnsRecentTable, _foreignKeysRecentTable, _indicesRecentTable);
        final TableInfo _existingRecentTable = TableInfo.read(_db, "recent_table");
        if (!_infoRecentTable.equals(_existingRecentTable)) {
          throw new IllegalStateException("Migration didn't properly handle recent_table(com.talrerex.android.vipbrands.data.local.roomDatabase.model.RecentSearchTable).\n"
                  + " Expected:\n" + _infoRecentTable + "\n"
                  + " Found:\n" + _existingRecentTable);
        }
        final HashMap<String, TableInfo.Column> _columnsShoppingbagTable = new HashMap<String, TableInfo.Column>(12);
        // productId is primary key position 1 but nullable, matching the shoppingbag_table DDL,
        // which has no NOT NULL on it.
        _columnsShoppingbagTable.put("productId", new TableInfo.Column("productId", "INTEGER", false, 1));
        _columnsShoppingbagTable.put("productName", new TableInfo.Column("productName", "TEXT", false, 0));
        _columnsShoppingbagTable.put("productBrand", new TableInfo.Column("productBrand", "TEXT", false, 0));
        _columnsShoppingbagTable.put("productImage", new TableInfo.Column("productImage", "TEXT", false, 0));
        _columnsShoppingbagTable.put("productSelectedSize", new TableInfo.Column("productSelectedSize", "TEXT", false, 0));
        _columnsShoppingbagTable.put("productSizeId", new TableInfo.Column("productSizeId", "TEXT", false, 0));
        _columnsShoppingbagTable.put("productQuantity", new TableInfo.Column("productQuantity", "INTEGER", false, 0));
        _columnsShoppingbagTable.put("productPrice", new TableInfo.Column("productPrice", "INTEGER", false, 0));
        _columnsShoppingbagTable.put("productDiscount", new TableInfo.Column("productDiscount", "INTEGER", false, 0));
        _columnsShoppingbagTable.put("productSize", new TableInfo.Column("productSize", "TEXT", false, 0));
        _columnsShoppingbagTable.put("productStock", new TableInfo.Column("productStock", "INTEGER", false, 0));
        _columnsShoppingbagTable.put("productTsoftId", new TableInfo.Column("productTsoftId", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysShoppingbagTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesShoppingbagTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoShoppingbagTable = new TableInfo("shoppingbag_table", _columnsShoppingbagTable, _foreignKeysShoppingbagTable, _indicesShoppingbagTable);
        final TableInfo _existingShoppingbagTable = TableInfo.read(_db, "shoppingbag_table");
        if (!_infoShoppingbagTable.equals(_existingShoppingbagTable)) {
          throw new IllegalStateException("Migration didn't properly handle shoppingbag_table(com.talrerex.android.vipbrands.data.local.roomDatabase.model.ShoppingBagTable).\n"
                  + " Expected:\n" + _infoShoppingbagTable + "\n"
                  + " Found:\n" + _existingShoppingbagTable);
        }
        final HashMap<String, TableInfo.Column> _columnsSpecialTable = new HashMap<String, TableInfo.Column>(4);
        _columnsSpecialTable.put("table_id", new TableInfo.Column("table_id", "INTEGER", true, 1));
        _columnsSpecialTable.put("Total", new TableInfo.Column("Total", "INTEGER", false, 0));
        _columnsSpecialTable.put("Type", new TableInfo.Column("Type", "TEXT", false, 0));
        _columnsSpecialTable.put("Status", new TableInfo.Column("Status", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSpecialTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSpecialTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSpecialTable = new TableInfo("special_table", _columnsSpecialTable, _foreignKeysSpecialTable, _indicesSpecialTable);
        final TableInfo _existingSpecialTable = TableInfo.read(_db, "special_table");
        if (!_infoSpecialTable.equals(_existingSpecialTable)) {
          throw new IllegalStateException("Migration didn't properly handle special_table(com.talrerex.android.vipbrands.data.local.roomDatabase.model.SpecialTable).\n"
                  + " Expected:\n" + _infoSpecialTable + "\n"
                  + " Found:\n" + _existingSpecialTable);
        }
        final HashMap<String, TableInfo.Column> _columnsUrlTable = new HashMap<String, TableInfo.Column>(4);
        _columnsUrlTable.put("table_id", new TableInfo.Column("table_id", "INTEGER", true, 1));
        _columnsUrlTable.put("categoryUrl", new TableInfo.Column("categoryUrl", "TEXT", false, 0));
        _columnsUrlTable.put("flagUrl", new TableInfo.Column("flagUrl", "TEXT", false, 0));
        _columnsUrlTable.put("productUrl", new TableInfo.Column("productUrl", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUrlTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUrlTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUrlTable = new TableInfo("url_table", _columnsUrlTable, _foreignKeysUrlTable, _indicesUrlTable);
        final TableInfo _existingUrlTable = TableInfo.read(_db, "url_table");
        if (!_infoUrlTable.equals(_existingUrlTable)) {
          throw new IllegalStateException("Migration didn't properly handle url_table(com.talrerex.android.vipbrands.data.local.roomDatabase.model.UrlTable).\n"
                  + " Expected:\n" + _infoUrlTable + "\n"
                  + " Found:\n" + _existingUrlTable);
        }
        // Five REAL columns plus the key, so the map is sized six. Each type here must match the
        // REAL affinity in the create statement.
        final HashMap<String, TableInfo.Column> _columnsUsdTable = new HashMap<String, TableInfo.Column>(6);
        _columnsUsdTable.put("table_id", new TableInfo.Column("table_id", "INTEGER", true, 1));
        _columnsUsdTable.put("Sar", new TableInfo.Column("Sar", "REAL", false, 0));
        _columnsUsdTable.put("Aed", new TableInfo.Column("Aed", "REAL", false, 0));
        _columnsUsdTable.put("Qar", new TableInfo.Column("Qar", "REAL", false, 0));
        _columnsUsdTable.put("Kwd", new TableInfo.Column("Kwd", "REAL", false, 0));
        _columnsUsdTable.put("Bhd", new TableInfo.Column("Bhd", "REAL", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUsdTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUsdTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUsdTable = new TableInfo("usd_table", _columnsUsdTable, _foreignKeysUsdTable, _indicesUsdTable);
        final TableInfo _existingUsdTable = TableInfo.read(_db, "usd_table");
        if (!_infoUsdTable.equals(_existingUsdTable)) {
          throw new IllegalStateException("Migration didn't properly handle usd_table(com.talrerex.android.vipbrands.data.local.roomDatabase.model.UsdTable).\n"
                  + " Expected:\n" + _infoUsdTable + "\n"
                  + " Found:\n" + _existingUsdTable);
        }
      }
    }, "564c73b59157f97b093e222af8a8e00a", "49d4f01e3579db50e8589cce8b00d38a");
    // The database file name comes from the configuration. SupportSQLiteOpenHelper treats a null
    // name as an in-memory database, so the same code serves both cases.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory in the configuration picks the concrete SQLite implementation. The returned
    // helper opens the file lazily, and the delegate above runs at that point.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "cargo_table","cc_table","cod_table","country_table","credit_table","recent_table","shoppingbag_table","special_table","url_table","usd_table");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless main-thread queries were allowed in the
    // builder. A full wipe plus VACUUM can be slow.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // The delete order does not matter here because no table declares a foreign key.
      _db.execSQL("DELETE FROM `cargo_table`");
      _db.execSQL("DELETE FROM `cc_table`");
      _db.execSQL("DELETE FROM `cod_table`");
      _db.execSQL("DELETE FROM `country_table`");
      _db.execSQL("DELETE FROM `credit_table`");
      _db.execSQL("DELETE FROM `recent_table`");
      _db.execSQL("DELETE FROM `shoppingbag_table`");
      _db.execSQL("DELETE FROM `special_table`");
      _db.execSQL("DELETE FROM `url_table`");
      _db.execSQL("DELETE FROM `usd_table`");
      // Without this mark, endTransaction in the finally block rolls back every delete, so an
      // exception midway leaves all tables as they were.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Forces write-ahead log pages back into the main file so the VACUUM that follows can shrink
      // it. The returned cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If a caller already held an outer one, the space
      // is left unreclaimed instead of failing.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Dao appDao() {
    // Lock-free fast path once the instance exists. It relies on the volatile field for safe
    // publication.
    if (_dao != null) {
      return _dao;
    } else {
      synchronized(this) {
        // Checks again under the lock, because another thread may have created the instance
        // between the first check and entering synchronized. This guarantees a single instance.
        if(_dao == null) {
          _dao = new Dao_Impl(this);
        }
        return _dao;
      }
    }
  }
}
