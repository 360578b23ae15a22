/*
 * One stored purchase row, keyed by token. product is saved as its id string through
 * PurchaseMapper, and active holds 1 or 0, defaulting to 1 as in the migration.
 */
package com.jallalio.billing.persistence.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.billing.model.Product

@Entity(tableName = "purchases")
data class PurchaseEntity(
        @ColumnInfo(name = "product") val product: Product,
        @ColumnInfo(name = "orderId") val orderId: String,
        @PrimaryKey @ColumnInfo(name = "token") val token: String,
        @ColumnInfo(name = "timestamp") val timestamp: Long,
        @ColumnInfo(name = "active", defaultValue = "1") val active: Int)
