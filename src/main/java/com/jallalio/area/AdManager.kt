/*
 * Singleton that sets up Google Mobile Ads and keeps one interstitial and one rewarded ad loaded
 * ahead of time so either can be shown at once. initialize must run before showInterstitial or
 * showRewardedAd, because both read lateinit fields that are assigned only during initialization.
 * When an interstitial closes, its listener loads it again. When a rewarded ad closes, a new
 * RewardedAd is built and loaded. Rewarded-ad events are logged through adTracker when it is set,
 * and an earned reward sets rewardGranted and calls the caller's RewardListener.
 */
package com.jallalio.area

import android.app.Activity
import app.analytics.Analytics
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.jallalio.area.events.RewardedAdClosed
import com.jallalio.area.events.RewardedAdEarned
import com.jallalio.area.events.RewardedAdFailedToShow
import com.jallalio.area.events.RewardedAdOpened

object AdManager {

    /**
     * Shared builder; each build() call yields the request used for both interstitial and banner
     * loads.
     */
    private val adRequestBuilder = AdRequest.Builder()
    private lateinit var interstitialAd: InterstitialAd
    private lateinit var rewardedAd: RewardedAd
    /**
     * Set to true when a user earns a reward; nothing in this object resets it.
     */
    var rewardGranted = false

    /**
     * Assigned by AreaApplication at startup; while it is null, the rewarded-ad callbacks skip
     * logging.
     */
    var adTracker: Analytics? = null

    private fun loadInterstitial(activity: Activity) {
        interstitialAd = InterstitialAd(activity)
        interstitialAd.setAdUnitId(activity.getString(R.string.google_ads_interstitial_id))
        interstitialAd.loadAd(adRequestBuilder.build())
        interstitialAd.setAdListener(InterstitialListener())
    }

    private fun createRewardedAd(activity: Activity): RewardedAd {
        rewardedAd = RewardedAd(activity, activity.getString(R.string.google_ads_rewarded_id))
        val adLoadCallback = RewardedLoadCallback()
        rewardedAd.loadAd(AdRequest.Builder().build(), adLoadCallback)
        return rewardedAd
    }

    private fun initRewardedAd(activity: Activity) {
        rewardedAd = createRewardedAd(activity)
    }

    /**
     * Test device IDs are registered before MobileAds.initialize so that requests from those
     * devices get test ads; both ad types then start loading.
     */
    private fun initAds(activity: Activity) {
        val configuration = RequestConfiguration.Builder()
            .setTestDeviceIds(
                listOf(
                    "F329D70063CD05367388E4BF7D6C222F",
                    "41A639EB8715714D3BF4585A132D3457",
                    "6D250F867627A5571C41BF7FA864DB26",
                    "6A9FFC10DE851BE3DCA9BFE51EDFE90D"
                )
            )
            .build()
        MobileAds.setRequestConfiguration(configuration)
        MobileAds.initialize(activity)
        loadInterstitial(activity)
        createRewardedAd(activity)
    }

    fun initialize(activity: Activity) {
        initAds(activity)
    }

    fun loadBanner(adView: AdView?) {
        adView?.loadAd(adRequestBuilder.build())
    }

    fun showInterstitial() {
        // If the interstitial is still loading or failed to load, nothing is shown and no error is
        // reported.
        if (interstitialAd.isLoaded) {
            interstitialAd.show()
        }
    }

    fun showRewardedAd(activity: Activity, listener: RewardListener) {
        // When no rewarded ad is loaded, the call returns without showing anything and listener is
        // never invoked.
        if (rewardedAd.isLoaded) {
            val adCallback = RewardedShowCallback(activity, listener)
            rewardedAd.show(activity, adCallback)
        }
    }

    interface RewardListener {
        fun onRewardEarned()
    }

    class InterstitialListener : AdListener() {
        // Load the next interstitial once the current one is closed
        override fun onAdClosed() {
            interstitialAd.loadAd(adRequestBuilder.build())
        }
    }

    class RewardedLoadCallback : RewardedAdLoadCallback() {
        /**
         * Load results are ignored; a failed load leaves isLoaded false, so showRewardedAd does
         * nothing until another ad is created.
         */
        override fun onRewardedAdFailedToLoad(errorCode: Int) {}

        override fun onRewardedAdLoaded() {}
    }

    class RewardedShowCallback(
        private val activity: Activity,
        private val listener: RewardListener
    ) : RewardedAdCallback() {

        override fun onUserEarnedReward(reward: RewardItem) {
            adTracker?.logEvent(RewardedAdEarned)
            rewardGranted = true
            listener.onRewardEarned()
        }

        override fun onRewardedAdClosed() {
            adTracker?.logEvent(RewardedAdClosed)
            // A fresh RewardedAd is created and loaded so the next showRewardedAd call has an ad
            // to show.
            initRewardedAd(activity)
        }

        override fun onRewardedAdFailedToShow(errorCode: Int) {
            adTracker?.logEvent(RewardedAdFailedToShow)
        }

        override fun onRewardedAdOpened() {
            adTracker?.logEvent(RewardedAdOpened)
        }
    }
}
