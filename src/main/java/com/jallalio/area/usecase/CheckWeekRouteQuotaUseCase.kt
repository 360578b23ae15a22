package com.jallalio.area.usecase

import app.analytics.Analytics
import app.config.AppRemoteConfig
import com.jallalio.area.data.network.AppPreferences
import com.jallalio.area.preferences.keys.FreeSharesKey
import com.jallalio.billing.persistence.PurchaseRepository

/**
 * Shares of an area as a link: free ones counted against FreeSharesKey.
 */
class CheckWeekRouteQuotaUseCase(
    localDataSource: AppPreferences,
    purchasesLocalDataSource: PurchaseRepository,
    tracker: Analytics,
    remoteConfig: AppRemoteConfig
) : RouteQuotaUseCase(
    localDataSource, purchasesLocalDataSource, remoteConfig, FreeSharesKey,
    AppPreferences::getSharesRemaining, AppPreferences::incrementConsumedShares
)
