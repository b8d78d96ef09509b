/*
 * Persists titled country sections in the countries_sections table, each row holding a title and
 * its Country list flattened into one string by CountryListConverter. Writes use an INSERT OR
 * REPLACE adapter and a shared DELETE statement, each run after g(), with k() only on success and
 * h() in finally. getAll maps every row back and rebuilds each list with toCountries.
 */
package ru.pelnorel.android.app.data.system.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import ru.pelnorel.android.app.data.system.converter.CountryListConverter;
import ru.pelnorel.android.app.data.system.entity.CountrySectionEntity;
import ru.pelnorel.android.app.entity.Country;

public final class CountrySectionDao_Impl implements CountryDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<CountrySectionEntity> insertionAdapter;

  /**
   * bind() calls fromCountries and getAll calls toCountries, so both directions must agree on the
   * string format.
   */
  private final CountryListConverter converter = new CountryListConverter();

  private final SharedSQLiteStatement deleteAllStatement;

  public CountrySectionDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<CountrySectionEntity>(database) {
      @Override
      public String a() {
        // Only two columns: title at placeholder 1 and the converted list at placeholder 2. A row
        // that breaks a uniqueness constraint replaces the old one.
        return "INSERT OR REPLACE INTO `countries_sections`(`title`,`objects`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CountrySectionEntity value) {
        // A null title is stored as NULL, and a null string from fromCountries likewise leaves
        // objects NULL.
        if (value.getTitle() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTitle());
        }
        final String _tmp;
        _tmp = converter.fromCountries(value.getObjects());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String a() {
        final String _query = "DELETE from countries_sections";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<CountrySectionEntity> sections) {
    database.f();
    database.g();
    try {
      // k() is reached only after every section has gone through the adapter. An exception skips
      // k(), and h() still runs in finally.
      insertionAdapter.a(sections);
      database.k();
    } finally {
      database.h();
    }
  }

  @Override
  public void saveAll(final List<CountrySectionEntity> sections) {
    // saveAll's calls on this DAO run between this g() and h(). An exception skips k().
    database.g();
    try {
      CountryDao.DefaultImpls.saveAll(CountrySectionDao_Impl.this, sections);
      database.k();
    } finally {
      database.h();
    }
  }

  @Override
  public void deleteAll() {
    database.f();
    // The statement is taken before g() and released after h() in finally, so it is returned even
    // if the DELETE throws.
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
  public Flowable<List<CountrySectionEntity>> getAll() {
    // There is no ORDER BY, so the list follows whatever row order SQLite returns. An empty table
    // yields an empty list.
    final String _sql = "SELECT * from countries_sections";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.a(database, false, new String[]{"countries_sections"}, new Callable<List<CountrySectionEntity>>() {
      @Override
      public List<CountrySectionEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          final int _cursorIndexOfTitle = CursorUtil.a(_cursor, "title");
          final int _cursorIndexOfObjects = CursorUtil.a(_cursor, "objects");
          final List<CountrySectionEntity> _result = new ArrayList<CountrySectionEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CountrySectionEntity _item;
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final List<Country> _tmpObjects;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfObjects);
            // Each row's objects string becomes a List<Country> through toCountries before the
            // entity is built.
            _tmpObjects = converter.toCountries(_tmp);
            _item = new CountrySectionEntity(_tmpTitle,_tmpObjects);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Runs when this callable is garbage-collected. Until then, every call() reuses the one
      // _statement acquired in getAll.
      @Override
      protected void finalize() {
        _statement.a();
      }
    });
  }
}
