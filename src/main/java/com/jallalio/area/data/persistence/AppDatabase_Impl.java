package com.jallalio.area.data.persistence;

import androidx.room.j_2;
import androidx.room.l_2;
import androidx.room.s.c;
import androidx.room.s.e_2;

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

/**
 * Room database with four tables. Segments and markers reference routes, and points reference
 * segments, all with ON DELETE CASCADE, so deleting a route removes its segments, points and
 * markers.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Each DAO is created lazily on first request and then reused. The fields are volatile so the
     * unsynchronized first check in the getters sees a fully built instance.
     */
    private volatile RouteDao routeDao;
    private volatile SegmentDao segmentDao;
    private volatile GeoPointDao pointDao;
    private volatile MarkerDao markerDao;

    @Override
    protected androidx.room.g_2 e() {
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // Lists the tables to track for change notification. There are no shadow tables or views,
        // so both maps are empty.
        return new androidx.room.g_2(this, _shadowTablesMap, _viewTables, "routes", "segments", "points", "markers");
    }

    @Override
    protected e.q.a.c f(androidx.room.a _openHelper) {
        // Schema version 1. The callbacks below create, drop, open and validate the schema.
        l_2 _openCallback = new l_2(_openHelper, new l_2.a(1) {
            @Override
            public void a(e.q.a.b _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `routes` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `created` INTEGER NOT NULL, `distance` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // Segments depend on routes through a foreign key, so routes is created first.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `segments` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `routeId` INTEGER NOT NULL, FOREIGN KEY(`routeId`) REFERENCES `routes`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Points reference segments, so segments must exist before this table.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `points` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `segmentId` INTEGER NOT NULL, FOREIGN KEY(`segmentId`) REFERENCES `segments`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `markers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `name` TEXT NOT NULL, `info` TEXT NOT NULL, `routeId` INTEGER NOT NULL, FOREIGN KEY(`routeId`) REFERENCES `routes`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The stored identity hash must equal the first hash passed to the open helper,
                // otherwise opening is rejected as a schema mismatch.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ab0155ce007690444f4a9785dff735ba')");
            }

            @Override
            public void b(e.q.a.b _db) {
                // Tables are dropped parent-first. This is only valid while the drop happens
                // without foreign key enforcement blocking it.
                _db.execSQL("DROP TABLE IF EXISTS `routes`");
                _db.execSQL("DROP TABLE IF EXISTS `segments`");
                _db.execSQL("DROP TABLE IF EXISTS `points`");
                _db.execSQL("DROP TABLE IF EXISTS `markers`");
            }

            @Override
            protected void c(e.q.a.b _db) {
                // g may be null when no callbacks were registered, so it is checked before the
                // loop.
                if (AppDatabase_Impl.this.g != null) {
                    int _size = AppDatabase_Impl.this.g.size();

                    for (int _i = 0; _i < _size; ++_i) {
                        ((j_2.b) AppDatabase_Impl.this.g.get(_i)).a(_db);
                    }
                }

            }

            @Override
            public void d(e.q.a.b _db) {
                // The connection is stored before any callback runs so that they see an open
                // database.
                AppDatabase_Impl.this.a_4 = _db;
                _db.execSQL("PRAGMA foreign_keys = ON");
                AppDatabase_Impl.this.n(_db);
                if (AppDatabase_Impl.this.g != null) {
                    int _size = AppDatabase_Impl.this.g.size();

                    for (int _i = 0; _i < _size; ++_i) {
                        ((j_2.b) AppDatabase_Impl.this.g.get(_i)).b(_db);
                    }
                }

            }

            @Override
            public void f(e.q.a.b _db) {
                // Runs after migrations and before validation.
                c.a(_db);
            }

            // Checks that every table on disk matches the schema expected by its entity
            @Override
            protected void h(e.q.a.b _db) {
                HashMap<String, e_2.a> _columnsRoutes = new HashMap<>(4);
                // The last argument is the primary key position: 1 for id, 0 for columns outside
                // the key.
                _columnsRoutes.put("id", new e_2.a("id", "INTEGER", true, 1));
                _columnsRoutes.put("name", new e_2.a("name", "TEXT", true, 0));
                _columnsRoutes.put("created", new e_2.a("created", "INTEGER", true, 0));
                _columnsRoutes.put("distance", new e_2.a("distance", "INTEGER", true, 0));
                HashSet<e_2.b> _foreignKeysRoutes = new HashSet<>(0);
                HashSet<e_2.d_2> _indicesRoutes = new HashSet<>(0);
                e_2 _infoRoutes = new e_2("routes", _columnsRoutes, _foreignKeysRoutes, _indicesRoutes);
                e_2 _existingRoutes = e_2.a(_db, "routes");
                if (!_infoRoutes.equals(_existingRoutes)) {
                    throw new IllegalStateException("Migration didn't properly handle routes(com.jallalio.area.data.persistence.entity.RouteEntity).\n Expected:\n" + _infoRoutes + "\n Found:\n" + _existingRoutes);
                } else {
                    HashMap<String, e_2.a> _columnsSegments = new HashMap<>(2);
                    _columnsSegments.put("id", new e_2.a("id", "INTEGER", true, 1));
                    _columnsSegments.put("routeId", new e_2.a("routeId", "INTEGER", true, 0));
                    HashSet<e_2.b> _foreignKeysSegments = new HashSet<>(1);
                    // Argument order is referenced table, on-delete action, on-update action,
                    // local columns, referenced columns.
                    _foreignKeysSegments.add(new e_2.b("routes", "CASCADE", "NO ACTION", Arrays.asList("routeId"), Arrays.asList("id")));
                    HashSet<e_2.d_2> _indicesSegments = new HashSet<>(0);
                    e_2 _infoSegments = new e_2("segments", _columnsSegments, _foreignKeysSegments, _indicesSegments);
                    e_2 _existingSegments = e_2.a(_db, "segments");
                    if (!_infoSegments.equals(_existingSegments)) {
                        throw new IllegalStateException("Migration didn't properly handle segments(com.jallalio.area.data.persistence.entity.SegmentEntity).\n Expected:\n" + _infoSegments + "\n Found:\n" + _existingSegments);
                    } else {
                        HashMap<String, e_2.a> _columnsPoints = new HashMap<>(4);
                        _columnsPoints.put("id", new e_2.a("id", "INTEGER", true, 1));
                        _columnsPoints.put("latitude", new e_2.a("latitude", "REAL", true, 0));
                        _columnsPoints.put("longitude", new e_2.a("longitude", "REAL", true, 0));
                        _columnsPoints.put("segmentId", new e_2.a("segmentId", "INTEGER", true, 0));
                        HashSet<e_2.b> _foreignKeysPoints = new HashSet<>(1);
                        _foreignKeysPoints.add(new e_2.b("segments", "CASCADE", "NO ACTION", Arrays.asList("segmentId"), Arrays.asList("id")));
                        HashSet<e_2.d_2> _indicesPoints = new HashSet<>(0);
                        e_2 _infoPoints = new e_2("points", _columnsPoints, _foreignKeysPoints, _indicesPoints);
                        e_2 _existingPoints = e_2.a(_db, "points");
                        if (!_infoPoints.equals(_existingPoints)) {
                            throw new IllegalStateException("Migration didn't properly handle points(com.jallalio.area.data.persistence.entity.GeoPointEntity).\n Expected:\n" + _infoPoints + "\n Found:\n" + _existingPoints);
                        } else {
                            HashMap<String, e_2.a> _columnsMarkers = new HashMap<>(6);
                            _columnsMarkers.put("id", new e_2.a("id", "INTEGER", true, 1));
                            _columnsMarkers.put("latitude", new e_2.a("latitude", "REAL", true, 0));
                            _columnsMarkers.put("longitude", new e_2.a("longitude", "REAL", true, 0));
                            _columnsMarkers.put("name", new e_2.a("name", "TEXT", true, 0));
                            _columnsMarkers.put("info", new e_2.a("info", "TEXT", true, 0));
                            _columnsMarkers.put("routeId", new e_2.a("routeId", "INTEGER", true, 0));
                            HashSet<e_2.b> _foreignKeysMarkers = new HashSet<>(1);
                            _foreignKeysMarkers.add(new e_2.b("routes", "CASCADE", "NO ACTION", Arrays.asList("routeId"), Arrays.asList("id")));
                            HashSet<e_2.d_2> _indicesMarkers = new HashSet<>(0);
                            e_2 _infoMarkers = new e_2("markers", _columnsMarkers, _foreignKeysMarkers, _indicesMarkers);
                            e_2 _existingMarkers = e_2.a(_db, "markers");
                            if (!_infoMarkers.equals(_existingMarkers)) {
                                throw new IllegalStateException("Migration didn't properly handle markers(com.jallalio.area.data.persistence.entity.MarkerEntity).\n Expected:\n" + _infoMarkers + "\n Found:\n" + _existingMarkers);
                            }
                        }
                    }
                }
            }

            @Override
            public void e(e.q.a.b _db) {
            }
        }, "ab0155ce007690444f4a9785dff735ba", "cb46230184303a8563deafed6d3232c5");
        e.q.a.c.b.a _sqliteConfigBuilder = e.q.a.c.b.a(_openHelper.b);
        _sqliteConfigBuilder.c(_openHelper.c);
        _sqliteConfigBuilder.b(_openCallback);
        e.q.a.c.b _sqliteConfig = _sqliteConfigBuilder.a();
        return _openHelper.a.a(_sqliteConfig);
    }

    @Override
    public GeoPointDao pointDao() {
        // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
        // check inside the lock stops two threads from each building one.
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
}
