/*
 * Checks three free-use quotas against the remote-config defaults: each use case is run as many
 * times as its key allows, must answer Progress every time, and must then answer Idle. All three
 * share one preferences store, analytics and purchase store, with no purchase saved.
 */
package com.jallalio.area.usecase

import android.content.Context
import org.robolectric.RuntimeEnvironment
import app.analytics.Analytics
import arrow.core.Either
import com.jallalio.area.data.network.AppPreferences
import app.config.AppRemoteConfig
import com.jallalio.area.R
import com.jallalio.area.await
import com.jallalio.area.model.LoadState
import com.jallalio.area.preferences.keys.FreeExportsKey
import com.jallalio.area.preferences.keys.FreeSearchesKey
import com.jallalio.area.preferences.keys.FreeSharesKey
import com.jallalio.billing.persistence.PurchaseRepository
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The free quotas that the map's actions rest on; the free saves are tried on the map itself. */
@RunWith(RobolectricTestRunner::class)
class UseCasesTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val analytics = Analytics(context)
    private val preferences = AppPreferences(context)

    @Test
    fun eachQuotaAllowsItsFreeUsesCountsThemThenRefuses() {
        val remoteConfig = AppRemoteConfig(R.xml.firebase_defaults)
        val purchases = PurchaseRepository(context)
        // Each quota key is paired with the constructor of the use case that spends it.
        val quotas = listOf(
            FreeExportsKey to ::CheckFreeRouteQuotaUseCase,
            FreeSharesKey to ::CheckWeekRouteQuotaUseCase,
            FreeSearchesKey to ::CheckDayRouteQuotaUseCase
        )
        for ((freeUses, quota) in quotas) {
            // A new use case is built on every call, so the count must persist in the preferences
            // it is given; the cast fails the test if the answer is Left.
            val check = { (quota(preferences, purchases, analytics, remoteConfig).await(Unit) as Either.Right).b }
            // A zero quota would leave the loop empty and let the test pass without calling the
            // use case.
            assertTrue(remoteConfig.get(freeUses) > 0)
            // If a key's default were 3, calls one to three would give Progress and the fourth
            // Idle.
            repeat(remoteConfig.get(freeUses)) { assertTrue(check() is LoadState.Progress) }
            assertSame(LoadState.Idle, check())
        }
    }
}
