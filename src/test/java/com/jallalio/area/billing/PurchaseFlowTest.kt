/*
 * Each test launches the home, sometimes queues a BillingClient test purchase, and calls buy,
 * which answers the upgrade screen with a chip. buy then idles until PurchaseRepository holds a
 * purchase or 100 rounds pass. Ownership is read back through IsProductPurchasedUseCase and
 * PurchaseStatusUseCase via await, and through the Purchases screen's list and the drawer header's
 * chip and title. Store reads run through io because Room refuses the main thread.
 */
package com.jallalio.area.billing

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import arrow.core.Either
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.android.billingclient.api.BillingClient
import com.jallalio.area.R
import com.jallalio.area.await
import com.jallalio.area.buy
import com.jallalio.area.io
import com.jallalio.area.launchHome
import com.jallalio.area.model.Product
import com.jallalio.area.open
import com.jallalio.area.settle
import com.jallalio.area.signInResult
import com.jallalio.area.usecase.IsProductPurchasedUseCase
import com.jallalio.area.usecase.PurchaseStatusUseCase
import com.jallalio.billing.persistence.PurchaseRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Tiers bought from the app's upgrade screen: the purchase flow runs in the home, the store keeps what it ends with. */
@RunWith(RobolectricTestRunner::class)
class PurchaseFlowTest {
    /**
     * Built over the application context, so it reads the same store the home's purchase flow
     * writes.
     */
    private val repository = PurchaseRepository(RuntimeEnvironment.getApplication())

    /**
     * The cast to Either.Right throws if the use case answers Left, which fails the test; b is the
     * Boolean answer.
     */
    private fun isPurchased(product: Product) =
            (IsProductPurchasedUseCase(repository).await(product) as Either.Right).b

    @Test
    fun withoutPurchaseTheFlowEndsUnpaidAndNothingUnlocks() {
        val home = launchHome()
        // With no test purchase queued, buy waits all 100 rounds (2 s of pauses plus idling) and
        // returns with nothing stored.
        home.buy(R.id.chipVIP)
        home.buy(R.id.chipVIPPlus)

        assertTrue(io { repository.getPurchases() }.isEmpty())
        assertFalse(isPurchased(Product.VipProduct))
        assertFalse(isPurchased(Product.VipPlusProduct))
        // With nothing owned, the status use case answers Left.
        assertTrue(PurchaseStatusUseCase(repository).await(Unit) is Either.Left)
    }

    @Test
    fun boughtVipIsOwnedAndListed() {
        val home = launchHome()
        // Queued before buy, so the purchase flow started by the chip finds it as an in-app
        // product.
        BillingClient.addTestPurchase(BillingClient.SkuType.INAPP, "area_vip", "token-vip", 1_600_000_000_000L)
        home.buy(R.id.chipVIP)

        assertTrue(isPurchased(Product.VipProduct))
        // Owning VIP does not count as VIP Plus.
        assertFalse(isPurchased(Product.VipPlusProduct))

        home.open(R.id.navPurchases)
        val list = home.findViewById<RecyclerView>(R.id.recyclerView)
        // Up to 20 settles, until the list has laid out a row.
        repeat(20) { if (list.childCount == 0) settle() }
        assertEquals(1, list.childCount)
        val row = list.getChildAt(0)
        assertEquals("VIP", row.findViewById<TextView>(R.id.productNameTextView).text.toString())
        assertEquals("Active", row.findViewById<TextView>(R.id.purchaseStateTextView).text.toString())
    }

    @Test
    fun boughtVipPlusIsLaunchedAndCountsAsVip() {
        val home = launchHome()
        // VIP Plus is queued as a subscription, unlike VIP.
        BillingClient.addTestPurchase(BillingClient.SkuType.SUBS, "area_vip_plus", "token-plus", 1_600_000_000_000L)
        home.buy(R.id.chipVIPPlus)

        assertTrue(isPurchased(Product.VipPlusProduct))
        // Owning VIP Plus also counts as VIP.
        assertTrue(isPurchased(Product.VipProduct))
        // The status reports the higher tier when VIP Plus is owned.
        assertEquals(Product.VipPlusProduct, (PurchaseStatusUseCase(repository).await(Unit) as Either.Right).b)
    }

    @Test
    fun vipPlusSignsInFromTheAccountHeaderSeesItsChipAndSignsOut() {
        val home = launchHome()
        BillingClient.addTestPurchase(BillingClient.SkuType.SUBS, "area_vip_plus", "token-plus", 1_600_000_000_000L)
        home.buy(R.id.chipVIPPlus)
        val header = home.findViewById<View>(R.id.navHeaderLayout)
        val title = home.findViewById<TextView>(R.id.navHeaderTitle)

        // While signed out, a click on the header starts the sign-in activity; its intent is then
        // answered with the result signInResult builds for "Ann".
        header.performClick()
        settle()
        shadowOf(home).receiveResult(shadowOf(home).nextStartedActivity, Activity.RESULT_OK, signInResult("Ann"))
        settle()
        assertEquals("Ann", title.text.toString())

        // The chip is checked only after the drawer is opened and settled.
        home.openDrawer()
        settle()
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.inAppChip).visibility)
        assertEquals(home.getString(R.string.word_vip_plus), home.findViewById<TextView>(R.id.inAppChip).text.toString())

        header.performClick()
        settle()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        // After the dialog's positive button, the title goes back to the app name.
        assertEquals(home.getString(R.string.app_name), title.text.toString())
    }
}
