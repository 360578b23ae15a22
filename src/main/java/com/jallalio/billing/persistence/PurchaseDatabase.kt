/*
 * Room database for the purchases table at schema version 3, reached through one lazily built
 * instance per process. getDatabase uses double-checked locking on the companion so concurrent
 * first calls build only one database. buildDatabase registers two migrations, so a file at
 * version 1 or 2 is upgraded step by step rather than failing to open. Product columns are stored
 * and read through PurchaseMapper.
 */
package com.jallalio.billing.persistence

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.jallalio.billing.persistence.dao.PurchaseDao
import com.jallalio.billing.persistence.entity.PurchaseEntity

@Database(entities = [PurchaseEntity::class], version = 3)
@TypeConverters(PurchaseMapper::class)
abstract class PurchaseDatabase: RoomDatabase() {

    abstract fun purchaseDao(): PurchaseDao

    companion object {
        @Volatile private var instance: PurchaseDatabase? = null

        // Rebuilds the table to add the "active" column; existing rows become active
        private val migration_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE purchases_backup (product TEXT NOT NULL, token TEXT PRIMARY KEY NOT NULL, timestamp INTEGER NOT NULL, active INTEGER NOT NULL DEFAULT 1)")
                // active is left out of the column list, so each copied row takes the column
                // default of 1.
                database.execSQL("INSERT INTO purchases_backup(product, token, timestamp) select product, token, timestamp from purchases")
                database.execSQL("DROP TABLE purchases")
                database.execSQL("ALTER TABLE purchases_backup RENAME TO purchases")
            }
        }

        private val migration_2_3: Migration = object : Migration(2,3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // NOT NULL needs a default for ALTER to succeed on a non-empty table, so existing
                // rows get an empty orderId.
                database.execSQL("ALTER TABLE purchases ADD COLUMN orderId TEXT DEFAULT '' NOT NULL")
            }
        }

        fun getDatabase(context: Context): PurchaseDatabase {
            var localInstance = instance
            if (localInstance == null) {
                synchronized(this) {
                    // Re-read inside the lock, because another thread may have built the instance
                    // while this one waited.
                    localInstance = instance
                    if (localInstance == null) {
                        localInstance = buildDatabase(context)
                        instance = localInstance
                    }
                }
            }
            return localInstance!!
        }

        private fun buildDatabase(context: Context): PurchaseDatabase {
            // Room chains the migrations, so a version 1 file runs 1→2 and then 2→3.
            return Room.databaseBuilder(
                    context,
                    PurchaseDatabase::class.java,
                    "billing"
            ).addMigrations(migration_1_2).addMigrations(migration_2_3).build()
        }
    }
}
