/*
 * Wraps the Google Play Billing client to connect, look up product details, start purchase flows
 * and finish completed purchases. startConnection must run first: it stores the callback that
 * purchase updates, acknowledgement results and setup events report to. A purchase goes from
 * launchPurchaseFlow to the client's purchase listener, then to acknowledgeOrConsume, and ends in
 * onPurchaseAcknowledged, which saves it locally and notifies the callback. History and price
 * queries call their lambda only on success and stay silent otherwise.
 */
package app.billing.manager

import android.app.Activity
import android.content.Context
import app.billing.model.Product
import app.billing.model.ProductInfo
import app.billing.usecase.PurchaseCheckUseCase
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase as BillingPurchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.jallalio.billing.persistence.PurchaseRepository

class BillingManager(context: Context,
                     productsId: List<String>,
                     private val purchasesLocalDataSource: PurchaseRepository) {

    /**
     * Used by launchPurchaseFlow for products whose active flag is false, and always by
     * queryProductPrice.
     */
    private val inAppSkuParams = SkuDetailsParams.newBuilder()
            .setSkusList(productsId)
            .setType(BillingClient.SkuType.INAPP)
            .build()
    /**
     * Same product id list as inAppSkuParams but with the subscription type; launchPurchaseFlow
     * picks it when product.active is true.
     */
    private val subsSkuParams = SkuDetailsParams.newBuilder()
            .setSkusList(productsId)
            .setType(BillingClient.SkuType.SUBS).build()

    /**
     * Built on first access, so whichever of startConnection or a query runs first creates the
     * client along with its purchase-update listener.
     */
    private val billingClient by lazy {
        BillingClient.newBuilder(context)
                .setListener { billingResult, purchases ->
                    if (billingResult.success() && purchases != null) {
                        // Each purchase in a successful update is finished on its own, so one
                        // update can produce several success or failure callbacks.
                        purchases.forEach { purchase ->
                            acknowledgeOrConsume(purchase)
                        }
                    } else if (billingResult.responseCode != BillingClient.BillingResponseCode.USER_CANCELED) {
                        listener?.onPurchaseFailed()
                    }
                }
                .enablePendingPurchases().build()
    }

    /**
     * Null until startConnection runs; before that, every ?. call on it does nothing.
     */
    private var listener: BillingCallback? = null

    /**
     * Shared result handler for both the acknowledge and consume paths. On success the purchase is
     * handed to PurchaseCheckUseCase with an empty result lambda, so the save outcome is ignored
     * and success is reported right after.
     */
    private fun onPurchaseAcknowledged(billingResult: BillingResult, purchase: BillingPurchase) {
        if (billingResult.success()) {
            PurchaseCheckUseCase(purchasesLocalDataSource)(purchase.toPurchaseEntity()) {}
            listener?.onPurchaseSucceeded()
        } else {
            listener?.onPurchaseFailed()
        }
    }

    private fun acknowledgeOrConsume(purchase: BillingPurchase) {
        // Purchases in any other state, such as pending, are skipped with no callback.
        if (purchase.purchaseState == BillingPurchase.PurchaseState.PURCHASED) {
            // Only this one sku takes the acknowledge path; every other purchased sku is consumed.
            if (purchase.sku == "area_vip_plus") {
                // Acknowledge the purchase instead of consuming it.
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                billingClient.acknowledgePurchase(acknowledgePurchaseParams) {
                    onPurchaseAcknowledged(it, purchase)
                }
            } else {
                // Consume the purchase so it's available for purchase again.
                val consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken).build()
                billingClient.consumeAsync(consumeParams) { billingResult, _ ->
                    onPurchaseAcknowledged(billingResult, purchase)
                }
            }
        }
    }

    private fun BillingPurchase.toPurchaseEntity(): app.billing.model.Purchase =
            app.billing.model.Purchase(product = Product(sku),
                    orderId = orderId,
                    purchaseToken = purchaseToken,
                    timestamp = purchaseTime)

    /**
     * History records are mapped with an empty orderId, unlike toPurchaseEntity, which copies the
     * purchase's orderId.
     */
    private fun PurchaseHistoryRecord.toHistoryEntity(): app.billing.model.Purchase =
            app.billing.model.Purchase(
                    product = Product(sku),
                    orderId = "",
                    purchaseToken = purchaseToken,
                    timestamp = purchaseTime)

    /**
     * The same callback is kept in the field for purchase events and given to BillingSetupListener
     * for setup events.
     */
    fun startConnection(listener: BillingCallback) {
        this.listener = listener
        billingClient.startConnection(BillingSetupListener(listener))
    }

    fun launchPurchaseFlow(activity: Activity, product: Product) {

        // Example: a product with active = true is looked up among subscriptions; otherwise among
        // in-app products.
        billingClient.querySkuDetailsAsync(if (product.active) subsSkuParams else inAppSkuParams) { result, details ->
            if (result.success()) {
                // If the lookup fails or no detail matches productId, no flow is launched and no
                // callback fires.
                val skuDetails = details.firstOrNull { it.sku == product.productId }
                skuDetails?.let {
                    val billingFlowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(it).build()
                    billingClient.launchBillingFlow(activity, billingFlowParams)
                }
            }
        }

    }

    /**
     * The lambda runs only on an OK result, with every in-app history record mapped through
     * toHistoryEntity. On failure it never runs.
     */
    fun queryInAppHistory(lambda: (List<app.billing.model.Purchase>) -> Unit) {
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP) { billingResult, purchaseHistoryRecordList ->
            when {
                billingResult.success() -> {
                    lambda(purchaseHistoryRecordList.map { it.toHistoryEntity() })
                }
            }
        }
    }

    fun queryProductPrice(product: Product, lambda: (ProductInfo) -> Unit) {
        // Always queries in-app details, so a product id known only as a subscription finds no
        // match and the lambda is not called.
        billingClient.querySkuDetailsAsync(inAppSkuParams, PriceLookupCallback(product, lambda))
    }

    fun querySubscriptionHistory(lambda: (List<app.billing.model.Purchase>) -> Unit) {
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS) { billingResult, purchaseHistoryRecordList ->
            when {
                billingResult.success() -> {
                    lambda(purchaseHistoryRecordList.map { it.toHistoryEntity() })
                }
            }
        }
    }

    /**
     * Empty default bodies let implementers override only the events they care about.
     */
    interface BillingCallback {
        fun onSetupSucceeded() {}
        fun onSetupFailed() {}
        fun onPurchaseSucceeded() {}
        fun onPurchaseFailed() {}
    }

    class BillingSetupListener(private val listener: BillingCallback) : BillingClientStateListener {

        override fun onBillingSetupFinished(billingResult: BillingResult) {
            if (billingResult.success()) {
                listener.onSetupSucceeded()
            } else {
                listener.onSetupFailed()
            }
        }

        /**
         * A dropped connection is reported as a setup failure. Nothing here reconnects.
         */
        override fun onBillingServiceDisconnected() {
            listener.onSetupFailed()
        }
    }

    private class PriceLookupCallback(
            private val product: Product,
            private val lambda: (ProductInfo) -> Unit) : SkuDetailsResponseListener {

        override fun onSkuDetailsResponse(result: BillingResult,
                                          details: MutableList<SkuDetails>) {

            // On success the lambda gets the matching detail's price string. With no match or a
            // failed result, it is never called.
            when {
                result.success() -> {
                    val skuDetails = details.firstOrNull { it.sku == product.productId }
                    skuDetails?.let { lambda(ProductInfo(product, it.price)) }
                }
            }

        }

    }

}
