/*
 * Presenter for a saved-routes screen. Each public entry point builds its use case on the spot
 * from the injected sources, runs it with a callback, and folds the result into view calls. Most
 * folds leave the first branch empty, so that outcome changes nothing on screen. Export and share
 * first read a quota state, then either run the action, run it with an interstitial when a
 * remote-config flag is on, or log an upgrade event and offer the upgrade. syncRoutes finishes by
 * calling onLoad, so a finished sync reloads both the route list and the banner state.
 */
package com.jallalio.area.ui.main.presenter

import android.os.Bundle
import app.analytics.Analytics
import app.config.AppRemoteConfig
import app.resources.ResourcesProvider
import com.jallalio.area.preferences.keys.FreeExportAdsKey
import com.jallalio.area.preferences.keys.FreeShareAdsKey
import com.jallalio.area.data.network.AppPreferences
import com.jallalio.area.data.network.LocalRepository
import com.jallalio.area.data.network.RouteRepository
import com.jallalio.area.auth.AuthManager
import com.jallalio.area.model.LoadState
import com.jallalio.area.model.Product
import com.jallalio.area.model.Route
import com.jallalio.area.model.Segment
import com.jallalio.area.usecase.CheckFreeRouteQuotaUseCase
import com.jallalio.area.usecase.CheckWeekRouteQuotaUseCase
import com.jallalio.area.usecase.ExportGpxUseCase
import com.jallalio.area.usecase.GetAllRoutesUseCase
import com.jallalio.area.usecase.GetAreaNameUseCase
import com.jallalio.area.usecase.GetAreaNamesUseCase
import com.jallalio.area.usecase.IsProductPurchasedUseCase
import com.jallalio.area.usecase.RemoveAreaUseCase
import com.jallalio.area.usecase.SaveRouteUseCase
import com.jallalio.area.usecase.SyncAreasUseCase
import com.jallalio.area.events.ShareRoutes
import com.jallalio.area.events.UpgradeForGpxExport
import com.jallalio.area.events.UpgradeForShare
import com.jallalio.area.ui.savedroutes.SavedRoutesView
import com.jallalio.area.ui.map.ShareLinkBuilder
import com.jallalio.billing.persistence.PurchaseRepository

/**
 * Holds only its constructor collaborators and keeps no state of its own. Every use case is
 * created per call, so nothing is cached between calls.
 */
class MainPresenter(
    private val view: SavedRoutesView,
    private val repository: RouteRepository,
    private val localDataSource: AppPreferences,
    private val purchasesLocalDataSource: PurchaseRepository,
    private val resourcesProvider: ResourcesProvider,
    private val deviceProvider: LocalRepository,
    private val signInClient: AuthManager,
    private val tracker: Analytics,
    private val remoteConfig: AppRemoteConfig
) {

    /**
     * showRetry is called before the export starts. The first branch navigates back and then shows
     * the share prompt. The second branch shares the produced file before navigating back.
     */
    private fun exportRoute(route: Route) {
        view.showRetry()

        ExportGpxUseCase(
            context = resourcesProvider.getContext(),
            analytics = tracker
        ).invoke(route) { path ->
            path.fold(
                { view.navigateBack(); view.showSharePrompt() },
                { file ->
                    view.shareFile(file)
                    view.navigateBack()
                }
            )
        }
    }

    /**
     * onLoaded runs only on the second fold branch. On the first branch the callback never runs,
     * so the callers' empty-list checks and error handling are skipped entirely.
     */
    private fun loadRoutes(onLoaded: (List<Route>) -> Unit) {
        val getAllRoutesUseCase = GetAllRoutesUseCase(localDataSource)
        getAllRoutesUseCase(Unit) { result ->
            result.fold(
                { },
                { routes ->
                    onLoaded(routes)
                }
            )
        }
    }

    // Each route is shown with an extra segment holding a single point taken from its points.
    private fun showRoutes(list: List<Route>) {
        // A route with no points (waypoints only) is shown as it is. The
        // extra one-point segment is added only to the copies sent to the view; the stored routes
        // are not changed.
        view.showRoutes(list.map { if (it.points.isEmpty()) it else it.copy(segments = it.segments + Segment(listOf(it.points.first()))) })
    }

    /**
     * Looks up the area name for the route and only then builds and shares the link. If the lookup
     * ends in the first branch, no link is built and the view is not called.
     */
    private fun openRoute(route: Route) {
        val getAreaNameUseCase = GetAreaNameUseCase(repository)
        getAreaNameUseCase(route) { result ->
            result.fold(
                { },
                { areaName ->
                    view.shareRouteLink(
                        ShareLinkBuilder(resourcesProvider, deviceProvider).buildRouteLink(route, areaName)
                    )
                }
            )
        }
    }

    /**
     * Saves the given route and then reloads the full list rather than adding the copy locally. On
     * an empty reload, showError runs and the early return skips hideLoading.
     */
    fun duplicateRoute(route: Route) {
        val saveRouteUseCase = SaveRouteUseCase(localDataSource)

        saveRouteUseCase(route) {
            loadRoutes { routes ->
                if (routes.isEmpty()) {
                    view.showError()
                    return@loadRoutes
                }
                showRoutes(routes)
                view.hideLoading()
            }
        }
    }

    /**
     * Asks the free-route quota use case for a LoadState, and that state alone decides whether the
     * export runs.
     */
    fun onExportRequested(route: Route) {
        val checkQuotaUseCase = CheckFreeRouteQuotaUseCase(
            localDataSource = localDataSource,
            purchasesLocalDataSource = purchasesLocalDataSource,
            tracker = tracker,
            remoteConfig = remoteConfig
        )

        // Progress and Done both export straight away with no interstitial. Done is matched by
        // equality rather than by type. Idle defers to the FreeExportAdsKey flag.
        checkQuotaUseCase(Unit) { quotaState ->
            quotaState.fold(
                { },
                { state ->
                    when(state) {
                        is LoadState.Progress, LoadState.Done -> exportRoute(route)
                        is LoadState.Idle -> {
                            // When the flag is off, export is not run: the upgrade event is logged
                            // and the upgrade is offered instead.
                            if (remoteConfig.get(FreeExportAdsKey)) {
                                // The interstitial is requested before exportRoute, so it comes
                                // ahead of the export's showRetry call.
                                view.showInterstitial()
                                exportRoute(route)
                            } else {
                                tracker.logEvent(UpgradeForGpxExport)
                                view.showUpgrade()
                            }
                        }
                    }
                }
            )
        }
    }

    /**
     * Only forwards to the view; GPX import is handled there.
     */
    fun importGpx() {
        view.importGpx()
    }

    /**
     * Removes the route through a use case that also receives preferences and purchases, then
     * reloads the list. An empty list after removal goes to showError rather than to an empty list
     * on screen.
     */
    fun deleteRoute(route: Route) {
        val routeListUseCase = RemoveAreaUseCase(
            routeRepository = repository,
            appPreferences = localDataSource,
            purchaseRepository = purchasesLocalDataSource)

        routeListUseCase(route) {
            // Unlike duplicateRoute, this path never calls hideLoading.
            loadRoutes { routes ->
                if (routes.isEmpty()) {
                    view.showError()
                    return@loadRoutes
                }

                showRoutes(routes)
            }
        }
    }

    /**
     * Same shape as onExportRequested, but it uses the weekly quota use case and the
     * FreeShareAdsKey flag.
     */
    fun onShareClick(route: Route) {
        val checkQuotaUseCase = CheckWeekRouteQuotaUseCase(
            localDataSource = localDataSource,
            purchasesLocalDataSource = purchasesLocalDataSource,
            tracker = tracker,
            remoteConfig = remoteConfig
        )

        checkQuotaUseCase(Unit) { quotaState ->
            quotaState.fold(
                {  },
                { state ->
                    when(state) {
                        // Done and Progress both open the share link directly without an ad. Only
                        // Idle is gated.
                        LoadState.Done -> {
                            openRoute(route)
                        }
                        is LoadState.Idle -> {
                            if (remoteConfig.get(FreeShareAdsKey)) {
                                // Here the link is opened before the interstitial is requested,
                                // which is the reverse of the export path.
                                openRoute(route)
                                view.showInterstitial()
                            } else {
                                tracker.logEvent(UpgradeForShare)
                                view.showUpgrade()
                            }
                        }
                        is LoadState.Progress -> {
                            openRoute(route)
                        }
                    }
                }
            )
        }
    }

    /**
     * Sharing all routes requires VipProduct. A non-buyer only gets the upgrade offer.
     */
    fun shareAllRoutes() {
        val isProductPurchasedUseCase = IsProductPurchasedUseCase(purchasesLocalDataSource)
        isProductPurchasedUseCase(Product.VipProduct) { result ->
            result.fold(
                { },
                { isPurchased ->
                    if (!isPurchased) {
                        view.showUpgrade()
                    } else {
                        val getAreaNamesUseCase = GetAreaNamesUseCase(localDataSource, repository)
                        getAreaNamesUseCase(Unit) { result ->
                            result.fold(
                                { },
                                { codes ->
                                    if (codes.isNotEmpty()) {
                                        // The event carries the number of codes. For example,
                                        // three area names log total=3. If the list is empty, no
                                        // event is logged and nothing is shared.
                                        val bundle = Bundle().apply { putInt("total", codes.size) }
                                        tracker.logEvent(ShareRoutes, bundle)
                                        val link = ShareLinkBuilder(resourcesProvider, deviceProvider)
                                            .buildRoutesLink(codes)
                                        view.shareRoutesLink(link)
                                    }
                                }
                            )
                        }
                    }
                }
            )
        }
    }

    /**
     * onRefresh comes first. The purchase check starts right after loadRoutes is called, and this
     * code does not wait for the route callback before starting it.
     */
    fun onLoad() {
        view.onRefresh()
        loadRoutes { routes ->
            view.showEmptyState()
            // showEmptyState has already been called for every loaded result, including a
            // non-empty one, before this emptiness check picks showError or showRoutes.
            if (routes.isEmpty()) {
                view.showError()
                return@loadRoutes
            }
            showRoutes(routes)
        }

        val isProductPurchasedUseCase = IsProductPurchasedUseCase(purchasesLocalDataSource)
        isProductPurchasedUseCase(Product.VipProduct) { result ->
            result.fold(
                { },
                { isPurchased ->
                    if (!isPurchased) {
                        // The banner is shown only when VipProduct is not purchased and hidden
                        // when it is. The first branch leaves the banner as it is.
                        view.showBanner()
                    } else {
                        view.hideBanner()
                    }
                }
            )
        }
    }

    fun syncRoutes() {
        val isProductPurchasedUseCase = IsProductPurchasedUseCase(purchasesLocalDataSource)
        // This gate checks VipPlusProduct, while onLoad and shareAllRoutes check VipProduct.
        isProductPurchasedUseCase(Product.VipPlusProduct) { result ->
            result.fold(
                { },
                { isPurchased ->
                    if (!isPurchased) {
                        view.showUpgrade()
                    } else {
                        view.onRefresh()
                        // Sync needs a signed-in user. With no current user, the view is asked to
                        // sign in and no sync runs.
                        if (signInClient.getCurrentUser() != null) {
                            val syncUseCase = SyncAreasUseCase(localDataSource, repository)
                            syncUseCase(Unit) {
                                // showLoading is called only after the sync callback fires. The
                                // following onLoad calls onRefresh and reloads routes and the
                                // banner state.
                                view.showLoading()
                                onLoad()
                            }
                        } else {
                            view.signIn()
                        }
                    }
                }
            )
        }
    }
}
