// Stand-in for Google Play Billing 3.x (not served here): a store that answers unpaid; only a test's own call adds a purchase.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {

    object SkuType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_NOT_OWNED = 8
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun enablePendingPurchases() = this
        /**
         * build() checks nothing here; the library throws when no listener was set or
         * enablePendingPurchases was never called.
         */
        fun build() = BillingClient(listener)
    }

    private var ready = false

    fun startConnection(listener: BillingClientStateListener) {
        ready = true
        post { listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK)) }
    }

    /** Details for the requested ids that the catalogue holds under the requested type. */
    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        val details = params.skusList.mapNotNull { sku ->
            CATALOGUE[sku]?.takeIf { it.first == params.type }?.let { SkuDetails(sku, it.second) }
        }
        post { listener.onSkuDetailsResponse(result(), if (ready) details.toMutableList() else mutableListOf()) }
    }

    /**
     * The flow opens no store screen. It ends with the user cancelling, so nothing is bought, unless a
     * test's own call added a purchase of this SKU: then that purchase comes back.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val added = history.lastOrNull { it.second.sku == params.skuDetails?.sku }?.second
        if (ready) post {
            if (added == null) listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null)
            else listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), mutableListOf(
                    Purchase(added.sku, "", added.purchaseToken, added.purchaseTime, Purchase.PurchaseState.PURCHASED)))
        }
        return result()
    }

    fun queryPurchaseHistoryAsync(skuType: String, listener: PurchaseHistoryResponseListener) {
        val records = if (ready) history.filter { it.first == skuType }.map { it.second } else emptyList()
        post { listener.onPurchaseHistoryResponse(result(), records.toMutableList()) }
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        val code = ownedCode(params.purchaseToken)
        post { listener.onAcknowledgePurchaseResponse(BillingResult(code)) }
    }

    fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        val code = ownedCode(params.purchaseToken)
        post { listener.onConsumeResponse(BillingResult(code), params.purchaseToken) }
    }

    private fun ownedCode(token: String) = when {
        !ready -> BillingResponseCode.SERVICE_DISCONNECTED
        history.any { it.second.purchaseToken == token } -> BillingResponseCode.OK
        else -> BillingResponseCode.ITEM_NOT_OWNED
    }

    private fun result() = BillingResult(if (ready) BillingResponseCode.OK else BillingResponseCode.SERVICE_DISCONNECTED)

    private fun post(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }

    companion object {
        /** Made-up local prices for this app's products (id to type and price), not the store's. */
        private val CATALOGUE = mapOf(
                "area_vip" to (SkuType.INAPP to "€2.99"),
                "area_vip_plus" to (SkuType.SUBS to "€4.99"))

        /**
         * Shared by every client for the whole process; the library instead reads the store's
         * purchases of the signed-in account.
         */
        private val history = mutableListOf<Pair<String, PurchaseHistoryRecord>>()

        @JvmStatic
        fun newBuilder(context: Context) = Builder()

        /** For tests only (the app never calls it): adds a purchase to the history of the given type. */
        @JvmStatic
        fun addTestPurchase(skuType: String, sku: String, purchaseToken: String, purchaseTime: Long) {
            history += skuType to PurchaseHistoryRecord(sku, purchaseToken, purchaseTime)
        }

        /** For tests only: empties the purchase history again. */
        @JvmStatic
        fun clearTestPurchases() {
            history.clear()
        }
    }
}
