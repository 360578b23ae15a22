/*
 * Saves and reads the latitude/longitude points belonging to a segment. Writes go through one
 * insertion adapter built in the constructor, with the whole batch inside a single transaction.
 * getBySegmentId runs a pooled query bound to the segment id and maps each row back to a
 * GeoPointEntity, releasing the cursor and query afterwards.
 */
package com.jallalio.area.data.persistence.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.jallalio.area.data.persistence.entity.GeoPointEntity;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class PointDaoImpl implements GeoPointDao {
  private final RoomDatabase database;

  private final androidx.room.EntityInsertionAdapter insertionAdapter;

  public PointDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new androidx.room.EntityInsertionAdapter<GeoPointEntity>(database) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL through nullif, so SQLite picks a fresh AUTOINCREMENT id; any
        // other id overwrites the point already stored under it.
        return "INSERT OR REPLACE INTO `points`(`id`,`latitude`,`longitude`,`segmentId`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GeoPointEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        // segmentId must name an existing segment once foreign keys are on, or the insert fails
        // and the batch is rolled back.
        stmt.bindLong(4, value.getSegmentId());
      }
    };
  }

  @Override
  public void insertAll(List<GeoPointEntity> pointEntities) {
    // One transaction covers the whole list, so a failure on any point keeps none of them.
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.insertionAdapter.insert(pointEntities);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public List<GeoPointEntity> getBySegmentId(long segmentId) {
    final String _sql = "SELECT * FROM points where segmentId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // There is no ORDER BY, so this query does not fix the order of the returned points.
    _statement.bindLong(_argIndex, segmentId);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfSegmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "segmentId");
      final List<GeoPointEntity> _result = new ArrayList<GeoPointEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GeoPointEntity _item;
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final long _tmpSegmentId;
        _tmpSegmentId = _cursor.getLong(_cursorIndexOfSegmentId);
        // The id is not a constructor argument and is copied in with setId; a segment with no
        // points gives an empty list.
        _item = new GeoPointEntity(_tmpLatitude,_tmpLongitude,_tmpSegmentId);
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
