package com.jallalio.area.billing

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.analytics.Analytics
import app.billing.manager.BillingManager
import app.core.usecase.UseCase
import app.resources.ResourcesProvider
import arrow.core.Either
import com.android.billingclient.api.BillingClient
import com.jallalio.area.R
import com.jallalio.area.model.Product
import com.jallalio.area.ui.purchases.PurchasesFragment
import com.jallalio.area.usecase.IsProductPurchasedUseCase
import com.jallalio.area.usecase.PurchaseStatusUseCase
import com.jallalio.billing.persistence.PurchaseRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.util.concurrent.Executors
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PurchaseFlowTest {
    private val context = RuntimeEnvironment.getApplication()
    private val repository = PurchaseRepository(context)
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private var succeeded = false
    private val billing = BillingManager(context, Product.allIds, repository).apply {
        startConnection(object : BillingManager.BillingCallback {
            override fun onPurchaseSucceeded() {
                succeeded = true
            }
        })
    }

    @Before
    fun setUp() {
        BillingClient.clearTestPurchases()
        io { repository.getPurchases().forEach(repository::removePurchase) }
    }

    @After
    fun tearDown() {
        BillingClient.clearTestPurchases()
        stopKoin()
    }

    // Room refuses the main thread: the app reaches this store from use cases on IO threads.
    private fun <T> io(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    private fun idleUntil(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
    }

    private fun <T, P> UseCase<T, P>.await(params: P): T {
        var result: T? = null
        this(params) { result = it }
        idleUntil { result != null }
        return result!!
    }

    private fun isPurchased(product: Product) =
            (IsProductPurchasedUseCase(repository).await(product) as Either.Right).b

    @Test
    fun withoutPurchaseTheFlowEndsUnpaidAndNothingUnlocks() {
        billing.launchPurchaseFlow(activity, Product.VipProduct)
        billing.launchPurchaseFlow(activity, Product.VipPlusProduct)
        idleUntil { false }

        assertFalse(succeeded)
        assertTrue(io { repository.getPurchases() }.isEmpty())
        assertFalse(isPurchased(Product.VipProduct))
        assertFalse(isPurchased(Product.VipPlusProduct))
        assertTrue(PurchaseStatusUseCase(repository).await(Unit) is Either.Left)
    }

    @Test
    fun boughtVipIsOwnedAndListed() {
        BillingClient.addTestPurchase(BillingClient.SkuType.INAPP, "area_vip", "token-vip", 1_600_000_000_000L)
        billing.launchPurchaseFlow(activity, Product.VipProduct)
        idleUntil { succeeded && io { repository.getPurchases() }.isNotEmpty() }

        assertTrue(isPurchased(Product.VipProduct))
        assertFalse(isPurchased(Product.VipPlusProduct))

        startKoin {
            modules(module {
                single { repository }
                single { ResourcesProvider(context) }
                single { Analytics(context) }
            })
        }
        val fragment = PurchasesFragment.newInstance()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { list.childCount == 1 }
        val row = list.getChildAt(0)
        assertEquals("VIP", row.findViewById<TextView>(R.id.productNameTextView).text.toString())
        assertEquals("Active", row.findViewById<TextView>(R.id.purchaseStateTextView).text.toString())
    }

    @Test
    fun boughtVipPlusIsLaunchedAndCountsAsVip() {
        BillingClient.addTestPurchase(BillingClient.SkuType.SUBS, "area_vip_plus", "token-plus", 1_600_000_000_000L)
        billing.launchPurchaseFlow(activity, Product.VipPlusProduct)
        idleUntil { succeeded && io { repository.getPurchases() }.isNotEmpty() }

        assertTrue(isPurchased(Product.VipPlusProduct))
        assertTrue(isPurchased(Product.VipProduct))
        assertEquals(Product.VipPlusProduct, (PurchaseStatusUseCase(repository).await(Unit) as Either.Right).b)
    }
}
