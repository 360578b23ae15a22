// Stand-in for Google Mobile Ads 19.x (not served here): no ad network to reach, so no ad ever fills.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }

    companion object {
        const val ERROR_CODE_NO_FILL = 3
    }
}

abstract class AdListener {
    open fun onAdClosed() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
}

/** Reports a failed load (no fill) to the listener set at that time, on the main thread, as the SDK does. */
internal fun reportNoFill(listener: () -> AdListener?) {
    Handler(Looper.getMainLooper()).post { listener()?.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL) }
}

/** A banner slot that stays empty. */
class AdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var adListener: AdListener? = null

    fun setAdListener(listener: AdListener?) {
        adListener = listener
    }

    /**
     * Unlike the SDK, no throw when ad size or unit id is unset.
     */
    fun loadAd(request: AdRequest) = reportNoFill { adListener }
}

class InterstitialAd(context: Context) {
    private var adListener: AdListener? = null

    val isLoaded: Boolean
        get() = false

    /** No ad network is asked, so the unit id goes nowhere. */
    fun setAdUnitId(adUnitId: String) {}

    fun setAdListener(listener: AdListener?) {
        adListener = listener
    }

    /**
     * Unlike the SDK, no throw without a unit id.
     */
    fun loadAd(request: AdRequest) = reportNoFill { adListener }

    /** Nothing has loaded, so there is nothing to show. */
    fun show() {}
}

class RequestConfiguration private constructor(val testDeviceIds: List<String>) {
    class Builder {
        private var testDeviceIds: List<String> = emptyList()
        fun setTestDeviceIds(testDeviceIds: List<String>?) = apply { this.testDeviceIds = testDeviceIds.orEmpty().toList() }
        fun build() = RequestConfiguration(testDeviceIds)
    }
}

/** There is no ad network to start or configure. */
object MobileAds {
    @JvmStatic
    fun setRequestConfiguration(configuration: RequestConfiguration) {}

    @JvmStatic
    fun initialize(context: Context) {}
}
