/*
 * Keeps saved payment cards in the payment_cards table, each with an id, card type, endsWith
 * string, expiration date and integer flow. Dates pass through DateConverter: toTimestamp produces
 * a long on write, and toDate rebuilds the date on read. Writes use one INSERT OR REPLACE adapter
 * plus two shared DELETE statements, one for all rows and one for a single id. Each write runs
 * after g(), calls k() on success and calls h() in finally. getAll and getByFlow wrap their
 * queries with RxRoom.a under the payment_cards table name, and getByFlow filters to one flow
 * value.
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
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import ru.pelnorel.android.app.data.system.converter.DateConverter;
import ru.pelnorel.android.app.data.system.entity.PaymentCardEntity;

public final class PaymentCardDao_Impl implements PaymentCardDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<PaymentCardEntity> insertionAdapter;

  private final DateConverter converter = new DateConverter();

  private final SharedSQLiteStatement deleteAllStatement;

  /**
   * A second shared statement with one placeholder for the card id; deleteById binds that
   * placeholder before each run.
   */
  private final SharedSQLiteStatement deleteByIdStatement;

  public PaymentCardDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<PaymentCardEntity>(database) {
      @Override
      public String a() {
        // Placeholder order is id, cardType, endsWith, cardExpirationDate, flow. On a uniqueness
        // conflict, SQLite replaces the old row.
        return "INSERT OR REPLACE INTO `payment_cards`(`id`,`cardType`,`endsWith`,`cardExpirationDate`,`flow`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PaymentCardEntity value) {
        // The three string columns may be NULL, while the date and flow are bound with bindLong
        // and no null check.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getCardType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCardType());
        }
        if (value.getEndsWith() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEndsWith());
        }
        // The date is stored as the long that toTimestamp returns. Both read methods rebuild it
        // with toDate, so a stored date reads back only as faithfully as toDate reverses
        // toTimestamp.
        stmt.bindLong(4, converter.toTimestamp(value.getCardExpirationDate()));
        stmt.bindLong(5, value.getFlow());
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String a() {
        final String _query = "DELETE from payment_cards";
        return _query;
      }
    };
    this.deleteByIdStatement = new SharedSQLiteStatement(database) {
      @Override
      public String a() {
        final String _query = "DELETE from payment_cards WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<PaymentCardEntity> list) {
    database.f();
    database.g();
    try {
      // k() is reached only once every card in the list has gone through the adapter. On an
      // exception it is skipped, and h() still runs.
      insertionAdapter.a(list);
      database.k();
    } finally {
      database.h();
    }
  }

  @Override
  public void saveAll(final List<PaymentCardEntity> list) {
    // saveAll's calls on this DAO run between this g() and h(). An exception skips k().
    database.g();
    try {
      PaymentCardDao.DefaultImpls.saveAll(PaymentCardDao_Impl.this, list);
      database.k();
    } finally {
      database.h();
    }
  }

  @Override
  public void deleteAll() {
    database.f();
    // The statement is taken before g() and released after h() in finally, whatever the DELETE
    // does.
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
  public void deleteById(final String cardId) {
    database.f();
    final SupportSQLiteStatement _stmt = deleteByIdStatement.c();
    // A null cardId binds NULL, and because id = NULL is never true in SQL, that call deletes
    // nothing. An id such as "c1" removes only rows whose id equals "c1".
    if (cardId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, cardId);
    }
    database.g();
    try {
      // Runs between g() and h(). k() is skipped if execution throws, and the statement is still
      // released after h().
      _stmt.a();
      database.k();
    } finally {
      database.h();
      deleteByIdStatement.release(_stmt);
    }
  }

  @Override
  public Flowable<List<PaymentCardEntity>> getAll() {
    // An unordered select of every card; an empty table gives an empty list.
    final String _sql = "SELECT * from payment_cards";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.a(database, false, new String[]{"payment_cards"}, new Callable<List<PaymentCardEntity>>() {
      @Override
      public List<PaymentCardEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.a(_cursor, "id");
          final int _cursorIndexOfCardType = CursorUtil.a(_cursor, "cardType");
          final int _cursorIndexOfEndsWith = CursorUtil.a(_cursor, "endsWith");
          final int _cursorIndexOfCardExpirationDate = CursorUtil.a(_cursor, "cardExpirationDate");
          final int _cursorIndexOfFlow = CursorUtil.a(_cursor, "flow");
          final List<PaymentCardEntity> _result = new ArrayList<PaymentCardEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PaymentCardEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpCardType;
            _tmpCardType = _cursor.getString(_cursorIndexOfCardType);
            final String _tmpEndsWith;
            _tmpEndsWith = _cursor.getString(_cursorIndexOfEndsWith);
            final Date _tmpCardExpirationDate;
            final long _tmp;
            // The stored long is read with getLong and turned back into a Date by
            // converter.toDate.
            _tmp = _cursor.getLong(_cursorIndexOfCardExpirationDate);
            _tmpCardExpirationDate = converter.toDate(_tmp);
            final int _tmpFlow;
            _tmpFlow = _cursor.getInt(_cursorIndexOfFlow);
            _item = new PaymentCardEntity(_tmpId,_tmpCardType,_tmpEndsWith,_tmpCardExpirationDate,_tmpFlow);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Runs when this callable is garbage-collected; until then, every call() reuses the
      // _statement acquired in getAll.
      @Override
      protected void finalize() {
        _statement.a();
      }
    });
  }

  @Override
  public Flowable<List<PaymentCardEntity>> getByFlow(final int flow) {
    // Only cards whose flow column equals the argument come back. For flow 2, rows stored with
    // flow 2 match and all others are skipped.
    final String _sql = "SELECT * from payment_cards where flow = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // flow is bound once here, so every call() of this callable queries the same value.
    _statement.bindLong(_argIndex, flow);
    return RxRoom.a(database, false, new String[]{"payment_cards"}, new Callable<List<PaymentCardEntity>>() {
      @Override
      public List<PaymentCardEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.a(_cursor, "id");
          final int _cursorIndexOfCardType = CursorUtil.a(_cursor, "cardType");
          final int _cursorIndexOfEndsWith = CursorUtil.a(_cursor, "endsWith");
          final int _cursorIndexOfCardExpirationDate = CursorUtil.a(_cursor, "cardExpirationDate");
          final int _cursorIndexOfFlow = CursorUtil.a(_cursor, "flow");
          final List<PaymentCardEntity> _result = new ArrayList<PaymentCardEntity>(_cursor.getCount());
          // The row mapping matches getAll, including the toDate conversion of the stored long.
          while(_cursor.moveToNext()) {
            final PaymentCardEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpCardType;
            _tmpCardType = _cursor.getString(_cursorIndexOfCardType);
            final String _tmpEndsWith;
            _tmpEndsWith = _cursor.getString(_cursorIndexOfEndsWith);
            final Date _tmpCardExpirationDate;
            final long _tmp;
            _tmp = _cursor.getLong(_cursorIndexOfCardExpirationDate);
            _tmpCardExpirationDate = converter.toDate(_tmp);
            final int _tmpFlow;
            _tmpFlow = _cursor.getInt(_cursorIndexOfFlow);
            _item = new PaymentCardEntity(_tmpId,_tmpCardType,_tmpEndsWith,_tmpCardExpirationDate,_tmpFlow);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Runs at garbage collection of this callable, so the bound _statement stays in use for
      // every call() until then.
      @Override
      protected void finalize() {
        _statement.a();
      }
    });
  }
}
