/*
 * Room database with one purchases table keyed by purchase token. createOpenHelper builds the
 * table on first open, checks after a migration that the table matches its expected columns, and
 * records the open database. purchaseDao lazily builds one PurchaseDaoImpl over this database, and
 * the invalidation tracker watches the purchases table so observers hear of writes.
 */
package com.jallalio.billing.persistence;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.jallalio.billing.persistence.dao.PurchaseDao;
import com.jallalio.billing.persistence.dao.PurchaseDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room database of the purchases table, schema version 3, written as AppDatabase_Impl is.
 */
public final class PurchaseDatabase_Impl extends PurchaseDatabase {
    /**
     * Set once by purchaseDao; volatile, so a DAO built on one thread is seen fully built by the
     * others.
     */
    private volatile PurchaseDao purchaseDao;

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Registers purchases as the only tracked table, with empty maps for shadow and view
        // tables.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "purchases");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration _openHelper) {
        // Schema version 3; the two hashes passed after the delegate let Room tell on open whether
        // the stored schema is this one.
        RoomOpenHelper _openCallback = new RoomOpenHelper(_openHelper, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // token is the primary key, so no two rows share a token; active defaults to 1, so
                // a row inserted without it counts as active.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `purchases` (`product` TEXT NOT NULL, `orderId` TEXT NOT NULL, `token` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `active` INTEGER NOT NULL DEFAULT 1, PRIMARY KEY(`token`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Records this schema's identity hash in row 42 of the master table, where a later
                // open compares it.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6d1f0b3c2a5e4f7a8b9c0d1e2f3a4b5c')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops only the purchases table, which Room uses when it recreates the database
                // destructively.
                _db.execSQL("DROP TABLE IF EXISTS `purchases`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // After the tables are first created, each callback registered on the database, if
                // there are any, gets onCreate.
                if (PurchaseDatabase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback _callback : PurchaseDatabase_Impl.this.mCallbacks) {
                        _callback.onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The open database is recorded first and invalidation tracking started on it, so
                // callbacks' onOpen run with change tracking already in place.
                PurchaseDatabase_Impl.this.mDatabase = _db;
                PurchaseDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (PurchaseDatabase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback _callback : PurchaseDatabase_Impl.this.mCallbacks) {
                        _callback.onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes FTS sync triggers before migrating; this schema has no FTS table.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // The expected table: five non-null columns, token at primary-key position 1 and
                // the others at 0, with no foreign keys or indices.
                HashMap<String, TableInfo.Column> _columns = new HashMap<>(5);
                _columns.put("product", new TableInfo.Column("product", "TEXT", true, 0));
                _columns.put("orderId", new TableInfo.Column("orderId", "TEXT", true, 0));
                _columns.put("token", new TableInfo.Column("token", "TEXT", true, 1));
                _columns.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
                _columns.put("active", new TableInfo.Column("active", "INTEGER", true, 0));
                TableInfo _info = new TableInfo("purchases", _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                TableInfo _existing = TableInfo.read(_db, "purchases");
                // After a migration the real table must match this description; a mismatch, say a
                // missing active column, stops the open with IllegalStateException instead of
                // running on a different schema.
                if (!_info.equals(_existing)) {
                    throw new IllegalStateException("Migration didn't properly handle purchases(com.jallalio.billing.persistence.entity.PurchaseEntity).\n Expected:\n" + _info + "\n Found:\n" + _existing);
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }
        }, "6d1f0b3c2a5e4f7a8b9c0d1e2f3a4b5c", "0e7c2d9a4b1f3e5d6c8a7b9d0f1e2c3a");
        // The configured helper factory opens the file under the configured name, with the
        // callback above handling create, open and migration.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_openHelper.context)
                .name(_openHelper.name).callback(_openCallback).build();
        return _openHelper.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public void clearAllTables() {
        // Refused on the main thread; deletes every purchase row inside one transaction, so on
        // failure none are removed.
        super.assertNotMainThread();
        super.beginTransaction();
        try {
            super.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `purchases`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public PurchaseDao purchaseDao() {
        // Double-checked locking: once the field is set, callers skip the lock, and the second
        // check inside the lock keeps two threads from building two DAOs.
        if (this.purchaseDao == null) {
            synchronized (this) {
                if (this.purchaseDao == null) {
                    this.purchaseDao = new PurchaseDaoImpl(this);
                }
            }
        }
        return this.purchaseDao;
    }
}
