/*
 * Holds one purchase, with its product resolved to this app's tiers.
 */
package com.jallalio.area.model

data class AreaPurchase(
    val product: Product,
    val orderId: String,
    val purchaseToken: String,
    val timestamp: Long,
    val isActive: Boolean
)
