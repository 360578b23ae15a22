/*
 * Stores and loads the markers attached to a route through the Room database passed in. The
 * constructor builds one insertion adapter whose SQL and binding are reused on each insertAll
 * call. getByRouteId runs a one-argument query and maps each returned row back to a MarkerEntity.
 */
package com.jallalio.area.data.persistence.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.jallalio.area.data.persistence.entity.MarkerEntity;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class MarkerDaoImpl implements MarkerDao {
  private final RoomDatabase database;

  private final androidx.room.EntityInsertionAdapter insertionAdapter;

  public MarkerDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new androidx.room.EntityInsertionAdapter<MarkerEntity>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next AUTOINCREMENT id. A
        // nonzero id such as 7 instead overwrites the existing row 7 through OR REPLACE.
        return "INSERT OR REPLACE INTO `markers`(`id`,`latitude`,`longitude`,`name`,`info`,`routeId`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MarkerEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        // A null name or info is bound as NULL, and the NOT NULL columns then make the insert
        // fail; the exception skips setTransactionSuccessful, so the batch is rolled back.
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getInfo() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getInfo());
        }
        stmt.bindLong(6, value.getRouteId());
      }
    };
  }

  @Override
  public void insertAll(List<MarkerEntity> markerEntities) {
    // The whole list is inserted in one transaction, so if any row fails, none of the rows are
    // kept.
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.insertionAdapter.insert(markerEntities);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public List<MarkerEntity> getByRouteId(long routeId) {
    final String _sql = "SELECT * FROM markers where routeId=?";
    // acquire takes a pooled query with one bind slot; the finally block releases it even when
    // reading the cursor throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, routeId);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false);
    try {
      // Column indices are looked up by name once, before the loop, and the lookup throws if the
      // result lacks a column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "info");
      final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "routeId");
      final List<MarkerEntity> _result = new ArrayList<MarkerEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MarkerEntity _item;
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpInfo;
        _tmpInfo = _cursor.getString(_cursorIndexOfInfo);
        final long _tmpRouteId;
        _tmpRouteId = _cursor.getLong(_cursorIndexOfRouteId);
        // The constructor takes every field except the id, which is set afterwards from the row. A
        // route with no markers yields an empty list, not null.
        _item = new MarkerEntity(_tmpLatitude,_tmpLongitude,_tmpName,_tmpInfo,_tmpRouteId);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
