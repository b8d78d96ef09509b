/*
 * Stores and reads age-group rows in the age_groups table of a Room database. Writes go through
 * one insertion adapter whose INSERT OR REPLACE binds eight columns, and the plural map is turned
 * into a string by the shared AgeGroupPluralMapConverter. Reads rebuild AgeGroupEntity objects
 * column by column and turn that string back into a map with the same converter. Each write method
 * runs its work after g(), calls k() only when nothing threw, and calls h() in a finally block.
 * getAll wraps its query with RxRoom.a under the age_groups table name, and getById wraps its
 * query in a Single that fails when no row matches.
 */
package ru.pelnorel.android.app.data.system.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import ru.pelnorel.android.app.data.system.converter.AgeGroupPluralMapConverter;
import ru.pelnorel.android.app.data.system.entity.AgeGroupEntity;
import ru.pelnorel.android.app.entity.AgeGroupPlural;

public final class AgeGroupDao_Impl implements AgeGroupDao {
  private final RoomDatabase database;

  /**
   * Built once in the constructor and reused by insertAll: its a() returns the SQL, and bind()
   * fills the placeholders for one entity.
   */
  private final EntityInsertionAdapter<AgeGroupEntity> insertionAdapter;

  /**
   * One converter serves both directions: bind() calls fromPluralMap on write, and both read paths
   * call toPluralMap, so the stored string has to survive that round trip.
   */
  private final AgeGroupPluralMapConverter converter = new AgeGroupPluralMapConverter();

  /**
   * Holds the fixed DELETE; deleteAll takes a statement from it with c() and gives it back with
   * release() in finally.
   */
  private final SharedSQLiteStatement deleteAllStatement;

  public AgeGroupDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<AgeGroupEntity>(database) {
      @Override
      public String a() {
        // Placeholders 1 to 8 follow the column order listed here, and bind() must keep that
        // order. When a row breaks a uniqueness constraint, SQLite replaces the old row instead of
        // failing.
        return "INSERT OR REPLACE INTO `age_groups`(`sortedId`,`id`,`name`,`description`,`min_age`,`max_age`,`default_count`,`plural`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AgeGroupEntity value) {
        // sortedId, id, min_age, max_age and default_count are bound with bindLong and no null
        // check. Only name, description and the converted plural string can become NULL.
        stmt.bindLong(1, value.getSortedId());
        stmt.bindLong(2, value.getAgeGroupId());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        stmt.bindLong(5, value.getMinAge());
        stmt.bindLong(6, value.getMaxAge());
        stmt.bindLong(7, value.getDefaultCount());
        final String _tmp;
        // If fromPluralMap returns null, column 8 is stored as NULL.
        _tmp = converter.fromPluralMap(value.getPlural());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp);
        }
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String a() {
        // There is no WHERE clause, so every row in age_groups is removed.
        final String _query = "DELETE from age_groups";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<AgeGroupEntity> list) {
    // f() comes before g(). k() is reached only after the adapter has taken every entity in the
    // list. If any entity throws, k() is skipped and h() still runs.
    database.f();
    database.g();
    try {
      insertionAdapter.a(list);
      database.k();
    } finally {
      database.h();
    }
  }

  @Override
  public void saveAll(final List<AgeGroupEntity> list) {
    // The interface's saveAll receives this DAO, so its calls run between this g() and h(). An
    // exception skips k().
    database.g();
    try {
      AgeGroupDao.DefaultImpls.saveAll(AgeGroupDao_Impl.this, list);
      database.k();
    } finally {
      database.h();
    }
  }

  @Override
  public void deleteAll() {
    database.f();
    // The statement is taken before g() and released in finally after h(), so it is returned even
    // when running the DELETE throws.
    final SupportSQLiteStatement _stmt = deleteAllStatement.c();
    database.g();
    try {
      _stmt.a();
      database.k();
    } finally {
      database.h();
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public Flowable<List<AgeGroupEntity>> getAll() {
    // Rows come back in ascending sortedId order, and an empty table gives an empty list, not an
    // error.
    final String _sql = "SELECT * FROM age_groups ORDER BY sortedId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.a(database, false, new String[]{"age_groups"}, new Callable<List<AgeGroupEntity>>() {
      @Override
      public List<AgeGroupEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          // Each column index comes from CursorUtil.a with the column's name. It is fetched once
          // before the loop and reused for every row.
          final int _cursorIndexOfSortedId = CursorUtil.a(_cursor, "sortedId");
          final int _cursorIndexOfAgeGroupId = CursorUtil.a(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.a(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.a(_cursor, "description");
          final int _cursorIndexOfMinAge = CursorUtil.a(_cursor, "min_age");
          final int _cursorIndexOfMaxAge = CursorUtil.a(_cursor, "max_age");
          final int _cursorIndexOfDefaultCount = CursorUtil.a(_cursor, "default_count");
          final int _cursorIndexOfPlural = CursorUtil.a(_cursor, "plural");
          // The list is presized to the row count. moveToNext starts before the first row, so the
          // loop adds exactly one entity per row.
          final List<AgeGroupEntity> _result = new ArrayList<AgeGroupEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AgeGroupEntity _item;
            final int _tmpSortedId;
            _tmpSortedId = _cursor.getInt(_cursorIndexOfSortedId);
            final long _tmpAgeGroupId;
            _tmpAgeGroupId = _cursor.getLong(_cursorIndexOfAgeGroupId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final int _tmpMinAge;
            _tmpMinAge = _cursor.getInt(_cursorIndexOfMinAge);
            final int _tmpMaxAge;
            _tmpMaxAge = _cursor.getInt(_cursorIndexOfMaxAge);
            final int _tmpDefaultCount;
            _tmpDefaultCount = _cursor.getInt(_cursorIndexOfDefaultCount);
            final Map<AgeGroupPlural, String> _tmpPlural;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfPlural);
            // The string goes back through toPluralMap, the opposite direction to the
            // fromPluralMap call in bind().
            _tmpPlural = converter.toPluralMap(_tmp);
            _item = new AgeGroupEntity(_tmpSortedId,_tmpAgeGroupId,_tmpName,_tmpDescription,_tmpMinAge,_tmpMaxAge,_tmpDefaultCount,_tmpPlural);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally releases the cursor even if a converter or the entity constructor
          // throws partway through the loop.
          _cursor.close();
        }
      }

      // finalize runs when the garbage collector reclaims this callable, so _statement.a() runs
      // only then. Until that point, every call() reuses the one _statement acquired in getAll.
      @Override
      protected void finalize() {
        _statement.a();
      }
    });
  }

  /**
   * id is bound at index 1 before the Single is built, so this Single always queries that same id.
   */
  @Override
  public Single<AgeGroupEntity> getById(final long id) {
    final String _sql = "SELECT * FROM age_groups WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return Single.b(new Callable<AgeGroupEntity>() {
      @Override
      public AgeGroupEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          final int _cursorIndexOfSortedId = CursorUtil.a(_cursor, "sortedId");
          final int _cursorIndexOfAgeGroupId = CursorUtil.a(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.a(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.a(_cursor, "description");
          final int _cursorIndexOfMinAge = CursorUtil.a(_cursor, "min_age");
          final int _cursorIndexOfMaxAge = CursorUtil.a(_cursor, "max_age");
          final int _cursorIndexOfDefaultCount = CursorUtil.a(_cursor, "default_count");
          final int _cursorIndexOfPlural = CursorUtil.a(_cursor, "plural");
          final AgeGroupEntity _result;
          // Only the first row the cursor returns is mapped, and any later rows are ignored.
          if(_cursor.moveToFirst()) {
            final int _tmpSortedId;
            _tmpSortedId = _cursor.getInt(_cursorIndexOfSortedId);
            final long _tmpAgeGroupId;
            _tmpAgeGroupId = _cursor.getLong(_cursorIndexOfAgeGroupId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final int _tmpMinAge;
            _tmpMinAge = _cursor.getInt(_cursorIndexOfMinAge);
            final int _tmpMaxAge;
            _tmpMaxAge = _cursor.getInt(_cursorIndexOfMaxAge);
            final int _tmpDefaultCount;
            _tmpDefaultCount = _cursor.getInt(_cursorIndexOfDefaultCount);
            final Map<AgeGroupPlural, String> _tmpPlural;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfPlural);
            _tmpPlural = converter.toPluralMap(_tmp);
            _result = new AgeGroupEntity(_tmpSortedId,_tmpAgeGroupId,_tmpName,_tmpDescription,_tmpMinAge,_tmpMaxAge,_tmpDefaultCount,_tmpPlural);
          } else {
            _result = null;
          }
          // A missing row is turned into an exception thrown from call() rather than a null
          // result. For an id with no row, the message is the fixed prefix followed by
          // _statement.b().
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.b());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.a();
      }
    });
  }
}
