package com.jallalio.area.data.persistence.dao;

import android.database.Cursor;

import androidx.room.j_2;
import androidx.room.m_2;
import androidx.room.s.b;
import androidx.room.s.c;

import com.jallalio.area.data.persistence.entity.GeoPointEntity;

import e.q.a.f_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for rows in the points table.
 */
public final class PointDaoImpl implements GeoPointDao {
  private final j_2 database;

  private final androidx.room.c insertionAdapter;

  public PointDaoImpl(j_2 database) {
    this.database = database;
    this.insertionAdapter = new androidx.room.c<GeoPointEntity>(database) {
      @Override
      public String d() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new autoincrement id. Any
        // nonzero id replaces the existing row with that id.
        return "INSERT OR REPLACE INTO `points`(`id`,`latitude`,`longitude`,`segmentId`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void g(f_2 stmt, GeoPointEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        // The segmentId must reference an existing segment, or the insert fails while foreign keys
        // are enabled.
        stmt.bindLong(4, value.getSegmentId());
      }
    };
  }

  @Override
  public void insertPoints(List<GeoPointEntity> pointEntities) {
    this.database.b();
    // The whole list is inserted in one transaction, so a failure on any element rolls back every
    // row. An empty list commits nothing.
    this.database.c();
    try {
      this.insertionAdapter.h(pointEntities);
      // Marks the transaction successful. Without this, g() in the finally block rolls back.
      this.database.t();
    } finally {
      this.database.g();
    }
  }

  @Override
  public List<GeoPointEntity> getPointsBySegmentId(long segmentId) {
    final String _sql = "SELECT * FROM points where segmentId=?";
    final m_2 _statement = m_2.h(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, segmentId);
    this.database.b();
    final Cursor _cursor = c.b(database, _statement, false);
    try {
      final int _cursorIndexOfId = b.b(_cursor, "id");
      final int _cursorIndexOfLatitude = b.b(_cursor, "latitude");
      final int _cursorIndexOfLongitude = b.b(_cursor, "longitude");
      final int _cursorIndexOfSegmentId = b.b(_cursor, "segmentId");
      // The result is never null. When no point matches, the list is empty.
      final List<GeoPointEntity> _result = new ArrayList<GeoPointEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GeoPointEntity _item;
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final long _tmpSegmentId;
        _tmpSegmentId = _cursor.getLong(_cursorIndexOfSegmentId);
        _item = new GeoPointEntity(_tmpLatitude,_tmpLongitude,_tmpSegmentId);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        // The id is not a constructor argument, so it is set after construction.
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.n();
    }
  }
}
