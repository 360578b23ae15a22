/*
 * Builds and opens the SQLite database behind AppDatabase. It creates four tables (routes,
 * segments, points, markers) linked by cascading foreign keys, checks an existing file against
 * that schema, and hands out one lazily built DAO of each kind. createOpenHelper plugs a
 * RoomOpenHelper delegate into the configured SQLite open-helper factory. The delegate's onCreate
 * and onOpen hooks run the registered callbacks, and onOpen also stores the connection, turns on
 * foreign keys and starts the invalidation tracker. The DAO getters share this instance's lock,
 * and each DAO receives this database, so its queries and transactions go through this object.
 */
package com.jallalio.area.data.persistence;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.jallalio.area.data.persistence.dao.GeoPointDao;
import com.jallalio.area.data.persistence.dao.MarkerDao;
import com.jallalio.area.data.persistence.dao.MarkerDaoImpl;
import com.jallalio.area.data.persistence.dao.PointDaoImpl;
import com.jallalio.area.data.persistence.dao.RouteDao;
import com.jallalio.area.data.persistence.dao.RouteDaoImpl;
import com.jallalio.area.data.persistence.dao.SegmentDao;
import com.jallalio.area.data.persistence.dao.SegmentDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Each DAO field is volatile so that the unlocked first read in its getter sees an instance
     * fully built by another thread under the lock.
     */
    private volatile RouteDao routeDao;
    private volatile SegmentDao segmentDao;
    private volatile GeoPointDao pointDao;
    private volatile MarkerDao markerDao;

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables and no views, so both maps are empty. The tracker watches
        // only the four named tables, so observers hear about writes to any of them.
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "routes", "segments", "points", "markers");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration _openHelper) {
        // Delegate(1) declares schema version 1. The two strings passed after the delegate are the
        // schema identity that RoomOpenHelper checks against the file.
        RoomOpenHelper _openCallback = new RoomOpenHelper(_openHelper, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // routes.id is a plain INTEGER PRIMARY KEY without AUTOINCREMENT, so route ids
                // come from the caller, while the other three tables let SQLite assign ids.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `routes` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `created` INTEGER NOT NULL, `distance` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // segments references routes and points references segments, so deleting a route
                // removes its segments and, through them, their points, but only on a connection
                // where onOpen has enabled foreign keys.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `segments` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `routeId` INTEGER NOT NULL, FOREIGN KEY(`routeId`) REFERENCES `routes`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `points` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `segmentId` INTEGER NOT NULL, FOREIGN KEY(`segmentId`) REFERENCES `segments`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Markers reference routes directly rather than segments, so they go away with
                // their route and are unaffected by segment deletes.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `markers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `name` TEXT NOT NULL, `info` TEXT NOT NULL, `routeId` INTEGER NOT NULL, FOREIGN KEY(`routeId`) REFERENCES `routes`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This identity string must stay identical to the first string given to
                // RoomOpenHelper below, since both describe this same schema.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ab0155ce007690444f4a9785dff735ba')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only the four entity tables are dropped; room_master_table is left in place.
                _db.execSQL("DROP TABLE IF EXISTS `routes`");
                _db.execSQL("DROP TABLE IF EXISTS `segments`");
                _db.execSQL("DROP TABLE IF EXISTS `points`");
                _db.execSQL("DROP TABLE IF EXISTS `markers`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // mCallbacks is null when no callbacks were registered, hence the check; callbacks
                // run in list order.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();

                    for (int _i = 0; _i < _size; ++_i) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }

            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The connection is stored first so that the invalidation tracker and the
                // callbacks that follow can reach an open database through this object.
                AppDatabase_Impl.this.mDatabase = _db;
                _db.execSQL("PRAGMA foreign_keys = ON");
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();

                    for (int _i = 0; _i < _size; ++_i) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }

            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes FTS sync triggers before migrating; this schema creates no FTS tables,
                // so none of those triggers are defined by it.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Checks that every table on disk matches the schema expected by its entity
            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Each expected table is described as a TableInfo built from columns (name, type,
                // not-null, primary-key position, where 0 means not in the key), foreign keys and
                // indices. It is compared with what TableInfo.read finds in the file. Tables are
                // checked in the order routes, segments, points, markers, and the first mismatch
                // throws, so later tables are not checked.
                HashMap<String, TableInfo.Column> _columnsRoutes = new HashMap<>(4);
                _columnsRoutes.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsRoutes.put("name", new TableInfo.Column("name", "TEXT", true, 0));
                _columnsRoutes.put("created", new TableInfo.Column("created", "INTEGER", true, 0));
                _columnsRoutes.put("distance", new TableInfo.Column("distance", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysRoutes = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesRoutes = new HashSet<>(0);
                TableInfo _infoRoutes = new TableInfo("routes", _columnsRoutes, _foreignKeysRoutes, _indicesRoutes);
                TableInfo _existingRoutes = TableInfo.read(_db, "routes");
                if (!_infoRoutes.equals(_existingRoutes)) {
                    throw new IllegalStateException("Migration didn't properly handle routes(com.jallalio.area.data.persistence.entity.RouteEntity).\n Expected:\n" + _infoRoutes + "\n Found:\n" + _existingRoutes);
                } else {
                    HashMap<String, TableInfo.Column> _columnsSegments = new HashMap<>(2);
                    _columnsSegments.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                    _columnsSegments.put("routeId", new TableInfo.Column("routeId", "INTEGER", true, 0));
                    HashSet<TableInfo.ForeignKey> _foreignKeysSegments = new HashSet<>(1);
                    // ForeignKey takes the referenced table, ON DELETE, ON UPDATE, the local
                    // columns and the referenced columns. These must match the FOREIGN KEY clauses
                    // in createAllTables exactly, or an existing file fails validation.
                    _foreignKeysSegments.add(new TableInfo.ForeignKey("routes", "CASCADE", "NO ACTION", Arrays.asList("routeId"), Arrays.asList("id")));
                    HashSet<TableInfo.Index> _indicesSegments = new HashSet<>(0);
                    TableInfo _infoSegments = new TableInfo("segments", _columnsSegments, _foreignKeysSegments, _indicesSegments);
                    TableInfo _existingSegments = TableInfo.read(_db, "segments");
                    if (!_infoSegments.equals(_existingSegments)) {
                        throw new IllegalStateException("Migration didn't properly handle segments(com.jallalio.area.data.persistence.entity.SegmentEntity).\n Expected:\n" + _infoSegments + "\n Found:\n" + _existingSegments);
                    } else {
                        HashMap<String, TableInfo.Column> _columnsPoints = new HashMap<>(4);
                        _columnsPoints.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                        _columnsPoints.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0));
                        _columnsPoints.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0));
                        _columnsPoints.put("segmentId", new TableInfo.Column("segmentId", "INTEGER", true, 0));
                        HashSet<TableInfo.ForeignKey> _foreignKeysPoints = new HashSet<>(1);
                        _foreignKeysPoints.add(new TableInfo.ForeignKey("segments", "CASCADE", "NO ACTION", Arrays.asList("segmentId"), Arrays.asList("id")));
                        HashSet<TableInfo.Index> _indicesPoints = new HashSet<>(0);
                        TableInfo _infoPoints = new TableInfo("points", _columnsPoints, _foreignKeysPoints, _indicesPoints);
                        TableInfo _existingPoints = TableInfo.read(_db, "points");
                        if (!_infoPoints.equals(_existingPoints)) {
                            throw new IllegalStateException("Migration didn't properly handle points(com.jallalio.area.data.persistence.entity.GeoPointEntity).\n Expected:\n" + _infoPoints + "\n Found:\n" + _existingPoints);
                        } else {
                            HashMap<String, TableInfo.Column> _columnsMarkers = new HashMap<>(6);
                            _columnsMarkers.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                            _columnsMarkers.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0));
                            _columnsMarkers.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0));
                            _columnsMarkers.put("name", new TableInfo.Column("name", "TEXT", true, 0));
                            _columnsMarkers.put("info", new TableInfo.Column("info", "TEXT", true, 0));
                            _columnsMarkers.put("routeId", new TableInfo.Column("routeId", "INTEGER", true, 0));
                            HashSet<TableInfo.ForeignKey> _foreignKeysMarkers = new HashSet<>(1);
                            _foreignKeysMarkers.add(new TableInfo.ForeignKey("routes", "CASCADE", "NO ACTION", Arrays.asList("routeId"), Arrays.asList("id")));
                            HashSet<TableInfo.Index> _indicesMarkers = new HashSet<>(0);
                            TableInfo _infoMarkers = new TableInfo("markers", _columnsMarkers, _foreignKeysMarkers, _indicesMarkers);
                            TableInfo _existingMarkers = TableInfo.read(_db, "markers");
                            if (!_infoMarkers.equals(_existingMarkers)) {
                                throw new IllegalStateException("Migration didn't properly handle markers(com.jallalio.area.data.persistence.entity.MarkerEntity).\n Expected:\n" + _infoMarkers + "\n Found:\n" + _existingMarkers);
                            }
                        }
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }
        }, "ab0155ce007690444f4a9785dff735ba", "cb46230184303a8563deafed6d3232c5");
        // The context, file name and factory come from the configuration Room was built with. Only
        // the callback is set here, so create, open and upgrade events reach the delegate above.
        SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(_openHelper.context);
        _sqliteConfigBuilder.name(_openHelper.name);
        _sqliteConfigBuilder.callback(_openCallback);
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
        return _openHelper.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public GeoPointDao geoPointDao() {
        // This is double-checked lazy creation. The fast path reads the volatile field without
        // locking, and the second null check inside the lock stops two racing threads from each
        // building a PointDaoImpl, so every caller gets the same instance.
        if (this.pointDao != null) {
            return this.pointDao;
        } else {
            synchronized (this) {
                if (this.pointDao == null) {
                    this.pointDao = new PointDaoImpl(this);
                }

                return this.pointDao;
            }
        }
    }

    @Override
    public MarkerDao markerDao() {
        // Same lock-guarded lazy creation as geoPointDao, producing one MarkerDaoImpl per
        // database.
        if (this.markerDao != null) {
            return this.markerDao;
        } else {
            synchronized (this) {
                if (this.markerDao == null) {
                    this.markerDao = new MarkerDaoImpl(this);
                }

                return this.markerDao;
            }
        }
    }

    @Override
    public RouteDao routeDao() {
        // Same lock-guarded lazy creation, producing one RouteDaoImpl per database.
        if (this.routeDao != null) {
            return this.routeDao;
        } else {
            synchronized (this) {
                if (this.routeDao == null) {
                    this.routeDao = new RouteDaoImpl(this);
                }

                return this.routeDao;
            }
        }
    }

    @Override
    public SegmentDao segmentDao() {
        // Same lock-guarded lazy creation, producing one SegmentDaoImpl per database.
        if (this.segmentDao != null) {
            return this.segmentDao;
        } else {
            synchronized (this) {
                if (this.segmentDao == null) {
                    this.segmentDao = new SegmentDaoImpl(this);
                }

                return this.segmentDao;
            }
        }
    }

    @Override
    public void clearAllTables() {
        // Markers, segments and points go with their routes (ON DELETE CASCADE).
        super.assertNotMainThread();
        // The delete is committed only if setTransactionSuccessful is reached. An exception skips
        // that call, so endTransaction rolls the delete back.
        super.beginTransaction();
        try {
            super.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `routes`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }
}
