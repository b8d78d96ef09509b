/*
 * Keeps country sections in one SQLite table, countries_sections, through Room at schema version
 * 4. The open helper's delegate creates the table and the master hash row on first use and checks
 * the table's shape after migrations. On every open it keeps the connection and starts the
 * invalidation tracker for that table. getCountrySectionDao returns a single DAO of type
 * CountryDao, built on the first request as a CountrySectionDao_Impl. clearAllTables deletes every
 * row and compacts the file.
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

import ru.pelnorel.android.app.data.system.dao.CountryDao;
import ru.pelnorel.android.app.data.system.dao.CountrySectionDao_Impl;

public final class CountrySectionDatabase_Impl extends CountrySectionDatabase {
  /**
   * Declared as CountryDao but filled with a CountrySectionDao_Impl. It is volatile so the
   * unlocked read in the getter sees a fully built object.
   */
  private volatile CountryDao countrySectionDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // title is the primary key, so inserting a second section with the same title conflicts
        // instead of adding a row. objects is stored as plain TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `countries_sections` (`title` TEXT NOT NULL, `objects` TEXT NOT NULL, PRIMARY KEY(`title`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This row records the schema hash that RoomOpenHelper compares against on each open.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ac78e13f30933dc380c229bb23d0d3ba')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Leaves room_master_table in place. Its row is replaced when createAllTables runs
        // afterwards.
        _db.execSQL("DROP TABLE IF EXISTS `countries_sections`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (CountrySectionDatabase_Impl.this.mCallbacks != null) {
          final int size = CountrySectionDatabase_Impl.this.mCallbacks.size();
          for (int i = 0; i < size; i++) {
            CountrySectionDatabase_Impl.this.mCallbacks.get(i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored first because the tracker set-up on the next line and the listeners registered by
        // the app both work through this connection.
        CountrySectionDatabase_Impl.this.mDatabase = _db;
        CountrySectionDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (CountrySectionDatabase_Impl.this.mCallbacks != null) {
          final int size = CountrySectionDatabase_Impl.this.mCallbacks.size();
          for (int i = 0; i < size; i++) {
            CountrySectionDatabase_Impl.this.mCallbacks.get(i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Clears full-text sync triggers before migrations change the schema.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsCountriesSections = new HashMap<String, TableInfo.Column>(2);
        // Primary key position 1 marks title as the first and only key column, and objects has 0.
        // Both are NOT NULL, matching the CREATE statement.
        _columnsCountriesSections.put("title", new TableInfo.Column("title", "TEXT", true, 1));
        _columnsCountriesSections.put("objects", new TableInfo.Column("objects", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCountriesSections = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCountriesSections = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCountriesSections = new TableInfo("countries_sections", _columnsCountriesSections, _foreignKeysCountriesSections, _indicesCountriesSections);
        final TableInfo _existingCountriesSections = TableInfo.read(_db, "countries_sections");
        // Throws if a migration left the table different from that description, for example with
        // objects nullable. The message shows the expected and the found layout.
        if (! _infoCountriesSections.equals(_existingCountriesSections)) {
          throw new IllegalStateException("Migration didn't properly handle countries_sections(ru.pelnorel.android.app.data.system.entities.CountrySectionEntity).\n"
                  + " Expected:\n" + _infoCountriesSections + "\n"
                  + " Found:\n" + _existingCountriesSections);
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // no-op
      }

    }, "ac78e13f30933dc380c229bb23d0d3ba", "9304b9cb1f859036c3ebc5699d9009a5");
    // The name from the configuration selects the database file, and a null name gives an
    // in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Uses the base-class transaction methods so that Room's own transaction handling wraps the
      // delete.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `countries_sections`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Flushes the write-ahead log into the main file before the size is reduced.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // Skipped when an outer transaction is still open, because SQLite refuses VACUUM inside one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only countries_sections is watched. There are no shadow tables or views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "countries_sections");
  }

  @Override
  public CountryDao getCountrySectionDao() {
    // Returns without locking once the DAO exists.
    if (countrySectionDao != null) {
      return countrySectionDao;
    } else {
      synchronized(this) {
        // The second check under the lock prevents two threads from each building a DAO.
        if(countrySectionDao == null) {
          countrySectionDao = new CountrySectionDao_Impl(this);
        }
        return countrySectionDao;
      }
    }
  }
}
