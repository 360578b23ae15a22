/*
 * Room database holding markers, routes, segments and geo points, each reached through its own
 * DAO. Callers share one lazily built instance through getDatabase.
 */
package com.jallalio.area.data.persistence

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.jallalio.area.data.persistence.dao.GeoPointDao
import com.jallalio.area.data.persistence.dao.MarkerDao
import com.jallalio.area.data.persistence.dao.RouteDao
import com.jallalio.area.data.persistence.dao.SegmentDao
import com.jallalio.area.data.persistence.entity.GeoPointEntity
import com.jallalio.area.data.persistence.entity.MarkerEntity
import com.jallalio.area.data.persistence.entity.RouteEntity
import com.jallalio.area.data.persistence.entity.SegmentEntity

@Database(entities = [MarkerEntity::class, RouteEntity::class, SegmentEntity::class, GeoPointEntity::class], version = 1)
abstract class AppDatabase : RoomDatabase() {

    abstract fun markerDao(): MarkerDao

    abstract fun routeDao(): RouteDao

    abstract fun segmentDao(): SegmentDao

    abstract fun geoPointDao(): GeoPointDao

    companion object {

        /**
         * Volatile, so a write made under the lock is seen by threads that read it without taking
         * the lock.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        private fun buildDatabase(context: Context): AppDatabase {
            return Room
                    .databaseBuilder(context, AppDatabase::class.java, "area")
                    .build()
        }

        /**
         * Double-checked locking: the outer read skips the lock once the instance exists. The
         * inner read stops two threads that both saw null from building two databases.
         */
        fun getDatabase(context: Context): AppDatabase {
            return INSTANCE
                    ?: synchronized(this) {
                INSTANCE
                        ?: buildDatabase(context).also { INSTANCE = it }
            }
        }
    }

}
