/*
 * Holds a finished route while it is viewed and edited on the map, answering each RouteBuilder
 * call by returning either itself or another state. The route is a private var that is replaced
 * with copies. Marker calls swap the marker at a point, hideMarkers drops the last segment or
 * restores previousRoute, and selectRoute renames the route and sets its creation time. Marker and
 * rename edits reach the stored route only inside TrackRouteViewUseCase callbacks, after the map
 * has already changed. build hands the route to RouteDrawingState, while discardRoute and an
 * emptied route return to RouteViewState.
 */
package com.jallalio.area.ui.map.drawing

import arrow.core.Either
import com.jallalio.area.R
import com.jallalio.area.AdManager
import com.jallalio.area.events.CloseByUndo
import com.jallalio.area.format.AreaFormatter
import com.jallalio.area.format.DistanceFormatter
import com.jallalio.area.model.GeoPoint
import com.jallalio.area.model.Product
import com.jallalio.area.model.Route
import com.jallalio.area.model.RouteMarker
import com.jallalio.area.model.Segment
import com.jallalio.area.model.calculateArea
import com.jallalio.area.model.sumTotalDistance
import com.jallalio.area.preferences.keys.ShowAdUndoKey
import com.jallalio.area.ui.map.ShareLinkBuilder
import com.jallalio.area.usecase.GetAreaNameUseCase
import com.jallalio.area.usecase.IsAreaSavedUseCase
import com.jallalio.area.usecase.IsProductPurchasedUseCase
import com.jallalio.area.usecase.TrackRouteViewUseCase
import com.jallalio.area.usecase.ExportGpxUseCase
import java.util.Timer
import java.util.TimerTask

/**
 * Starts from the given route and draws it during construction, before any builder call arrives.
 */
internal class RouteEditState(bundle: RouteBuilderBundle, private var route: Route) : RouteBuilder(bundle) {

    /**
     * Flipped by toggleEditMode. When false, the route menu and toolbar layout is shown; when
     * true, the saved-route layout is shown.
     */
    private var alternateShown: Boolean = false
    /**
     * When non-null, hideMarkers restores this route instead of dropping a segment, then clears it
     * so the restore happens only once.
     */
    private var previousRoute: Route? = null

    /**
     * Because of this block, creating the state redraws the route at once; initialize calls
     * showLocationButton a second time.
     */
    init {
        actions.showLocationButton()
        actions.stopRecording()
        initialize()
    }

    private fun initialize() {
        showRoute(route)
        showTapTargetHints()

        actions.showLocationButton()
        actions.showRouteActions()
    }

    /**
     * Build a share link for the route and its area name and open it
     */
    override fun showMarkers(): RouteBuilder {

        // The link is built only if the area name lookup returns Right. On Left nothing opens and
        // no message appears. The callback reads the route field when it fires, so any edit made
        // before then is included.
        GetAreaNameUseCase(geocoder).execute(this.route) {
            when (it) {
                is Either.Right -> {
                    val areaName = it.b
                    val uri = ShareLinkBuilder(resources, device).buildRouteLink(this@RouteEditState.route, areaName)
                    actions.openUri(uri)
                }
                is Either.Left -> return@execute
            }
        }
        return this
    }

    override fun hideRoute(): RouteBuilder {
        // Opens the save dialog with the route name filled in; the route itself is left unchanged.
        actions.showSaveDialog(route.name)
        return this
    }

    /**
     * For the route, add a named marker at the point
     *
     * @param geoPoint    the marker location
     * @param name        the marker name
     * @param description the marker description
     * @return this
     */
    override fun addWaypoint(geoPoint: GeoPoint,
                             name: String,
                             description: String): RouteBuilder {
        // The marker is drawn at once. The stored route changes only when tracking returns Right,
        // so a Left leaves route.markers unchanged.
        actions.addNamedMarker(geoPoint, name, description)

        TrackRouteViewUseCase(preferences, tracker, route.name).execute(route) {
            when (it) {
                is Either.Right -> {

                    // Markers match by exact GeoPoint equality, so each point keeps one marker. A
                    // second call at the same point replaces that marker's name and description.
                    val oldMarker = route.markers.find { marker -> marker.geoPoint == geoPoint }

                    oldMarker?.let {
                        route = route.copy(markers = route.markers.minus(oldMarker))
                    }

                    route = route.copy(markers = route.markers.plus(RouteMarker(geoPoint, name, description)))

                    // When the Right value is true, the updated route goes to IsAreaSavedUseCase,
                    // and its empty callback ignores the result.
                    val isFirstVisit = it.b
                    if (isFirstVisit) {
                        IsAreaSavedUseCase(localDataSource).execute(route) {}
                    }
                }
                is Either.Left -> return@execute
            }
        }

        return this
    }

    /**
     * For the route, add an end marker and a named marker at the point
     *
     * @param geoPoint    the marker location
     * @param name        the marker name
     * @param description the marker description
     * @return this
     */
    override fun addMarker(geoPoint: GeoPoint,
                           name: String,
                           description: String): RouteBuilder {
        // Unlike addWaypoint, this first removes any map marker at the point, so the point is not
        // drawn twice. The stored route follows the same replace-by-point rule.
        actions.removeMarker(geoPoint)
        actions.addNamedMarker(geoPoint, name, description)

        TrackRouteViewUseCase(preferences, tracker, route.name).execute(route) {
            when (it) {
                is Either.Right -> {

                    val oldMarker = route.markers.find { marker -> marker.geoPoint == geoPoint }

                    oldMarker?.let {
                        route = route.copy(markers = route.markers.minus(oldMarker))
                    }

                    route = route.copy(markers = route.markers.plus(RouteMarker(geoPoint, name, description)))

                    val isFirstVisit = it.b
                    if (isFirstVisit) {
                        IsAreaSavedUseCase(localDataSource).execute(route) {}
                    }
                }
                is Either.Left -> return@execute
            }
        }
        return this
    }

    override fun pauseRoute(): RouteBuilder {
        // Pausing only refreshes the tap target hints and leaves the route as it is.
        showTapTargetHints()
        return this
    }

    override fun resumeRoute(): RouteBuilder {
        showTapTargetHints()
        return this
    }


    /**
     * Add the starting marker
     *
     * @return this
     */
    override fun addStartMarker(geoPoint: GeoPoint) = this.apply {
        // Only draws the start marker; the route's segments and markers are not changed.
        actions.addStartMarker(geoPoint)
    }

    override fun hideMarkers(): RouteBuilder {

        // This is the undo step. If previousRoute is held, it is restored; otherwise the last
        // segment is dropped and the distance is summed again from the rest. For example, segments
        // [A, B, C] become [A, B], with the distance of A plus B. An empty list stays empty.
        route = when (val savedRoute = previousRoute) {
            null -> {
                val list = route.segments.dropLast(1)
                route.copy(distance = list.sumTotalDistance(), segments = list)
            }
            else -> {
                savedRoute.copy().also { previousRoute = null }
            }
        }

        // This runs before the empty check, so the map is redrawn with the changed route's points
        // even when the state is about to switch to idle.
        actions.drawRoute(route.points)

        // Nothing left in the route: go back to the idle state
        if (route.isEmpty()) {
            // The interstitial shows only when the purchase check returns Right false and
            // ShowAdUndoKey is on. A Left shows nothing. The check runs through a callback, and
            // toIdleState is returned without waiting for it.
            tracker.logEvent(CloseByUndo)
            IsProductPurchasedUseCase(billing).execute(Product.VipProduct) {
                when (it) {
                    is Either.Right -> {
                        val isPurchased = it.b
                        if (!isPurchased) {
                            if (remoteConfig.get(ShowAdUndoKey)) {
                                AdManager.showInterstitial()
                            }
                        }
                    }
                    is Either.Left -> return@execute
                }
            }
            return toIdleState()
        }

        // Closes the shape on its first point; a route of waypoints alone has none to add.
        val newRoute = route.copy(segments = route.segments.plus(Segment(route.points.take(1))))

        // Area and perimeter come from the closed copy, while loadRouteStats and showCount use the
        // unclosed route.
        bindRouteInfo(newRoute)
        actions.previewRoute(newRoute, localDataSource.getRouteWidth(), localDataSource.getRouteColor(), localDataSource.getRoutePattern())
        loadRouteStats(route)
        actions.showCount(route.distance / deviceCode)
        showTapTargetHints()

        return this
    }

    override fun moveToPoint(geoPoint: GeoPoint): RouteBuilder {

        // Only a marker at exactly this point shows its recorded segment; any other point does
        // nothing.
        route.markers
                .find { it.geoPoint == geoPoint }
                ?.let { actions.showRecordedSegment(it) }

        return this
    }

    override fun build(): RouteBuilder {
        // Resets the map for drawing, then returns a new RouteDrawingState holding the current
        // route in place of this state.
        actions.setIconColors(R.color.colorAccent, R.color.colorIcons)
        actions.clearDrawing()
        actions.updateRouteLine()
        actions.hideMapControls()
        actions.showLoading()
        actions.showMapOverlay()
        actions.showStartButton()
        return RouteDrawingState(bundle, route)
    }

    /**
     * Discard the current route and return to the idle state
     *
     * @return the idle state
     */
    override fun discardRoute(): RouteBuilder {
        return toIdleState()
    }

    override fun stopNavigation(): RouteBuilder {
        // Each call flips the layout, so a second call brings back the route-menu layout.
        toggleEditMode()
        showTapTargetHints()
        return this
    }


    override fun startNavigation(): RouteBuilder {
        actions.showLoading()
        return this
    }

    private fun toggleEditMode() {
        // alternateShown starts false, so the first toggle shows the saved-route layout.
        alternateShown = !alternateShown
        if (!alternateShown) {
            actions.hideSummary()
            actions.showRouteMenu()
            actions.hideProgress()
            actions.showRouteToolbar()
        } else {
            actions.showRouteSaved()
            actions.clearDrawing()
            actions.updateRouteLine()
            actions.hideMapControls()
        }
    }

    override fun addPoint(geoPoint: GeoPoint): RouteBuilder {
        // A marker is removed only if one sits exactly at this point. It leaves the map at once
        // but leaves the stored route only on a Right tracking result.
        route.markers.find { it.geoPoint == geoPoint }?.let { marker ->
            actions.removeMarker(geoPoint)
            TrackRouteViewUseCase(preferences, tracker, route.name).execute(route) {
                when (it) {
                    is Either.Right -> {
                        val isFirstVisit = it.b
                        route = route.copy(markers = route.markers.minus(marker))
                        if (isFirstVisit) {
                            IsAreaSavedUseCase(localDataSource).execute(route) {}
                        }
                    }
                    is Either.Left -> return@execute
                }
            }
        }
        return this
    }

    override fun clearRoute(): RouteBuilder {
        actions.showProgress()

        // Both outcomes hide the controls. On failure, location is requested and nothing is
        // exported.
        ExportGpxUseCase(resources.getContext(), tracker).execute(route) {
            when (it) {
                is Either.Right -> {
                    val gpxFile = it.b
                    actions.exportGpx(gpxFile)
                    actions.hideControls()
                }
                is Either.Left -> {
                    actions.hideControls()
                    actions.requestLocation()
                }
            }
        }
        return this
    }

    override fun selectRoute(routeName: String): RouteBuilder {
        actions.hideLocationMarker()
        actions.clearSummary()

        // Tracking uses the new name, but the route keeps its old name until the Right callback
        // renames it and sets created to the current time.
        TrackRouteViewUseCase(preferences, tracker, routeName).execute(route) {
            when (it) {
                is Either.Right -> {
                    // This Boolean decides, in applyVisibility, between resetting the camera and
                    // the centering path.
                    val wasCentered = it.b

                    route = route.copy(created = System.currentTimeMillis(), name = routeName)

                    IsAreaSavedUseCase(localDataSource).execute(route) {}
                    applyVisibility(wasCentered)
                }
                is Either.Left -> return@execute
            }
        }

        return this
    }

    override fun clearPoints(): RouteBuilder {
        // The route id is passed as the start time value.
        actions.setStartTime(route.id)
        actions.resetCamera()
        showTapTargetHints()
        return this
    }

    /**
     * true only resets the camera. false centers the route if the center-on-save preference is
     * set, otherwise runs clearPoints, and then shows loading. Both branches stop the timer and
     * show the route name.
     */
    private fun applyVisibility(centered: Boolean) {
        when (centered) {
            true -> actions.resetCamera()
            else -> {
                when (localDataSource.isCenterRouteOnSave()) {
                    true -> actions.centerRoute(route)
                    else -> clearPoints()
                }
                actions.showLoading()
            }
        }
        actions.stopTimer()
        actions.setStatus(route.name)
    }

    private fun showRoute(route: Route) {
        // This appends a one-point segment holding the first point, so the previewed shape closes
        // back on its start. The stats are still loaded from the unclosed route. A route of
        // waypoints alone has no point to add.
        val newRoute = route.copy(segments = route.segments.plus(Segment(route.points.take(1))))
        bindRouteInfo(newRoute)
        addMarkers(route)
        loadRouteStats(route)
        actions.hideMenu()
        actions.stopRecording()
        actions.showRouteMenu()
        actions.hideProgress()
        actions.showRouteToolbar()
        actions.hideSummary()
        actions.setIconColors(R.color.colorIcons, R.color.colorAccent)
        // The preview draws the closed copy with the stored line width, color and pattern.
        actions.previewRoute(newRoute, localDataSource.getRouteWidth(), localDataSource.getRouteColor(), localDataSource.getRoutePattern())
    }

    private fun bindRouteInfo(route: Route) {
        actions.setStatus(route.name)
        actions.showArea(AreaFormatter.formatTotalArea(route.calculateArea(), resourcesProvider, deviceProvider))
        // The perimeter is summed from the route passed in, which callers give as the closed copy.
        // Its precision follows the high accuracy preference.
        actions.showPerimeter(DistanceFormatter.formatTotalPerimeter(route.sumTotalDistance(), resourcesProvider, deviceProvider, localDataSource.isDistanceHighAccuracy()))
    }

    private fun addMarkers(newRoute: Route) {
        newRoute.markers.forEach {
            actions.addNamedMarker(it.geoPoint, it.name, it.desc)
        }
    }

    /**
     * Clears the drawn route and returns a new RouteViewState with the same bundle; the route is
     * not carried over.
     */
    private fun toIdleState(): RouteBuilder {
        actions.clearDrawing()
        actions.updateRouteLine()
        actions.hideRouteLine()
        actions.showLoading()
        return RouteViewState(bundle)
    }

    private fun showTapTargetHints() {
        // A route with no points gets no hint and no scheduled message.
        if (route.points.isEmpty()) return
        actions.moveMarker(route.points.last())
        // Show the tap target hint after a short delay
        if (localDataSource.isTapTargetCapReached()) {
            // At most one message is scheduled, and the cap message takes priority. Each call
            // creates a new Timer whose task runs on that Timer's own thread after 250 ms, so the
            // actions are called off the caller's thread.
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    actions.showDialog(resources.getString(R.string.tap_target_cap_title),
                            resources.getString(R.string.tap_target_cap_info))
                }
            }, 250L)
        } else if (localDataSource.isExtraTapTargetDue()) {
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    actions.showAlert(resources.getString(R.string.extra_tap_target_title),
                            resources.getString(R.string.extra_tap_target_info))
                }
            }, 250L)
        }
    }

    private fun loadRouteStats(route: Route) {
        // Uses the single-argument constructor, unlike the other tracking calls. Right true stops
        // the timer, Right false hides the save button, and Left does nothing.
        TrackRouteViewUseCase(preferences).execute(route) {
            when(it){
            is Either.Right -> {
                val savedAreaWasViewedBefore = it.b
                if (savedAreaWasViewedBefore) {
                    actions.stopTimer()
                }
                else {
                    actions.hideSaveButton()
                }
            }
            is Either.Left -> return@execute
            }
        }
    }
}
