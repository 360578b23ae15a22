package com.jallalio.area.usecase

import app.analytics.Analytics
import app.config.AppRemoteConfig
import com.jallalio.area.data.network.AppPreferences
import com.jallalio.area.preferences.keys.FreeExportsKey
import com.jallalio.billing.persistence.PurchaseRepository

/**
 * GPX exports: free ones counted against FreeExportsKey.
 */
class CheckFreeRouteQuotaUseCase(
    localDataSource: AppPreferences,
    purchasesLocalDataSource: PurchaseRepository,
    tracker: Analytics,
    remoteConfig: AppRemoteConfig
) : RouteQuotaUseCase(
    localDataSource, purchasesLocalDataSource, remoteConfig, FreeExportsKey,
    AppPreferences::getExportsRemaining, AppPreferences::incrementConsumedExports
)
