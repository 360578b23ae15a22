/*
 * Reads and writes the purchases table. Inserts replace any row with the same token, deletes go by
 * token, and every read runs through the private query helper, which maps cursor rows to
 * PurchaseEntity. One mapper converts products on write and read alike.
 */
package com.jallalio.billing.persistence.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jallalio.billing.persistence.PurchaseMapper;
import com.jallalio.billing.persistence.entity.PurchaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for purchases, written as the area DAOs are. The product is stored as its id through
 * PurchaseMapper.
 */
public final class PurchaseDaoImpl implements PurchaseDao {
  private final RoomDatabase database;

  /**
   * Prepared insert used by insert(): holds the SQL and how a PurchaseEntity's fields bind to it.
   */
  private final EntityInsertionAdapter<PurchaseEntity> insertionAdapter;

  /**
   * A shared DELETE statement: acquire hands out the compiled statement when it is free and a new
   * one while it is in use.
   */
  private final SharedSQLiteStatement deleteByTokenStatement;

  /**
   * One mapper serves both bind on insert and query on read, so product ids are written and read
   * back the same way.
   */
  private final PurchaseMapper purchaseMapper = new PurchaseMapper();

  public PurchaseDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<PurchaseEntity>(database) {
      @Override
      public String createQuery() {
        // With OR REPLACE, inserting token T with active 0 after T with active 1 leaves a single
        // row for T, with active 0, instead of failing on the key.
        return "INSERT OR REPLACE INTO `purchases` (`product`,`orderId`,`token`,`timestamp`,`active`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PurchaseEntity value) {
        // Bind positions 1 to 5 follow the column list in the query above; changing one order
        // without the other puts values in the wrong columns.
        stmt.bindString(1, purchaseMapper.getProductId(value.getProduct()));
        stmt.bindString(2, value.getOrderId());
        stmt.bindString(3, value.getToken());
        stmt.bindLong(4, value.getTimestamp());
        stmt.bindLong(5, value.getActive());
      }
    };
    this.deleteByTokenStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM purchases WHERE token = ?";
      }
    };
  }

  @Override
  public List<PurchaseEntity> getAll() {
    // No ORDER BY, so rows come in whatever order SQLite returns them.
    return query(RoomSQLiteQuery.acquire("SELECT * FROM purchases", 0));
  }

  @Override
  public PurchaseEntity findByToken(String token) {
    // With token as primary key, LIMIT 1 yields at most one row; an unknown token gives null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM purchases WHERE token = ? LIMIT 1", 1);
    _statement.bindString(1, token);
    final List<PurchaseEntity> _result = query(_statement);
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<PurchaseEntity> findByProduct(String productId) {
    // The product column holds the mapper's id string, so productId must be that id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM purchases WHERE product = ?", 1);
    _statement.bindString(1, productId);
    return query(_statement);
  }

  @Override
  public long insert(PurchaseEntity entity) {
    // Room's guard against this blocking call running inside a suspending transaction.
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // Returns SQLite's row id for the inserted row, not the token.
      long _result = this.insertionAdapter.insertAndReturnId(entity);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void deleteByToken(String token) {
    this.database.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally, so the statement goes back even
    // when the delete throws; an unknown token deletes nothing and raises no error.
    final SupportSQLiteStatement _stmt = this.deleteByTokenStatement.acquire();
    _stmt.bindString(1, token);
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.deleteByTokenStatement.release(_stmt);
    }
  }

  private List<PurchaseEntity> query(RoomSQLiteQuery _statement) {
    this.database.assertNotSuspendingTransaction();
    // The cursor is neither copied into memory nor cancellable.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop; a missing column throws
      // IllegalArgumentException here.
      final int _cursorIndexOfProduct = CursorUtil.getColumnIndexOrThrow(_cursor, "product");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      // Sized to the row count; no rows gives an empty list, never null.
      final List<PurchaseEntity> _result = new ArrayList<PurchaseEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Each row becomes a PurchaseEntity, its stored product id turned back into a product by
        // the mapper.
        _result.add(new PurchaseEntity(purchaseMapper.createProduct(_cursor.getString(_cursorIndexOfProduct)),
            _cursor.getString(_cursorIndexOfOrderId), _cursor.getString(_cursorIndexOfToken),
            _cursor.getLong(_cursorIndexOfTimestamp), _cursor.getInt(_cursorIndexOfActive)));
      }
      return _result;
    } finally {
      // Runs even when mapping throws; after release the RoomSQLiteQuery goes back to Room's pool
      // and must not be used again.
      _cursor.close();
      _statement.release();
    }
  }
}
