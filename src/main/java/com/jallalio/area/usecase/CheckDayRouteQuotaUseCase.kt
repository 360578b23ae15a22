package com.jallalio.area.usecase

import app.analytics.Analytics
import app.config.AppRemoteConfig
import com.jallalio.area.data.network.AppPreferences
import com.jallalio.area.preferences.keys.FreeSearchesKey
import com.jallalio.billing.persistence.PurchaseRepository

/**
 * Place searches: free ones counted against FreeSearchesKey.
 */
class CheckDayRouteQuotaUseCase(
    localDataSource: AppPreferences,
    purchasesLocalDataSource: PurchaseRepository,
    tracker: Analytics,
    remoteConfig: AppRemoteConfig
) : RouteQuotaUseCase(
    localDataSource, purchasesLocalDataSource, remoteConfig, FreeSearchesKey,
    AppPreferences::getSearchesRemaining, AppPreferences::incrementConsumedSearches
)
