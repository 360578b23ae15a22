package com.jallalio.area.usecase

import app.billing.model.Product
import app.core.usecase.UseCase
import arrow.core.Either
import arrow.core.Right
import com.jallalio.area.model.LengthUnit
import com.jallalio.area.model.Product.VipPlusProduct
import com.jallalio.area.model.Product.VipProduct
import com.jallalio.billing.persistence.PurchaseRepository

/**
 * Whether an active purchase of the product is stored. VIP Plus holds all of VIP (the upgrade
 * screen offers it to VIP owners as an addition), so an active VIP Plus also answers for VIP.
 */
class IsProductPurchasedUseCase(
    private val purchasesLocalDataSource: PurchaseRepository
) : UseCase<Either<LengthUnit, Boolean>, Product>() {

    /**
     * Never Left. Products are compared by productId, not by instance. The VIP Plus lookup runs
     * only for VIP, and only when VIP itself has no active purchase.
     */
    override suspend fun run(params: Product): Either<LengthUnit, Boolean> =
        Right(purchasesLocalDataSource.hasActivePurchase(params) ||
                (params.productId == VipProduct.productId && purchasesLocalDataSource.hasActivePurchase(VipPlusProduct)))
}
