// Stand-in for Google Play Billing 3.x (not served here): the result, purchase, history and SKU detail values.
package com.android.billingclient.api

class BillingResult internal constructor(val responseCode: Int)

class SkuDetails internal constructor(val sku: String, val price: String)

class PurchaseHistoryRecord internal constructor(val sku: String, val purchaseToken: String, val purchaseTime: Long)

class Purchase internal constructor(
        val sku: String,
        val orderId: String,
        val purchaseToken: String,
        val purchaseTime: Long,
        val purchaseState: Int) {

    object PurchaseState {
        /**
         * Only PURCHASED exists here; the library also defines UNSPECIFIED_STATE and PENDING.
         */
        const val PURCHASED = 1
    }
}
