package app.billing.usecase

import app.billing.model.Purchase
import app.core.UseCase
import arrow.core.Either
import arrow.core.right
import com.jallalio.billing.persistence.PurchaseRepository

class PurchaseCheckUseCase(private val purchasesLocalDataSource: PurchaseRepository) : UseCase<Purchase, Boolean>() {

    override suspend fun execute(params: Purchase): Either<Unit, Boolean> =
            purchasesLocalDataSource.savePurchase(params).right()

}
