package com.jallalio.area.usecase

import app.core.usecase.UseCase
import arrow.core.Either
import arrow.core.Right
import com.jallalio.area.data.network.AppPreferences
import com.jallalio.area.data.network.RouteRepository
import com.jallalio.area.domain.model.Product
import com.jallalio.area.model.Route
import com.jallalio.billing.persistence.PurchaseRepository

/**
 * Saves the given route locally and, through the purchase check, to the repository; the result is
 * always Right(Unit).
 */
class RemoveAreaUseCase(
    private val repository: RouteRepository,
    private val localDataSource: AppPreferences,
    private val purchasesLocalDataSource: PurchaseRepository
) : UseCase<Either<Unit, Unit>, Route>() {

    override suspend fun run(route: Route): Either<Unit, Unit> {
        // The repository save happens only when the purchase check returns Right, whatever its
        // boolean value; on Left nothing is sent remotely.
        IsProductPurchasedUseCase(purchasesLocalDataSource).execute(Product.VipProduct) {
            when (it) {
                is Either.Right -> {
                    val isPurchased = it.b
                    repository.saveRoute(route)
                }
                is Either.Left -> {
                }
            }
        }
        // The local save runs regardless of the purchase check outcome.
        localDataSource.saveRoute(route)
        return Right(Unit)
    }
}
