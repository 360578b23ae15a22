package com.jallalio.area.ui.purchases.presenter

import app.billing.usecase.PurchaseHistoryUseCase
import arrow.core.Either
import com.jallalio.area.model.Purchase
import com.jallalio.area.model.toPurchase
import com.jallalio.area.ui.purchases.PurchasesView
import com.jallalio.billing.persistence.PurchaseRepository

class PurchasesPresenter(
        private val view: PurchasesView,
        private val purchasesLocalDataSource: PurchaseRepository
) {

    /**
     * Opens the store's subscription page for this product's id and the app package.
     */
    fun openSubscriptionManagement(purchase: Purchase) {
        view.openUrl("https://play.google.com/store/account/subscriptions?sku=${purchase.product.productId}&package=com.jallalio.area")
    }

    /**
     * Only a Right result updates the view, so on a Left the view is left as it was. An empty
     * history shows the empty state; otherwise every entry is mapped to Purchase first.
     */
    fun loadPurchases() {
        PurchaseHistoryUseCase(purchasesLocalDataSource).execute(Unit) {
            if (it is Either.Right) {
                val purchases = it.b
                if (purchases.isEmpty()) {
                    view.showEmpty()
                } else {
                    val mapped = purchases.map { it.toPurchase() }
                    view.showPurchases(mapped)
                }
            }
        }
    }
}
