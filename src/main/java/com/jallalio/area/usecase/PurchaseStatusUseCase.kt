package com.jallalio.area.usecase

import app.core.usecase.UseCase
import arrow.core.Either
import arrow.core.Left
import arrow.core.Right
import com.jallalio.area.model.LengthUnit
import com.jallalio.area.model.Product
import com.jallalio.billing.persistence.PurchaseRepository

/**
 * The highest tier with an active stored purchase: VIP Plus before VIP; Left when none is owned.
 */
class PurchaseStatusUseCase(
    private val purchasesLocalDataSource: PurchaseRepository
) : UseCase<Either<LengthUnit, Product>, Unit>() {

    override suspend fun run(params: Unit): Either<LengthUnit, Product> = when {
        // Order matters: VIP Plus is checked first, so an owner of both gets VIP Plus.
        // Left(Unspecified) means neither is owned.
        purchasesLocalDataSource.hasActivePurchase(Product.VipPlusProduct) -> Right(Product.VipPlusProduct)
        purchasesLocalDataSource.hasActivePurchase(Product.VipProduct) -> Right(Product.VipProduct)
        else -> Left(LengthUnit.Unspecified)
    }
}
