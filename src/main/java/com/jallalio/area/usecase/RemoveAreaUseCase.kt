package com.jallalio.area.usecase

import app.core.usecase.UseCase
import arrow.core.Either
import arrow.core.Right
import com.jallalio.area.data.network.AppPreferences
import com.jallalio.area.data.network.RouteRepository
import com.jallalio.area.model.Product
import com.jallalio.area.model.Route
import com.jallalio.billing.persistence.PurchaseRepository

/**
 * Deletes the given route locally and, through the purchase check, from the repository; the result
 * is always Right(Unit).
 */
class RemoveAreaUseCase(
    private val routeRepository: RouteRepository,
    private val appPreferences: AppPreferences,
    private val purchaseRepository: PurchaseRepository
) : UseCase<Either<Unit, Unit>, Route>() {

    override suspend fun run(route: Route): Either<Unit, Unit> {
        // The repository delete happens only when the purchase check returns Right, whatever its
        // boolean value; on Left nothing is sent remotely.
        IsProductPurchasedUseCase(purchaseRepository).execute(Product.VipProduct) {
            when (it) {
                is Either.Right -> {
                    val isPurchased = it.b
                    routeRepository.deleteRoute(route)
                }
                is Either.Left -> {
                }
            }
        }
        // The local delete runs regardless of the purchase check outcome.
        appPreferences.deleteRoute(route)
        return Right(Unit)
    }
}
