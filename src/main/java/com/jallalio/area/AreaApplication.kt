/*
 * Application entry point that starts Koin dependency injection and then, in a fixed order,
 * configures osmdroid storage, the cache client, billing, rate-prompt counters, VIP+ settings
 * sync, ad event tracking and the night mode. The injected fields are lazy, so none may be touched
 * before startKoin has run at the top of onCreate. Billing setup passes the store's purchase
 * histories to sync and restore use cases, and an inactive subscription is reported to
 * RemoteConfig. Left results from these asynchronous use cases are dropped without any handling.
 */
package com.jallalio.area

import android.app.Application
import androidx.appcompat.app.AppCompatDelegate
import app.cache.CacheClient
import app.cache.config.CacheConfigBuilder
import app.analytics.Analytics
import com.jallalio.area.auth.AuthManager
import app.billing.manager.BillingManager
import com.jallalio.area.data.network.AppPreferences
import com.jallalio.area.data.network.NetworkDataSource
import com.jallalio.area.di.modules as appModules
import com.jallalio.area.domain.config.RemoteConfig
import com.jallalio.area.model.Product
import app.config.AppRemoteConfig
import app.rate.AppRater
import com.jallalio.area.usecase.IsProductPurchasedUseCase
import com.jallalio.area.usecase.PurchaseRestoreUseCase
import com.jallalio.area.usecase.PurchaseSyncUseCase
import com.jallalio.area.usecase.SyncSettingsUseCase
import com.jallalio.billing.persistence.PurchaseRepository
import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import java.io.File

open class AreaApplication : Application() {

    // Lazily resolved on first use (after startKoin completes in onCreate)
    private val billingManager: BillingManager by inject()
    private val appPreferences: AppPreferences by inject()
    private val purchaseRepository: PurchaseRepository by inject()
    private val networkDataSource: NetworkDataSource by inject()
    private val analytics: Analytics by inject()
    private val adTracker: Analytics by inject()
    private val appRemoteConfig: AppRemoteConfig by inject()
    private val appRater: AppRater by inject()
    /**
     * Built with the application context on first access, which happens only when a subscription
     * restore reports inactive.
     */
    private val remoteConfig by lazy { RemoteConfig(this) }

    override fun onCreate() {
        super.onCreate()

        // 1. DI
        startKoin {
            // Koin 2 times its INFO logs with a kotlin.time member that today's Kotlin no longer has
            androidLogger(Level.ERROR)
            androidContext(this@AreaApplication)
            modules(appModules)
        }

        // 2. OSMDroid
        configureOsmdroid()

        // 3. Cache client
        val cacheConfigBuilder = CacheConfigBuilder()
        cacheConfigBuilder.self()
        CacheClient(
            this, config = cacheConfigBuilder.build()
        )

        // 4. Billing
        setupBilling()

        // 5. Rate prompt counters
        appRater.loadPreferences()

        // 6. Sync settings when VIP+ is purchased
        val purchaseUseCase = IsProductPurchasedUseCase(purchaseRepository)
        // The check completes through a callback; a Left result is dropped, and settings are
        // synced only when Right holds true, with the sync's own result ignored.
        purchaseUseCase.execute(Product.VipPlusProduct) { result ->
            result.fold(ifLeft = {}, ifRight = { isVipPlus ->
                if (isVipPlus) {
                    val syncSettingsUseCase = SyncSettingsUseCase(appPreferences, networkDataSource)
                    syncSettingsUseCase.execute(Unit) { _ -> }
                }
            })
        }

        // 7. Ad tracking
        AdManager.adTracker = adTracker

        // 8. Apply the stored theme mode
        AppCompatDelegate.setDefaultNightMode(appPreferences.getNightMode())
    }

    private fun configureOsmdroid() {
        val config = org.osmdroid.config.Configuration.getInstance()
        config.setOsmdroidBasePath(File(cacheDir.absolutePath, "osmdroid"))
        // The base path is read back from the configuration, so the tile cache sits inside it,
        // e.g. cacheDir/osmdroid/tile.
        val basePath = config.getOsmdroidBasePath()
        config.setOsmdroidTileCache(File(basePath.absolutePath, "tile"))
        // The user agent is the package name plus a fixed suffix, e.g. "com.jallalio.area/103"
        // for that package name.
        config.setUserAgentValue(packageName + "/103")
    }

    private fun setupBilling() {
        // Both history queries start only after the billing connection reports success.
        billingManager.startConnection(object : BillingManager.BillingCallback {
            override fun onSetupSucceeded() {
                // Sync purchases on startup to restore state
                billingManager.queryInAppHistory { purchases ->
                    val syncUseCase = PurchaseSyncUseCase(
                        purchaseRepository,
                        appPreferences,
                        networkDataSource,
                        adTracker,
                        appRemoteConfig
                    )
                    // The completion result is ignored; the use case receives the in-app purchase
                    // history as returned by the store.
                    syncUseCase.invoke(purchases) {}
                }

                billingManager.querySubscriptionHistory { purchases ->
                    val restoreUseCase = PurchaseRestoreUseCase(
                        purchaseRepository,
                        networkDataSource,
                        adTracker,
                        appRemoteConfig
                    )
                    // A Left result is ignored; only Right(false) calls onSubscriptionInactive,
                    // while Right(true) leaves RemoteConfig untouched.
                    restoreUseCase.invoke(purchases) { result ->
                        result.fold(ifLeft = {}, ifRight = { isActive ->
                            if (!isActive) {
                                remoteConfig.onSubscriptionInactive()
                            }
                        })
                    }
                }
            }
        })
    }

}
