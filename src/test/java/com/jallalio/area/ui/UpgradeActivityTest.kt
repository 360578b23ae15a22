/*
 * Opens the upgrade screen as the home asks for it: home.upgrade records the request,
 * upgradesOffered hands back the intent, and Robolectric builds an UpgradeActivity from that
 * intent. In the first run the VIP Plus chip is picked and the upgrade is confirmed, which must
 * end with RESULT_OK and the chip's id in "CHIP_ID_EXTRA". The second run asks with true and
 * closes the screen, which must end with RESULT_CANCELED and no result intent.
 */
package com.jallalio.area.ui

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.jallalio.area.R
import com.jallalio.area.launchHome
import com.jallalio.area.settle
import com.jallalio.area.upgradesOffered
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The upgrade screen as the app's home opens it. */
@RunWith(RobolectricTestRunner::class)
class UpgradeActivityTest {

    @Test
    fun returnsTheChosenTierWithRewardOptionAndNothingOnClose() {
        val home = launchHome()
        home.upgrade(null, false)
        // single() fails unless exactly one upgrade intent is found at this call, and again at the
        // second call further down.
        val upgrade = Robolectric.buildActivity(UpgradeActivity::class.java, home.upgradesOffered().single()).setup().get()
        settle()

        upgrade.findViewById<TextView>(R.id.chipVIPPlus).performClick()
        settle()
        // The higher tier's promos: search shows, sync goes.
        assertEquals(View.VISIBLE, upgrade.findViewById<View>(R.id.searchPromoLayout).visibility)
        assertEquals(View.GONE, upgrade.findViewById<View>(R.id.syncPromoLayout).visibility)
        upgrade.findViewById<TextView>(R.id.upgradeAction).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(upgrade).resultCode)
        assertEquals(R.id.chipVIPPlus, shadowOf(upgrade).resultIntent.getIntExtra("CHIP_ID_EXTRA", 0))

        // When the upgrade is asked for with false, the rewarded ad action stays hidden; the same
        // request with true shows it.
        assertEquals(View.GONE, upgrade.findViewById<View>(R.id.rewardedAdAction).visibility)

        home.upgrade(null, true)
        val closed = Robolectric.buildActivity(UpgradeActivity::class.java, home.upgradesOffered().single()).setup().get()
        assertEquals(View.VISIBLE, closed.findViewById<View>(R.id.rewardedAdAction).visibility)
        // Closing from the icon cancels without any chip chosen.
        closed.findViewById<View>(R.id.closeIcon).performClick()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).resultCode)
        assertNull(shadowOf(closed).resultIntent)
    }
}
