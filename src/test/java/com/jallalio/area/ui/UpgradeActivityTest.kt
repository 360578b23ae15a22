package com.jallalio.area.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.analytics.Analytics
import app.billing.manager.BillingManager
import app.config.AppRemoteConfig
import com.jallalio.area.R
import com.jallalio.area.model.Product
import com.jallalio.billing.persistence.PurchaseRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpgradeActivityTest {

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        startKoin {
            modules(module {
                single { PurchaseRepository(context) }
                single { Analytics(context) }
                single { AppRemoteConfig(R.xml.firebase_defaults) }
                factory { BillingManager(context, Product.allIds, get()) }
            })
        }
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun returnsTheChosenTierWithPriceAndRewardOptionAndNothingOnClose() {
        val upgrade = Robolectric.buildActivity(UpgradeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("One-time fee: €2.99", upgrade.findViewById<TextView>(R.id.oneTimeFee).text.toString())

        upgrade.findViewById<TextView>(R.id.chipVIPPlus).performClick()
        upgrade.findViewById<TextView>(R.id.upgradeAction).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(upgrade).resultCode)
        assertEquals(R.id.chipVIPPlus, shadowOf(upgrade).resultIntent.getIntExtra("CHIP_ID_EXTRA", 0))

        assertEquals(View.GONE, upgrade.findViewById<View>(R.id.rewardedAdAction).visibility)

        val rewardable = Intent(RuntimeEnvironment.getApplication(), UpgradeActivity::class.java).putExtra("AD_REWARD_EXTRA", true)
        val closed = Robolectric.buildActivity(UpgradeActivity::class.java, rewardable).setup().get()
        assertEquals(View.VISIBLE, closed.findViewById<View>(R.id.rewardedAdAction).visibility)
        closed.findViewById<View>(R.id.closeIcon).performClick()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).resultCode)
        assertNull(shadowOf(closed).resultIntent)
    }
}
