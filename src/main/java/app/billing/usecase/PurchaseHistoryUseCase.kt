/*
 * Reads every stored purchase from the repository and returns the list wrapped as Right. The Unit
 * parameter carries no input.
 */
package app.billing.usecase

import app.billing.model.Purchase
import app.core.usecase.UseCase
import arrow.core.Either
import arrow.core.right
import com.jallalio.billing.persistence.PurchaseRepository

class PurchaseHistoryUseCase(private val purchasesLocalDataSource: PurchaseRepository) : UseCase<Either<Unit, List<Purchase>>, Unit>() {

    override suspend fun run(params: Unit): Either<Unit, List<Purchase>> =
            purchasesLocalDataSource.getPurchases().right()

}
