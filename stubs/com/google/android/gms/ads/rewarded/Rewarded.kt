// Stand-in for Google Mobile Ads 19.x rewarded ads (not served here): no ad ever fills, so no reward is ever earned.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest

interface RewardItem

abstract class RewardedAdLoadCallback {
    open fun onRewardedAdLoaded() {}
    open fun onRewardedAdFailedToLoad(errorCode: Int) {}
}

abstract class RewardedAdCallback {
    open fun onRewardedAdOpened() {}
    open fun onRewardedAdClosed() {}
    abstract fun onUserEarnedReward(reward: RewardItem)
    open fun onRewardedAdFailedToShow(errorCode: Int) {}

    companion object {
        const val ERROR_CODE_NOT_READY = 2
    }
}

class RewardedAd(context: Context, adUnitId: String) {
    val isLoaded: Boolean
        get() = false

    fun loadAd(request: AdRequest, callback: RewardedAdLoadCallback) {
        Handler(Looper.getMainLooper()).post { callback.onRewardedAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL) }
    }

    /** Nothing has loaded, so showing fails and no reward is earned. */
    fun show(activity: Activity, callback: RewardedAdCallback) {
        Handler(Looper.getMainLooper()).post { callback.onRewardedAdFailedToShow(RewardedAdCallback.ERROR_CODE_NOT_READY) }
    }
}
