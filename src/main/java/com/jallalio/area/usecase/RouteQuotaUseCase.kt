package com.jallalio.area.usecase

import app.analytics.Analytics
import app.config.AppRemoteConfig
import app.config.ConfigKey
import app.core.usecase.UseCase
import arrow.core.Either
import arrow.core.Right
import com.jallalio.area.data.network.AppPreferences
import com.jallalio.area.model.LengthUnit
import com.jallalio.area.model.LoadState
import com.jallalio.area.model.Product
import com.jallalio.billing.persistence.PurchaseRepository

/**
 * A free-use quota: Done for VIP; otherwise, while uses are left of the remote-config free count,
 * one is counted and Progress is returned; Idle once they are used up. [consumed] is one of
 * AppPreferences' get*Remaining, which give the uses counted so far.
 */
abstract class RouteQuotaUseCase(
    private val localDataSource: AppPreferences,
    private val purchasesLocalDataSource: PurchaseRepository,
    private val remoteConfig: AppRemoteConfig,
    private val freeUses: ConfigKey.IntKey,
    private val consumed: AppPreferences.() -> Int,
    private val consume: AppPreferences.() -> Unit
) : UseCase<Either<LengthUnit, LoadState>, Unit>() {

    override suspend fun run(params: Unit): Either<LengthUnit, LoadState> {
        // A Left from the purchase check counts as not VIP.
        val isVip = IsProductPurchasedUseCase(purchasesLocalDataSource).run(Product.VipProduct)
            .fold({ false }, { it })
        if (isVip) return Right(LoadState.Done)
        // Example: free count 3 with 1 use counted leaves 2. One more is counted, and Progress(1)
        // is returned.
        val left = remoteConfig.get(freeUses) - localDataSource.consumed()
        // Zero or less, as when the config count drops below the uses already counted, gives Idle
        // and counts nothing.
        if (left <= 0) return Right(LoadState.Idle)
        // Counted before returning, so Progress carries the uses left after this one.
        localDataSource.consume()
        return Right(LoadState.Progress(left - 1))
    }
}
