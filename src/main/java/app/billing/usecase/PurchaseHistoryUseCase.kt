package app.billing.usecase

import app.billing.model.Purchase
import app.core.UseCase
import arrow.core.Either
import arrow.core.right
import com.jallalio.billing.persistence.PurchaseRepository

class PurchaseHistoryUseCase(private val purchasesLocalDataSource: PurchaseRepository) : UseCase<Unit, List<Purchase>>() {

    override suspend fun execute(params: Unit): Either<Unit, List<Purchase>> =
            purchasesLocalDataSource.getPurchases().right()

}
