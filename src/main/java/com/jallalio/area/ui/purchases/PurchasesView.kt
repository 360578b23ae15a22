package com.jallalio.area.ui.purchases

import com.jallalio.area.model.AreaPurchase

/**
 * Exposes events about user purchases to the UI.
 */
interface PurchasesView {
    /**
     * Shows the given purchases.
     */
    fun showPurchases(purchases: List<AreaPurchase>)

    /**
     * Shows an empty view, for users who don't have purchases.
     */
    fun showEmpty()

    /**
     * Open a URL with an intent view.
     */
    fun openUrl(url: String)
}
