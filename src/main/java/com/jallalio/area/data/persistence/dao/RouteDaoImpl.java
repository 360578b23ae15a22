/*
 * Reads and writes routes by id. Inserts replace any route with the same id, updates rewrite a row
 * in place, deletes remove by id, and the lookups return all routes, one route, or whether an id
 * exists. The constructor builds three adapters, each pairing an SQL statement with a bind method,
 * and each write method runs one adapter inside its own transaction. The read methods run pooled
 * queries without an explicit transaction, and release both the cursor and the query in a finally
 * block.
 */
package com.jallalio.area.data.persistence.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.jallalio.area.data.persistence.entity.RouteEntity;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class RouteDaoImpl implements RouteDao {
  private final RoomDatabase database;

  private final androidx.room.EntityInsertionAdapter insertionAdapter;

  private final androidx.room.EntityDeletionOrUpdateAdapter deletionAdapter;

  private final androidx.room.EntityDeletionOrUpdateAdapter<RouteEntity> updateAdapter;

  public RouteDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new androidx.room.EntityInsertionAdapter<RouteEntity>(database) {
      @Override
      public String createQuery() {
        // There is no nullif here, so the id is bound as given and each route carries its own id.
        // For example, inserting id 0 stores 0, and OR REPLACE overwrites any route that already
        // has that id.
        return "INSERT OR REPLACE INTO `routes`(`id`,`name`,`created`,`distance`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RouteEntity value) {
        stmt.bindLong(1, value.getId());
        // A null name is bound as NULL, and the NOT NULL name column then makes the insert fail.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getCreated());
        stmt.bindLong(4, value.getDistance());
      }
    };
    this.deletionAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<RouteEntity>(database) {
      @Override
      public String createQuery() {
        // Only the id is bound, so the other fields of the passed entity are ignored. With foreign
        // keys on, the delete cascades to the route's segments and markers, and from those
        // segments to their points.
        return "DELETE FROM `routes` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RouteEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.updateAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<RouteEntity>(database) {
      @Override
      public String createQuery() {
        // The id is bound twice, as the new value and in the WHERE clause, so the row keeps its
        // id. If no row has that id, nothing changes, and OR ABORT undoes this statement on a
        // constraint violation.
        return "UPDATE OR ABORT `routes` SET `id` = ?,`name` = ?,`created` = ?,`distance` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RouteEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getName());
        stmt.bindLong(3, value.getCreated());
        stmt.bindLong(4, value.getDistance());
        stmt.bindLong(5, value.getId());
      }
    };
  }

  @Override
  public void update(RouteEntity routeEntity) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // handle returns the number of rows changed, which this method drops.
      this.updateAdapter.handle(routeEntity);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void deleteRoute(RouteEntity routeEntity) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.deletionAdapter.handle(routeEntity);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public List<RouteEntity> getAll() {
    // created DESC puts the largest created value first; an empty table gives an empty list.
    final String _sql = "SELECT * FROM routes ORDER BY created DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final List<RouteEntity> _result = new ArrayList<RouteEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RouteEntity _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final long _tmpCreated;
        _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
        final int _tmpDistance;
        _tmpDistance = _cursor.getInt(_cursorIndexOfDistance);
        _item = new RouteEntity(_tmpId,_tmpName,_tmpCreated,_tmpDistance);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean exists(long id) {
    // count(*) returns one row even when nothing matches, and LIMIT 1 caps that result row, not
    // the rows counted. Because id is the primary key, the count is 0 or 1, which becomes false or
    // true.
    final String _sql = "SELECT count(*) FROM routes where id=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false);
    try {
      final boolean _result;
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insert(RouteEntity routeEntity) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // insertAndReturnId gives the rowid of the inserted row. Since id is an INTEGER PRIMARY KEY,
      // that rowid is the route id itself, so inserting id 5 returns 5.
      long _result = this.insertionAdapter.insertAndReturnId(routeEntity);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public RouteEntity getById(long id) {
    final String _sql = "SELECT * FROM routes where id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final RouteEntity _result;
      // When no row matches, this returns null rather than throwing, so callers must check the
      // result.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final long _tmpCreated;
        _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
        final int _tmpDistance;
        _tmpDistance = _cursor.getInt(_cursorIndexOfDistance);
        _result = new RouteEntity(_tmpId,_tmpName,_tmpCreated,_tmpDistance);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
