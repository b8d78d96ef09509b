/*
 * Stores age-group rows in one SQLite table through Room. createOpenHelper gives a RoomOpenHelper
 * a delegate that creates, validates and opens the schema at version 4, and the helper factory
 * from the configuration does the file work. When a connection opens, onOpen keeps it and starts
 * the InvalidationTracker from createInvalidationTracker, which watches age_groups so observers
 * learn of writes. clearAllTables empties the table, and getAgeGroupDao returns one lazily built
 * DAO bound to this database.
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

import ru.pelnorel.android.app.data.system.dao.AgeGroupDao;
import ru.pelnorel.android.app.data.system.dao.AgeGroupDao_Impl;

public final class AgeGroupDatabase_Impl extends AgeGroupDatabase {
  /**
   * Volatile so that a thread which sees this as non-null in the unlocked check of getAgeGroupDao
   * also sees a fully built DAO.
   */
  private volatile AgeGroupDao ageGroupDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate carries schema version 4. The hash passed after it must match the one stored in
    // room_master_table, or RoomOpenHelper rejects the file when it opens.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // sortedId alone is the primary key, so two rows may share the same id as long as their
        // sortedId values differ.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `age_groups` (`sortedId` INTEGER NOT NULL, `id` INTEGER NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `min_age` INTEGER NOT NULL, `max_age` INTEGER NOT NULL, `default_count` INTEGER NOT NULL, `plural` TEXT NOT NULL, PRIMARY KEY(`sortedId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row at that key even if table creation runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6ceb14c15226d523774b988ad6e70e2f')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used when Room falls back to a destructive rebuild. Only age_groups is dropped, and
        // createAllTables then overwrites the master row.
        _db.execSQL("DROP TABLE IF EXISTS `age_groups`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered, so the loop is guarded.
        if (AgeGroupDatabase_Impl.this.mCallbacks != null) {
          final int size = AgeGroupDatabase_Impl.this.mCallbacks.size();
          for (int i = 0; i < size; i++) {
            AgeGroupDatabase_Impl.this.mCallbacks.get(i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Set before the tracker starts and before the callbacks run, because both may reach the
        // database through the base class.
        AgeGroupDatabase_Impl.this.mDatabase = _db;
        AgeGroupDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AgeGroupDatabase_Impl.this.mCallbacks != null) {
          final int size = AgeGroupDatabase_Impl.this.mCallbacks.size();
          for (int i = 0; i < size; i++) {
            AgeGroupDatabase_Impl.this.mCallbacks.get(i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The last Column argument is the position in the primary key: 1 for sortedId, the only
        // key column, and 0 for the rest. The true marks NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsAgeGroups = new HashMap<String, TableInfo.Column>(8);
        _columnsAgeGroups.put("sortedId", new TableInfo.Column("sortedId", "INTEGER", true, 1));
        _columnsAgeGroups.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
        _columnsAgeGroups.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsAgeGroups.put("description", new TableInfo.Column("description", "TEXT", true, 0));
        _columnsAgeGroups.put("min_age", new TableInfo.Column("min_age", "INTEGER", true, 0));
        _columnsAgeGroups.put("max_age", new TableInfo.Column("max_age", "INTEGER", true, 0));
        _columnsAgeGroups.put("default_count", new TableInfo.Column("default_count", "INTEGER", true, 0));
        _columnsAgeGroups.put("plural", new TableInfo.Column("plural", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAgeGroups = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAgeGroups = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAgeGroups = new TableInfo("age_groups", _columnsAgeGroups, _foreignKeysAgeGroups, _indicesAgeGroups);
        final TableInfo _existingAgeGroups = TableInfo.read(_db, "age_groups");
        // Any mismatch, for example max_age found as TEXT, fails the upgrade and reports both
        // descriptions. This stops the DAO from reading a table it cannot handle.
        if (! _infoAgeGroups.equals(_existingAgeGroups)) {
          throw new IllegalStateException("Migration didn't properly handle age_groups(ru.pelnorel.android.app.data.system.entities.AgeGroupEntity).\n"
                  + " Expected:\n" + _infoAgeGroups + "\n"
                  + " Found:\n" + _existingAgeGroups);
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // no-op
      }

    }, "6ceb14c15226d523774b988ad6e70e2f", "aec451b7f5d4b5d1e3ab5f27a346e5e0");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, unless main-thread queries were allowed when the
    // database was built.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `age_groups`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even if the delete throws, which rolls back the delete because
      // setTransactionSuccessful was never reached.
      super.endTransaction();
      // A full checkpoint copies the write-ahead log into the main file so that VACUUM can reclaim
      // the freed pages.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller already had one open, the nested
      // transaction leaves it active and the vacuum is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "age_groups");
  }

  @Override
  public AgeGroupDao getAgeGroupDao() {
    if (ageGroupDao != null) {
      return ageGroupDao;
    } else {
      synchronized(this) {
        // Checked again under the lock so that two threads passing the first check together create
        // only one DAO.
        if(ageGroupDao == null) {
          ageGroupDao = new AgeGroupDao_Impl(this);
        }
        return ageGroupDao;
      }
    }
  }
}
