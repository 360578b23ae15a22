/*
 * Creates segments under a route and lists a route's segments. insert runs the insertion adapter
 * in its own transaction and returns the segment's id, which is the value rows in points refer to
 * through segmentId. getByRouteId maps each row of a pooled query back to a SegmentEntity.
 */
package com.jallalio.area.data.persistence.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.jallalio.area.data.persistence.entity.SegmentEntity;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class SegmentDaoImpl implements SegmentDao {
  private final RoomDatabase database;

  private final androidx.room.EntityInsertionAdapter insertionAdapter;

  public SegmentDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new androidx.room.EntityInsertionAdapter<SegmentEntity>(database) {
      @Override
      public String createQuery() {
        // With id 0, nullif passes NULL and SQLite assigns the next AUTOINCREMENT id, for example
        // 1 in a table that has never held a row; a nonzero id overwrites that segment.
        return "INSERT OR REPLACE INTO `segments`(`id`,`routeId`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SegmentEntity value) {
        stmt.bindLong(1, value.getId());
        // routeId must name an existing route once foreign keys are on, or the insert fails.
        stmt.bindLong(2, value.getRouteId());
      }
    };
  }

  @Override
  public List<SegmentEntity> getByRouteId(long routeId) {
    final String _sql = "SELECT * FROM segments where routeId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, routeId);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "routeId");
      final List<SegmentEntity> _result = new ArrayList<SegmentEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SegmentEntity _item;
        final long _tmpRouteId;
        _tmpRouteId = _cursor.getLong(_cursorIndexOfRouteId);
        // Only routeId goes through the constructor, and the id is set from the row afterwards; a
        // route with no segments yields an empty list.
        _item = new SegmentEntity(_tmpRouteId);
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

  @Override
  public long insert(SegmentEntity segmentEntity) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // The returned rowid equals the segment id, including the one SQLite assigned when 0 was
      // passed.
      long _result = this.insertionAdapter.insertAndReturnId(segmentEntity);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }
}
