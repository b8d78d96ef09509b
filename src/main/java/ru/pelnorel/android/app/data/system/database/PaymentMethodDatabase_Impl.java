/*
 * Saves payment cards in one SQLite table, payment_cards, through Room. Unlike the other databases
 * here, the schema version is 5. createOpenHelper links the configured helper factory to a
 * delegate that creates, drops and validates the table and runs registered callbacks. An opened
 * connection is kept and feeds an invalidation tracker on payment_cards. A single
 * PaymentCardDao_Impl is created lazily and shared, and clearAllTables wipes the cards and vacuums
 * the file.
 */
package ru.pelnorel.android.app.data.system.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import ru.pelnorel.android.app.data.system.dao.PaymentCardDao;
import ru.pelnorel.android.app.data.system.dao.PaymentCardDao_Impl;

public final class PaymentMethodDatabase_Impl extends PaymentMethodDatabase {
  /**
   * The shared DAO. It is volatile because getPaymentCardDao reads it without a lock first.
   */
  private volatile PaymentCardDao paymentCardDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Version 5 is compared with the version of an existing file to decide whether migrations or a
    // rebuild must run before use.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is a TEXT primary key, so each card string appears once. cardExpirationDate and flow
        // are INTEGER columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `payment_cards` (`id` TEXT NOT NULL, `cardType` TEXT NOT NULL, `endsWith` TEXT NOT NULL, `cardExpirationDate` INTEGER NOT NULL, `flow` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema hash at a fixed row. The same hash is passed to RoomOpenHelper below,
        // and a file holding a different hash is refused.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bb8fe1fbcd71f2a53b57a564a6cf819a')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the card table during a destructive rebuild. createAllTables recreates it
        // right after.
        _db.execSQL("DROP TABLE IF EXISTS `payment_cards`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // The null check covers the case where no callbacks were supplied, and the saved size
        // bounds the loop.
        if (PaymentMethodDatabase_Impl.this.mCallbacks != null) {
          final int size = PaymentMethodDatabase_Impl.this.mCallbacks.size();
          for (int i = 0; i < size; i++) {
            PaymentMethodDatabase_Impl.this.mCallbacks.get(i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Needed before the tracker is initialised, since the tracker and the callbacks query
        // through the base class.
        PaymentMethodDatabase_Impl.this.mDatabase = _db;
        PaymentMethodDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (PaymentMethodDatabase_Impl.this.mCallbacks != null) {
          final int size = PaymentMethodDatabase_Impl.this.mCallbacks.size();
          for (int i = 0; i < size; i++) {
            PaymentMethodDatabase_Impl.this.mCallbacks.get(i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text sync triggers before any migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // In each Column, the final number is the key position: 1 for id and 0 for the four other
        // columns. The true marks every column NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsPaymentCards = new HashMap<String, TableInfo.Column>(5);
        _columnsPaymentCards.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsPaymentCards.put("cardType", new TableInfo.Column("cardType", "TEXT", true, 0));
        _columnsPaymentCards.put("endsWith", new TableInfo.Column("endsWith", "TEXT", true, 0));
        _columnsPaymentCards.put("cardExpirationDate", new TableInfo.Column("cardExpirationDate", "INTEGER", true, 0));
        _columnsPaymentCards.put("flow", new TableInfo.Column("flow", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPaymentCards = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPaymentCards = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPaymentCards = new TableInfo("payment_cards", _columnsPaymentCards, _foreignKeysPaymentCards, _indicesPaymentCards);
        final TableInfo _existingPaymentCards = TableInfo.read(_db, "payment_cards");
        // A migration that, say, left flow as TEXT or made endsWith nullable fails here with both
        // layouts printed. Without this check the DAO would later read mismatched data.
        if (! _infoPaymentCards.equals(_existingPaymentCards)) {
          throw new IllegalStateException("Migration didn't properly handle payment_cards(ru.pelnorel.android.app.data.system.entities.PaymentCardEntity).\n"
                  + " Expected:\n" + _infoPaymentCards + "\n"
                  + " Found:\n" + _existingPaymentCards);
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // no-op
      }

    }, "bb8fe1fbcd71f2a53b57a564a6cf819a", "d892a9fed0255114138d348194cc6d37");
    // Builds the open helper with the configured name and this callback. The factory decides the
    // SQLite implementation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread unless the builder allowed it.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `payment_cards`");
      super.setTransactionSuccessful();
    } finally {
      // Always closes the transaction: it commits after setTransactionSuccessful, otherwise it
      // rolls back.
      super.endTransaction();
      // The checkpoint moves logged pages into the main file so that the vacuum below can shrink
      // it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // Vacuum only runs when no outer transaction remains, because SQLite rejects it inside one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Watches payment_cards alone, with empty maps because there are no views or FTS tables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "payment_cards");
  }

  @Override
  public PaymentCardDao getPaymentCardDao() {
    if (paymentCardDao != null) {
      return paymentCardDao;
    } else {
      synchronized(this) {
        if(paymentCardDao == null) {
          // Re-checked inside the lock so racing callers share one DAO.
          paymentCardDao = new PaymentCardDao_Impl(this);
        }
        return paymentCardDao;
      }
    }
  }
}
