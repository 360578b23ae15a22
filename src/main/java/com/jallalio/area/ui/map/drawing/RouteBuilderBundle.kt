/*
 * Carries the eight dependencies a RouteBuilder needs as one value; RouteBuilder copies each into
 * its own field, and startRoute passes this same bundle unchanged to the RouteEditState it
 * returns.
 */
package com.jallalio.area.ui.map.drawing

import app.analytics.Analytics
import app.config.AppRemoteConfig
import app.resources.ResourcesProvider
import com.jallalio.area.data.network.AppPreferences
import com.jallalio.area.data.network.LocalRepository
import com.jallalio.area.data.network.RouteRepository
import com.jallalio.area.ui.map.view.RouteMapView
import com.jallalio.billing.persistence.PurchaseRepository

class RouteBuilderBundle(
        val actions: RouteMapView,
        val resourcesProvider: ResourcesProvider,
        val deviceProvider: LocalRepository,
        val localDataSource: AppPreferences,
        val repository: RouteRepository,
        val tracker: Analytics,
        val remoteConfig: AppRemoteConfig,
        val purchasesLocalDataSource: PurchaseRepository,
)
