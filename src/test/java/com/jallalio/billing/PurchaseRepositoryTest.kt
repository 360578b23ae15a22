/*
 * Takes one VIP purchase through the purchase store: saved active, saved again as inactive, then
 * removed, with the store's queries checked after each step. The whole sequence runs on a single
 * worker thread.
 */
package com.jallalio.billing

import org.robolectric.RuntimeEnvironment
import app.billing.model.Purchase
import com.jallalio.area.model.Product
import com.jallalio.billing.persistence.PurchaseRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.Executors
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PurchaseRepositoryTest {
    private val repository = PurchaseRepository(RuntimeEnvironment.getApplication())

    @Test
    fun storedPurchaseIsFoundActiveOrNot() = offMainThread {
        val purchase = Purchase(Product.VipProduct, "GPA.1", "token-1", 1000L)
        // An empty store has no active purchase.
        assertFalse(repository.hasActivePurchase(Product.VipProduct))

        repository.savePurchase(purchase)
        assertTrue(repository.isActive(purchase))
        assertTrue(repository.hasActivePurchase(Product.VipProduct))
        // Only the product of the saved purchase matches.
        assertFalse(repository.hasActivePurchase(Product.VipPlusProduct))
        // single also shows that saving one purchase stores exactly one record.
        assertEquals("area_vip", repository.getPurchases().single().product.productId)

        // Saving the same purchase again with active false leaves no active VIP purchase.
        repository.savePurchase(purchase.copy(active = false))
        assertTrue(repository.isInactive(purchase))
        assertFalse(repository.hasActivePurchase(Product.VipProduct))

        repository.removePurchase(purchase)
        assertFalse(repository.hasPurchase(purchase))
    }

    // Room refuses the main thread: the app reaches this store from use cases on IO threads.
    private fun offMainThread(block: () -> Unit) {
        // get blocks until the block ends and rethrows its failure wrapped in an
        // ExecutionException, so a failed assertion still fails the test.
        Executors.newSingleThreadExecutor().submit(block).get()
    }
}
