/*
 * Verifies each given purchase with the server, stores the returned order id and active state
 * locally, and reports whether any purchase is still active. An empty input list instead removes
 * every stored purchase whose product is not a subscription, running ClearRoutesUseCase once per
 * removed purchase, and returns Right(false). Purchases stored as inactive are not sent to the
 * server unless the remote-config flag is on. A cancelled result is saved as inactive and logged
 * as an analytics event.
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
import com.jallalio.area.events.ProductCancelled
import com.jallalio.area.preferences.keys.UpdateInappStateKey
import com.jallalio.area.data.network.AppPreferences
import com.jallalio.area.data.network.NetworkDataSource
import com.jallalio.billing.persistence.PurchaseRepository

class PurchaseSyncUseCase(
    private val purchasesLocalDataSource: PurchaseRepository,
    private val localDataSource: AppPreferences,
    private val networkDataSource: NetworkDataSource,
    private val tracker: Analytics,
    private val remoteConfig: AppRemoteConfig
) : UseCase<Either<LengthUnit, Boolean>, List<Purchase>>() {

    // True when the purchase is known to be inactive and remote config does not force a recheck.
    private fun needsSync(it: Purchase) =
        purchasesLocalDataSource.isInactive(it) && !remoteConfig.get(UpdateInappStateKey)

    override suspend fun run(params: List<Purchase>): Either<LengthUnit, Boolean> {

        // The removal runs before the mapping below, which then has nothing to map.
        if (params.isEmpty()) {
            purchasesLocalDataSource.getPurchases().filter { !it.product.isSubscription }
                .map { purchase ->
                    purchasesLocalDataSource.removePurchase(purchase)
                    ClearRoutesUseCase(localDataSource)(Unit) { }
                }
        }

        val purchases = params.map {
            // A true result skips the network and counts the purchase as not active.
            when (needsSync(it)) {
                true -> Right(false)
                false -> networkDataSource.verifySubscription(
                    product = it.product.productId,
                    purchaseToken = it.purchaseToken
                ).map { result ->
                    when (result.active) {
                        true -> purchasesLocalDataSource.savePurchase(it.copy(orderId = result.orderId))
                        false -> {
                            purchasesLocalDataSource.savePurchase(
                                it.copy(
                                    orderId = result.orderId,
                                    active = false
                                )
                            )

                            val bundle = Bundle()
                            bundle.putString("orderId", result.orderId)
                            tracker.logEvent(ProductCancelled, bundle)
                        }
                    }
                    result.active
                }.fold({ error ->
                    purchasesLocalDataSource.savePurchase(it)
                    // The error branch saves the original purchase without a new order id and
                    // keeps the error, which the final any treats as false. This means a network
                    // failure never makes the result a Left.
                    Left(error)
                }) {
                    Right(it)
                }
            }
        }

        return Right(purchases.any { active -> active.fold({ false }, ::identity) })
    }
}
