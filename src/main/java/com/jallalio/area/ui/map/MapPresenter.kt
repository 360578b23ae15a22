/*
 * Drives the map screen: the view layer calls its public methods, and each one logs an analytics
 * event where it has one, then either calls MapView directly or replaces the current RouteBuilder
 * state with the one a state method returns. The state is built once in init as a RouteViewState
 * over a RouteBuilderBundle of the injected collaborators, and every later transition reassigns
 * it, so the presenter holds the latest state object. Gated actions (search, share, GPX export,
 * save) first ask IsProductPurchasedUseCase whether VipProduct is owned. VIP users go straight to
 * the action; others go through a quota use case, where Progress or Done allows the action and
 * Idle leads to an upgrade dialog, or to an interstitial when a remote-config ad flag is on. A
 * Left result from any use case falls into an empty branch, so a failed check changes nothing on
 * screen.
 */
package com.jallalio.area.ui.map

import android.os.Bundle
import app.analytics.Analytics
import app.config.AppRemoteConfig
import app.resources.ResourcesProvider
import arrow.core.Either
import com.jallalio.area.AdManager
import com.jallalio.area.preferences.keys.AdsPressingModeKey
import com.jallalio.area.preferences.keys.FreeExportAdsKey
import com.jallalio.area.preferences.keys.FreeShareAdsKey
import com.jallalio.area.preferences.keys.MapAdBannerKey
import com.jallalio.area.data.network.AppPreferences
import com.jallalio.area.data.network.LocalRepository
import com.jallalio.area.data.network.RouteRepository
import com.jallalio.area.model.GeoPoint
import com.jallalio.area.model.LoadState
import com.jallalio.area.model.Route
import com.jallalio.area.model.Product
import com.jallalio.area.model.toDMS
import com.jallalio.area.usecase.CheckDayRouteQuotaUseCase
import com.jallalio.area.usecase.CheckFreeRouteQuotaUseCase
import com.jallalio.area.usecase.CheckLiteRouteQuotaUseCase
import com.jallalio.area.usecase.CheckWeekRouteQuotaUseCase
import com.jallalio.area.usecase.IsProductPurchasedUseCase
import com.jallalio.area.events.AddMarker
import com.jallalio.area.events.ClickClose
import com.jallalio.area.events.ClickDraw
import com.jallalio.area.events.ClickLocateMe
import com.jallalio.area.events.ClickMapDefault
import com.jallalio.area.events.ClickMapSatellite
import com.jallalio.area.events.ClickMapTerrain
import com.jallalio.area.events.ClickMapType
import com.jallalio.area.events.ClickMarker
import com.jallalio.area.events.ClickRouteGpx
import com.jallalio.area.events.ClickSave
import com.jallalio.area.events.ClickSearch
import com.jallalio.area.events.ClickUndo
import com.jallalio.area.events.ClickUpgradeFab
import com.jallalio.area.events.ClickUpgradeOsmFab
import com.jallalio.area.events.EditMarker
import com.jallalio.area.events.MapTileSource
import com.jallalio.area.events.RemoveMarker
import com.jallalio.area.events.RemoveMarkerConfirmation
import com.jallalio.area.events.SaveMarker
import com.jallalio.area.events.ShareRoute
import com.jallalio.area.events.UpgradeForGpxExport
import com.jallalio.area.events.UpgradeForSave
import com.jallalio.area.events.UpgradeForSearch
import com.jallalio.area.events.UpgradeForShare
import com.jallalio.area.ui.map.drawing.RouteBuilder
import com.jallalio.area.ui.map.drawing.RouteBuilderBundle
import com.jallalio.area.ui.map.drawing.RouteDrawingState
import com.jallalio.area.ui.map.drawing.RouteViewState
import com.jallalio.area.ui.map.view.RouteMapView
import com.jallalio.billing.persistence.PurchaseRepository
import com.jallalio.ui.map.MapType

/**
 * Presenter of the map screen
 */
class MapPresenter constructor(
    actions: RouteMapView,
    private val view: MapView,
    private val localDataSource: AppPreferences,
    private val purchasesLocalDataSource: PurchaseRepository,
    repository: RouteRepository,
    resourcesProvider: ResourcesProvider,
    deviceProvider: LocalRepository,
    private val remoteConfig: AppRemoteConfig,
    private val tracker: Analytics
) {

    /**
     * Current screen state; state methods return the next state, so each transition must assign
     * the result back here or it is lost.
     */
    private var state: RouteBuilder

    init {
        // The bundle carries the same collaborators the presenter receives, so the state objects
        // can reach repositories, analytics, remote config and purchases on their own.
        state = RouteViewState(
            RouteBuilderBundle(
                actions,
                resourcesProvider,
                deviceProvider,
                localDataSource,
                repository,
                tracker,
                remoteConfig,
                purchasesLocalDataSource
            )
        )
        // Assigned back because resetRoute returns the next state; the presenter therefore starts
        // from a reset route rather than the raw RouteViewState.
        state = state.resetRoute()
    }

    /**
     * The osm flag only picks which analytics event is logged; the same upgrade dialog opens
     * either way, with no product passed.
     */
    fun openUpgrade(osm: Boolean = false) {
        tracker.logEvent(if (osm) ClickUpgradeOsmFab else ClickUpgradeFab)
        view.showUpgradeDialog()
    }

    /**
     * Selects the named route when the route quota allows it, else offers an upgrade
     * @param routeName The name of the route to select
     */
    private fun checkSaveQuota(routeName: String) {
        // Reached only from saveRoute for non-VIP users; a Left result is dropped, so a failed
        // check neither selects the route nor shows the dialog.
        val useCase = CheckLiteRouteQuotaUseCase(
            localDataSource,
            purchasesLocalDataSource,
            tracker,
            remoteConfig
        )
        useCase.execute(Unit) {
            when (it) {
                is Either.Left -> {
                    // on error
                }
                is Either.Right -> when (it.b) {
                    is LoadState.Progress, LoadState.Done -> {
                        state = state.selectRoute(routeName)
                    }
                    is LoadState.Idle -> {
                        tracker.logEvent(UpgradeForSave)
                        view.showUpgradeDialog()
                    }
                }
            }
        }
    }

    private fun checkSearchQuota() {
        // A new use case is built on each call from the same four collaborators the other quota
        // checks use; only the quota class differs.
        val useCase = CheckDayRouteQuotaUseCase(
            localDataSource,
            purchasesLocalDataSource,
            tracker,
            remoteConfig
        )
        // Quota path for users without VIP, reached from verifyAndSearch; a passing quota opens
        // the search just as VIP does.
        useCase.execute(Unit) {
            when (it) {
                is Either.Left -> {
                    // on error
                }
                is Either.Right -> when (it.b) {
                    is LoadState.Progress, LoadState.Done -> view.showSearch()
                    is LoadState.Idle -> {
                        tracker.logEvent(UpgradeForSearch)
                        view.showUpgradeDialog()
                    }
                }
            }
        }
    }

    private fun checkShareQuota() {
        // Week quota, reached from verifyAndShare for non-VIP users only.
        val useCase = CheckWeekRouteQuotaUseCase(
            localDataSource,
            purchasesLocalDataSource,
            tracker,
            remoteConfig
        )
        useCase.execute(Unit) {
            when (it) {
                is Either.Left -> {
                    // on error
                }
                is Either.Right -> when (it.b) {
                    is LoadState.Progress, LoadState.Done -> {
                        state = state.showMarkers()
                    }
                    is LoadState.Idle -> {
                        // When FreeShareAdsKey is on, an exhausted quota still shows markers and
                        // an interstitial instead of asking for an upgrade.
                        if (remoteConfig.get(FreeShareAdsKey)) {
                            // Markers are shown before the interstitial here, whereas
                            // checkExportQuota shows the interstitial first and then clears the
                            // route.
                            state = state.showMarkers()
                            view.showInterstitial()
                        } else {
                            tracker.logEvent(UpgradeForShare)
                            view.showUpgradeDialog()
                        }
                    }
                }
            }
        }
    }

    /**
     * Called from applyRoute with route != null; for example, a null route with MapAdBannerKey on
     * reaches the purchase lookup and shows the banner only when VipProduct is not owned.
     */
    private fun updateBanner(hasRoute: Boolean) {
        // A non-null route, or the banner flag being off, hides the banner without a purchase
        // lookup.
        if (hasRoute || !remoteConfig.get(MapAdBannerKey)) {
            view.hideBanner()
        } else {
            val useCase = IsProductPurchasedUseCase(purchasesLocalDataSource)
            useCase.execute(Product.VipProduct) {
                when (it) {
                    is Either.Left -> {
                        // on error
                    }
                    is Either.Right -> {
                        // Only non-VIP users see the banner.
                        if (!it.b) {
                            view.showBanner()
                        } else {
                            view.hideBanner()
                        }
                    }
                }
            }
        }
    }

    private fun checkPurchaseStatus() {
        // Tests the state as it is now; since applyRoute calls this after showRoute, it is the
        // state returned by showRoute that decides whether the message can appear.
        if (state !is RouteViewState) return
        val useCase = IsProductPurchasedUseCase(purchasesLocalDataSource)
        useCase.execute(Product.VipProduct) {
            when (it) {
                is Either.Left -> {
                    // on error
                }
                is Either.Right -> if (!it.b) view.showPurchaseMessage()
            }
        }
    }

    private fun checkExportQuota() {
        // Free quota for GPX export, reached from verifyAndExportGpx for non-VIP users only.
        val useCase = CheckFreeRouteQuotaUseCase(
            localDataSource,
            purchasesLocalDataSource,
            tracker,
            remoteConfig
        )
        useCase.execute(Unit) {
            when (it) {
                is Either.Left -> {
                    // on error
                }
                is Either.Right -> when (it.b) {
                    is LoadState.Progress, LoadState.Done -> {
                        // The same clearRoute transition that VIP users get directly in
                        // verifyAndExportGpx.
                        state = state.clearRoute()
                    }
                    is LoadState.Idle -> {
                        // Mirrors checkShareQuota: with FreeExportAdsKey on, an exhausted quota
                        // still clears the route after an interstitial.
                        if (remoteConfig.get(FreeExportAdsKey)) {
                            view.showInterstitial()
                            state = state.clearRoute()
                        } else {
                            tracker.logEvent(UpgradeForGpxExport)
                            view.showUpgradeDialog()
                        }
                    }
                }
            }
        }
    }

    fun openMarker(geoPoint: GeoPoint) {
        tracker.logEvent(ClickMarker)
        state = state.moveToPoint(geoPoint)
    }

    fun locateMe() {
        tracker.logEvent(ClickLocateMe)
        view.showMyLocation()
    }

    fun showPlace(point: GeoPoint?, name: String?) {
        point?.let {
            // A null point shows the generic error; a null name falls back to the coordinate text,
            // so showPlaceDetails always gets a non-null name.
            view.showPlaceDetails(it, point.toDMS(), name ?: point.toDMS())
        } ?: view.showError()
    }

    fun removeMarker(position: GeoPoint) {
        tracker.logEvent(RemoveMarker)
        // Logs RemoveMarker and passes the position to the state's addPoint, keeping whatever
        // state that returns.
        state = state.addPoint(position)
    }

    fun onRouteCentered() {
        state = state.clearPoints()
    }

    fun continueDrawing() {
        // Same transition as startDrawing, but without the ClickDraw event or the tutorial.
        state = state.build()
    }

    fun requestSave() {
        tracker.logEvent(ClickSave)
        state = state.hideRoute()
    }

    fun verifyAndSearch() {
        tracker.logEvent(ClickSearch)
        val useCase = IsProductPurchasedUseCase(purchasesLocalDataSource)
        // VIP skips the quota check and opens the search at once; others go through the day
        // quota in checkSearchQuota.
        useCase.execute(Product.VipProduct) {
            when (it) {
                is Either.Left -> {
                    // on error
                }
                is Either.Right ->
                    if (it.b) {
                        view.showSearch()
                    } else {
                        checkSearchQuota()
                    }
            }
        }
    }

    fun verifyAndShare() {
        tracker.logEvent(ShareRoute)
        val useCase = IsProductPurchasedUseCase(purchasesLocalDataSource)
        // VIP shows markers directly; others are checked against the week quota in
        // checkShareQuota.
        useCase.execute(Product.VipProduct) {
            when (it) {
                is Either.Left -> {
                    // on error
                }
                is Either.Right ->
                    if (it.b) {
                        state = state.showMarkers()
                    } else {
                        checkShareQuota()
                    }
            }
        }
    }

    fun undo() {
        tracker.logEvent(ClickUndo)
        // Undo is carried out by the state's hideMarkers transition.
        state = state.hideMarkers()
    }

    fun confirmRemoveMarker(geoPoint: GeoPoint) {
        tracker.logEvent(RemoveMarkerConfirmation)
        view.confirmRemoveMarker(geoPoint)
    }

    fun saveNamedPoint(geoPoint: GeoPoint, name: String, desc: String) {
        tracker.logEvent(SaveMarker)
        // Stores a named waypoint through the state's addWaypoint, whereas this presenter's
        // addWaypoint calls addStartMarker with only the point.
        state = state.addWaypoint(geoPoint, name, desc)
    }

    /**
     * Unlike the other gated actions, no analytics event is logged here before the purchase check.
     */
    fun saveRoute(routeName: String) {
        val useCase = IsProductPurchasedUseCase(purchasesLocalDataSource)
        useCase.execute(Product.VipProduct) {
            when (it) {
                is Either.Left -> {
                    // on error
                }
                is Either.Right -> when (it.b) {
                    // VIP selects the route directly; others go through the lite quota in
                    // checkSaveQuota.
                    true -> {
                        state = state.selectRoute(routeName)
                    }
                    false -> checkSaveQuota(routeName)
                }
            }
        }
    }

    fun addWaypoint(geoPoint: GeoPoint) {
        tracker.logEvent(AddMarker)
        // Only the point is passed on; addStartMarker receives no name or description.
        state = state.addStartMarker(geoPoint)
    }

    fun editMarker(geoPoint: GeoPoint, name: String, desc: String) {
        tracker.logEvent(EditMarker)
        // Name and description go to the state's addMarker together with the point.
        state = state.addMarker(geoPoint, name, desc)
    }

    fun close() {
        tracker.logEvent(ClickClose)
        // The state is closed and the counter incremented before the purchase check runs, so both
        // happen for VIP and non-VIP users alike.
        state = state.close()
        localDataSource.incrementEtaTapTargetCounter()
        val useCase = IsProductPurchasedUseCase(purchasesLocalDataSource)
        useCase.execute(Product.VipProduct) {
            when (it) {
                is Either.Left -> {
                    // on error
                }
                is Either.Right -> if (!it.b) {
                    view.showPurchaseMessage()
                    // For non-VIP users the purchase message is always shown; the interstitial
                    // also needs AdsPressingModeKey on and shouldPromptAfterClose true, and it
                    // goes through AdManager rather than the view.
                    if (remoteConfig.get(AdsPressingModeKey)) {
                        if (localDataSource.shouldPromptAfterClose()) {
                            AdManager.showInterstitial()
                        }
                    }
                }
            }
        }
    }

    fun verifyAndExportGpx() {
        tracker.logEvent(ClickRouteGpx)
        val useCase = IsProductPurchasedUseCase(purchasesLocalDataSource)
        // VIP clears the route directly; others are checked against the free quota in
        // checkExportQuota.
        useCase.execute(Product.VipProduct) {
            when (it) {
                is Either.Left -> {
                    // on error
                }
                is Either.Right -> {
                    if (it.b) {
                        state = state.clearRoute()
                    } else {
                        checkExportQuota()
                    }
                }
            }
        }
    }

    fun startDrawing() {
        tracker.logEvent(ClickDraw)
        // Drawing starts through build, and only then is the tutorial shown.
        state = state.build()
        view.showTutorial()
    }

    fun updateLocation(
        location: GeoPoint
    ) {
        // Unlike the other transitions, the result of setLocation is not assigned, so the state
        // object stays the same.
        state.setLocation(location)
    }

    fun reset() {
        // Resetting pauses the route through pauseRoute; resetRoute is called only in init.
        state = state.pauseRoute()
    }

    fun handleMapEvent(mapEvent: MapTouchEvent, position: GeoPoint): Boolean {
        state = state.onMapEvent(mapEvent, position)
        // The return value is true only when the state after the event is a RouteDrawingState.
        return state is RouteDrawingState
    }

    fun applyRoute(route: Route?) {
        // Order matters: showRoute runs first so checkPurchaseStatus tests the new state type, and
        // then the banner follows the route's presence and is hidden for a non-null route.
        state = state.showRoute(route)
        checkPurchaseStatus()
        updateBanner(route != null)
    }

    fun showRouteEnd() {
        state = state.resumeRoute()
    }

    fun toggleCleanView() {
        state = state.stopNavigation()
    }

    fun setTileSource(mapTileSource: String) {
        val params = Bundle()
        // The tile source name is sent as the map_tile_source parameter of the MapTileSource
        // event, then passed to the view unchanged.
        params.putString("map_tile_source", mapTileSource)
        tracker.logEvent(MapTileSource, params)
        view.showTileSource(mapTileSource)
    }

    fun onTouchDown() {
        // A touch starts navigation in the state and closes the map settings panel.
        state = state.startNavigation()
        view.hideMapSettings()
    }

    fun setMapType(mapType: MapType) {
        // Maps Normal, Satellite and Terrain to their click events; because the when is used as a
        // value, it must stay exhaustive if MapType gains entries.
        val event = when (mapType) {
            MapType.Normal -> ClickMapDefault
            MapType.Satellite -> ClickMapSatellite
            MapType.Terrain -> ClickMapTerrain
        }
        tracker.logEvent(event)
        // The same integer value is saved as a string in preferences and passed as an Int to the
        // view.
        localDataSource.setMapType(mapType.getValue().toString())
        view.setMapType(mapType.getValue())
    }

    fun showMapSettings() {
        tracker.logEvent(ClickMapType)
        view.showMapSettings()
    }
}
