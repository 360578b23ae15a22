/*
 * Saves one purchase through the repository and always wraps the repository's Boolean result as
 * Right, so run itself never returns Left.
 */
package app.billing.usecase

import app.billing.model.Purchase
import app.core.usecase.UseCase
import arrow.core.Either
import arrow.core.right
import com.jallalio.billing.persistence.PurchaseRepository

class PurchaseCheckUseCase(private val purchasesLocalDataSource: PurchaseRepository) : UseCase<Either<Unit, Boolean>, Purchase>() {

    override suspend fun run(params: Purchase): Either<Unit, Boolean> =
            purchasesLocalDataSource.savePurchase(params).right()

}
