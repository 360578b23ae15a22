package com.jallalio.area.billing

import android.app.Activity
import android.os.Looper
import com.jallalio.area.AdManager
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdManagerTest {

    @Test
    fun rewardedAdNeverGrantsAReward() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var earned = false
        AdManager.initialize(activity)
        shadowOf(Looper.getMainLooper()).idle()
        AdManager.showRewardedAd(activity, object : AdManager.RewardListener {
            override fun onRewardEarned() {
                earned = true
            }
        })
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(earned)
        assertFalse(AdManager.rewardGranted)
    }
}
