package com.jallalio.area.usecase

import app.analytics.Analytics
import app.config.AppRemoteConfig
import com.jallalio.area.data.network.AppPreferences
import com.jallalio.area.preferences.keys.FreeSavesKey
import com.jallalio.billing.persistence.PurchaseRepository

/**
 * Saves of an area: free ones counted against FreeSavesKey.
 */
class CheckLiteRouteQuotaUseCase(
    localDataSource: AppPreferences,
    purchasesLocalDataSource: PurchaseRepository,
    tracker: Analytics,
    remoteConfig: AppRemoteConfig
) : RouteQuotaUseCase(
    localDataSource, purchasesLocalDataSource, remoteConfig, FreeSavesKey,
    AppPreferences::getSavesRemaining, AppPreferences::incrementConsumedSaves
)
