/*
 * Converts a billing library purchase into an AreaPurchase, resolving its product tier.
 */
package com.jallalio.area.model

fun app.billing.model.Purchase.toArea() = AreaPurchase(
    product = Product.fromId(product.productId),
    orderId = orderId,
    purchaseToken = purchaseToken,
    timestamp = timestamp,
    isActive = active,
)
