/*
 * Holds person records in one SQLite table, persons, through Room at schema version 4. The open
 * helper's delegate creates the table and the master hash row, rebuilds or validates the table
 * across upgrades, and on open keeps the connection and starts the invalidation tracker.
 * getPersonDao lazily creates one PersonDaoImpl per database and returns it on every call.
 * clearAllTables removes all persons, then checkpoints and vacuums the file.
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

import ru.pelnorel.android.app.data.system.dao.PersonDao;
import ru.pelnorel.android.app.data.system.dao.PersonDaoImpl;

public final class PersonDatabase_Impl extends PersonDatabase {
  /**
   * Volatile so that the unsynchronized fast path in getPersonDao never returns a partly built
   * DAO.
   */
  private volatile PersonDao personDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is the TEXT primary key. birthDate is kept as TEXT rather than a number, and every
        // column is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `persons` (`id` TEXT NOT NULL, `lastName` TEXT NOT NULL, `firstName` TEXT NOT NULL, `birthDate` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // RoomOpenHelper checks this stored hash on each open and fails if it differs from the
        // hash given below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'eb9ec6126afac032ae28722b3a10f598')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the persons table. The master row is rewritten when createAllTables runs
        // next.
        _db.execSQL("DROP TABLE IF EXISTS `persons`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (PersonDatabase_Impl.this.mCallbacks != null) {
          final int size = PersonDatabase_Impl.this.mCallbacks.size();
          for (int i = 0; i < size; i++) {
            PersonDatabase_Impl.this.mCallbacks.get(i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is saved before the tracker is set up, because the tracker and callbacks
        // use it through the base class.
        PersonDatabase_Impl.this.mDatabase = _db;
        PersonDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (PersonDatabase_Impl.this.mCallbacks != null) {
          final int size = PersonDatabase_Impl.this.mCallbacks.size();
          for (int i = 0; i < size; i++) {
            PersonDatabase_Impl.this.mCallbacks.get(i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Full-text sync triggers are removed before the schema is migrated.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsPersons = new HashMap<String, TableInfo.Column>(4);
        // Key position 1 makes id the only primary key column, and 0 keeps the other three out of
        // the key.
        _columnsPersons.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsPersons.put("lastName", new TableInfo.Column("lastName", "TEXT", true, 0));
        _columnsPersons.put("firstName", new TableInfo.Column("firstName", "TEXT", true, 0));
        _columnsPersons.put("birthDate", new TableInfo.Column("birthDate", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPersons = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPersons = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPersons = new TableInfo("persons", _columnsPersons, _foreignKeysPersons, _indicesPersons);
        final TableInfo _existingPersons = TableInfo.read(_db, "persons");
        // Throws when the migrated table differs, for example if birthDate became INTEGER. Both
        // layouts go into the message.
        if (! _infoPersons.equals(_existingPersons)) {
          throw new IllegalStateException("Migration didn't properly handle persons(ru.pelnorel.android.app.data.system.entities.PersonEntity).\n"
                  + " Expected:\n" + _infoPersons + "\n"
                  + " Found:\n" + _existingPersons);
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // no-op
      }

    }, "eb9ec6126afac032ae28722b3a10f598", "cfd28f96c83893e5167ab42c36cba91c");
    // A null configured name would open an in-memory database. Otherwise the name selects the
    // file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Guards against clearing the table on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `persons`");
      super.setTransactionSuccessful();
    } finally {
      // Commits the delete, or rolls it back if setTransactionSuccessful was never reached.
      super.endTransaction();
      // Writes the log back into the database file so that the vacuum can compact it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // Inside an outer transaction SQLite rejects VACUUM, so it is skipped there.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only the persons table is observed. Both maps are empty.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "persons");
  }

  @Override
  public PersonDao getPersonDao() {
    if (personDao != null) {
      return personDao;
    } else {
      synchronized(this) {
        if(personDao == null) {
          // Built only once, under the lock, after a second null check.
          personDao = new PersonDaoImpl(this);
        }
        return personDao;
      }
    }
  }
}
