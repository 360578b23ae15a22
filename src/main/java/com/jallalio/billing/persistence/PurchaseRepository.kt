/*
 * Wraps the DAO with Purchase-level checks and converts each row's integer active flag to a
 * boolean, where only 1 means active. Every call queries the shared database directly, and the
 * builder does not allow main-thread queries, so callers must run these off the main thread.
 */
package com.jallalio.billing.persistence

import android.content.Context
import app.billing.model.Product
import app.billing.model.Purchase
import com.jallalio.billing.persistence.entity.PurchaseEntity

class PurchaseRepository(context: Context) {

    private val database: PurchaseDatabase = PurchaseDatabase.getDatabase(context)

    private fun toPurchase(entity: PurchaseEntity): Purchase {
        return Purchase(entity.product, entity.orderId, entity.token, entity.timestamp, entity.active == 1)
    }
    fun getPurchases(): List<Purchase> {
        return database.purchaseDao().getAll().map(::toPurchase)
    }
    fun isActive(purchase: Purchase): Boolean {
        // A token with no stored row counts as not active.
        return database.purchaseDao().findByToken(purchase.purchaseToken)?.let(::toPurchase)?.active ?: false
    }
    fun isInactive(purchase: Purchase): Boolean {
        // True only for a stored row whose flag is not 1, so an unknown token is neither active
        // nor inactive.
        return hasPurchase(purchase) && !isActive(purchase)
    }
    fun hasActivePurchase(product: Product): Boolean {
        return database.purchaseDao().findByProduct(product.productId).map(::toPurchase).any { it.active }
    }
    fun hasPurchase(purchase: Purchase): Boolean {
        return database.purchaseDao().findByToken(purchase.purchaseToken) != null
    }
    fun removePurchase(purchase: Purchase) {
        database.purchaseDao().deleteByToken(purchase.purchaseToken)
    }
    fun savePurchase(purchase: Purchase): Boolean {
        // The REPLACE conflict rule overwrites any row with the same token, so saving again
        // updates it; the result is true whatever the insert did.
        database.purchaseDao().insert(PurchaseEntity(purchase.product, purchase.orderId, purchase.purchaseToken, purchase.timestamp, if (purchase.active) 1 else 0))
        return true
    }
}
