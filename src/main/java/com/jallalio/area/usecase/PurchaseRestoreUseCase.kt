/*
 * Checks each given purchase against the server's subscription state, writes the outcome to the
 * local purchase store and reports whether any purchase is still active. Purchases stored as
 * inactive are skipped unless the remote-config flag forces a recheck. The rest go through
 * refreshSubscription, and a cancelled one is saved with active set to false and logged as an
 * analytics event.
 */
package com.jallalio.area.usecase

import android.os.Bundle
import app.analytics.Analytics
import app.billing.model.Purchase
import app.config.AppRemoteConfig
import app.core.usecase.UseCase
import arrow.core.Either
import arrow.core.Left
import arrow.core.Right
import arrow.core.identity
import com.jallalio.area.model.LengthUnit
import com.jallalio.area.events.SubscriptionCancelled
import com.jallalio.area.preferences.keys.UpdateInappStateKey
import com.jallalio.area.data.network.NetworkDataSource
import com.jallalio.billing.persistence.PurchaseRepository

class PurchaseRestoreUseCase constructor(
    private val purchasesLocalDataSource: PurchaseRepository,
    private val networkDataSource: NetworkDataSource,
    private val tracker: Analytics,
    private val remoteConfig: AppRemoteConfig
) : UseCase<Either<LengthUnit, Boolean>, List<Purchase>>() {

    /**
     * True for any purchase not stored as inactive, and for every purchase while the remote-config
     * flag is on.
     */
    private fun needsSync(it: Purchase) =
        !purchasesLocalDataSource.isInactive(it) || remoteConfig.get(UpdateInappStateKey)

    override suspend fun run(params: List<Purchase>): Either<LengthUnit, Boolean> {

        val purchases = params.map {
            when (!needsSync(it)) {
                true -> Right(false)
                false -> networkDataSource.refreshSubscription(
                    product = it.product.productId,
                    purchaseToken = it.purchaseToken
                ).map { result ->
                    when (result.active) {
                        true -> purchasesLocalDataSource.savePurchase(it)
                        false -> {
                            purchasesLocalDataSource.savePurchase(it.copy(active = false))

                            val bundle = Bundle()
                            bundle.putString("orderId", result.orderId)
                            tracker.logEvent(SubscriptionCancelled, bundle)
                        }
                    }
                    result.active
                }.fold({ error ->
                    purchasesLocalDataSource.savePurchase(it)
                    Left(error)
                }) {
                    Right(it)
                }
            }
        }

        // Left entries fold to false, so the result is always Right. For example, [Left,
        // Right(false), Right(true)] gives Right(true), and an empty list gives Right(false).
        return Right(purchases.any { active -> active.fold({ false }, ::identity) })
    }
}
