/*
 * Room queries over the purchases table, keyed by purchase token; Room generates the
 * implementation.
 */
package com.jallalio.billing.persistence.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.jallalio.billing.persistence.entity.PurchaseEntity

@Dao
interface PurchaseDao {

    @Query("SELECT * FROM purchases")
    fun getAll(): List<PurchaseEntity>

    /**
     * token is the primary key, so at most one row matches; the result is null when none does.
     */
    @Query("SELECT * FROM purchases WHERE token = :token LIMIT 1")
    fun findByToken(token: String): PurchaseEntity?

    @Query("SELECT * FROM purchases WHERE product = :productId")
    fun findByProduct(productId: String): List<PurchaseEntity>

    /**
     * REPLACE removes a row with the same token before inserting, so insert also serves as update;
     * it returns the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: PurchaseEntity): Long

    @Query("DELETE FROM purchases WHERE token = :token")
    fun deleteByToken(token: String)
}
