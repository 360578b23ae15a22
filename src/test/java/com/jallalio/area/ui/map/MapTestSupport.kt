package com.jallalio.area.ui.map

import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.analytics.Analytics
import app.config.AppRemoteConfig
import app.rate.AppRater
import app.resources.ResourcesProvider
import com.jallalio.area.R
import com.jallalio.area.data.network.AppPreferences
import com.jallalio.area.data.network.LocalRepository
import com.jallalio.area.data.network.NetworkDataSource
import com.jallalio.area.data.network.RouteRepository
import com.jallalio.billing.persistence.PurchaseRepository
import commons.android.ui.location.LocationSource
import org.koin.core.module.Module
import org.koin.dsl.module
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// What the map screen tests share: the singles the map fragments inject, touches and waits.

internal fun event(action: Int, x: Float, y: Float): MotionEvent =
    MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0)

internal fun touch(view: View, action: Int, x: Float, y: Float) {
    view.dispatchTouchEvent(event(action, x, y))
}

/** Lets the main thread and the use cases' background work finish. */
internal fun settle() {
    repeat(5) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(60)
    }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
}

/** The singles that the map fragments and their presenter inject. */
internal fun mapScreenModule(context: Context, preferences: AppPreferences): Module = module {
    single { preferences }
    single { LocalRepository(preferences) }
    single { ResourcesProvider(context) }
    single { LocationSource(context) }
    single { Analytics(context) }
    single { AppRemoteConfig(R.xml.firebase_defaults) }
    single { PurchaseRepository(context) }
    single { RouteRepository(NetworkDataSource()) }
    single { AppRater.Builder().setContext(context).setRemoteConfig(get()).build() }
}
