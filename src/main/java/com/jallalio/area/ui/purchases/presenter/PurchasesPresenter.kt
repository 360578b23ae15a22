package com.jallalio.area.ui.purchases.presenter

import app.billing.usecase.PurchaseHistoryUseCase
import arrow.core.Either
import com.jallalio.area.model.AreaPurchase
import com.jallalio.area.model.toArea
import com.jallalio.area.ui.purchases.PurchasesView
import com.jallalio.billing.persistence.PurchaseRepository

class PurchasesPresenter(
        private val view: PurchasesView,
        private val purchasesLocalDataSource: PurchaseRepository
) {

    /**
     * Opens the store's subscription page for this product's id and the app package.
     */
    fun openSubscriptionManagement(purchase: AreaPurchase) {
        view.openUrl("https://play.google.com/store/account/subscriptions?sku=${purchase.product.productId}&package=com.jallalio.area")
    }

    /**
     * Only a Right result updates the view, so on a Left the view is left as it was. An empty
     * history shows the empty state; otherwise every entry is mapped to AreaPurchase first.
     */
    fun loadPurchases() {
        PurchaseHistoryUseCase(purchasesLocalDataSource).execute(Unit) {
            if (it is Either.Right) {
                val purchases = it.b
                if (purchases.isEmpty()) {
                    view.showEmpty()
                } else {
                    val mapped = purchases.map { it.toArea() }
                    view.showPurchases(mapped)
                }
            }
        }
    }
}
