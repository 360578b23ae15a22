package com.jallalio.area.data.persistence.dao;

import android.database.Cursor;

import androidx.room.j_2;
import androidx.room.m_2;
import androidx.room.s.b;
import androidx.room.s.c;

import com.jallalio.area.data.persistence.entity.MarkerEntity;

import e.q.a.f_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for rows in the markers table.
 */
public final class MarkerDaoImpl implements MarkerDao {
  private final j_2 database;

  private final androidx.room.c insertionAdapter;

  public MarkerDaoImpl(j_2 database) {
    this.database = database;
    this.insertionAdapter = new androidx.room.c<MarkerEntity>(database) {
      @Override
      public String d() {
        // An id of 0 becomes NULL through nullif, so a new id is generated. A nonzero id
        // overwrites that row through REPLACE.
        return "INSERT OR REPLACE INTO `markers`(`id`,`latitude`,`longitude`,`name`,`info`,`routeId`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void g(f_2 stmt, MarkerEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        // Name and info are bound as NULL when absent. Both columns are NOT NULL, so such an
        // insert fails with a constraint error.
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
        // routeId must name an existing route while foreign keys are on. Deleting that route later
        // removes the marker through the cascade.
        stmt.bindLong(6, value.getRouteId());
      }
    };
  }

  @Override
  public void insertMarkers(List<MarkerEntity> markerEntities) {
    this.database.b();
    // All markers are written in one transaction. One failure discards the whole batch.
    this.database.c();
    try {
      this.insertionAdapter.h(markerEntities);
      // Without this success flag, the g() call in the finally block rolls back the inserts.
      this.database.t();
    } finally {
      this.database.g();
    }
  }

  @Override
  public List<MarkerEntity> getMarkersByRouteId(long routeId) {
    final String _sql = "SELECT * FROM markers where routeId=?";
    final m_2 _statement = m_2.h(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, routeId);
    this.database.b();
    final Cursor _cursor = c.b(database, _statement, false);
    try {
      final int _cursorIndexOfId = b.b(_cursor, "id");
      final int _cursorIndexOfLatitude = b.b(_cursor, "latitude");
      final int _cursorIndexOfLongitude = b.b(_cursor, "longitude");
      final int _cursorIndexOfName = b.b(_cursor, "name");
      final int _cursorIndexOfInfo = b.b(_cursor, "info");
      final int _cursorIndexOfRouteId = b.b(_cursor, "routeId");
      // Returns an empty list, never null, when the route has no markers.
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
        _item = new MarkerEntity(_tmpLatitude,_tmpLongitude,_tmpName,_tmpInfo,_tmpRouteId);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        // The id is assigned after construction because the constructor does not take one.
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
