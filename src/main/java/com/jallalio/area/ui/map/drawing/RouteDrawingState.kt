/*
 * Drives free-hand route drawing on the map as one state of the route builder. Touch events first
 * pass a movement filter. Each accepted point is added to the drawn points, the running distance
 * grows by the gap from the previous point, and the map is redrawn with the route's points
 * followed by the drawn ones. When the finger lifts, the drawn points become a new segment of a
 * copied route and control passes to RouteEditState. build and close reset the screen and return
 * another state instead of this one.
 */
package com.jallalio.area.ui.map.drawing

import com.jallalio.area.R
import com.jallalio.area.format.DistanceFormatter
import com.jallalio.area.model.GeoPoint
import com.jallalio.area.model.Route
import com.jallalio.area.model.Segment
import com.jallalio.area.model.distanceTo
import com.jallalio.area.model.getLastPoint
import com.jallalio.area.ui.map.MapTouchEvent
import kotlin.math.abs

class RouteDrawingState(
    bundle: RouteBuilderBundle,
    private var route: Route = Route()
) : RouteBuilder(bundle) {

    /**
     * Points from the current stroke, kept in touch order; they become one Segment when the finger
     * lifts.
     */
    private val drawnPoints = mutableListOf<GeoPoint>()
    /**
     * Snapshot of the starting route's points, drawn before the stroke on every redraw.
     */
    private val routePoints: List<GeoPoint> = route.points
    /**
     * Screen coordinates of the last accepted touch, written only by hasMovedEnough.
     */
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Running distance, seeded with the route's stored distance so markers and text count the
     * whole route.
     */
    private var totalDistance = route.distance
    /**
     * Highest marker count already sent, so each count is marked once.
     */
    private var maxKilometer = 0
    /**
     * For example, a totalDistance of 2500 over a deviceCode of 1000 truncates to 2, and
     * markKilometer(2, point) fires only if maxKilometer was below 2.
     */
    private fun checkKilometerMarker(point: GeoPoint) {
        if (!localDataSource.isDistanceMarkersEnabled()) return

        val km = (totalDistance / deviceCode).toInt()
        if (km > maxKilometer) {
            maxKilometer = km
            actions.markKilometer(maxKilometer, point)
        }
    }

    private fun notifyRouteUpdated() {
        if (route.isNotEmpty()) return

        actions.showRouteSummary(
            route,
            localDataSource.getRouteWidth(),
            localDataSource.getRouteColor(),
            localDataSource.getRoutePattern()
        )
    }

    override fun build(): RouteBuilder {
        actions.setIconColors(R.color.colorIcons, R.color.colorAccent)
        actions.showLocationButton()
        actions.hideHint()
        actions.resetMap()

        // A route with content goes straight to editing, while an empty one falls back to plain
        // viewing.
        return if (route.isNotEmpty()) {
            RouteEditState(bundle, route)
        } else {
            RouteViewState(bundle)
        }
    }

    override fun close(): RouteBuilder {
        actions.clearDrawing()
        actions.hideRouteLine()
        return RouteViewState(bundle)
    }

    private fun hasMovedEnough(event: MapTouchEvent): Boolean {
        // A touch is dropped only when both axes moved under 15; from (100,100), (110,120) passes
        // on y and becomes the new reference point.
        if (abs(lastX - event.x) < 15 && abs(lastY - event.y) < 15) return false

        lastX = event.x
        lastY = event.y
        return true
    }

    override fun onMapEvent(mapEvent: MapTouchEvent, position: GeoPoint): RouteBuilder {
        // Up passes even without movement so the stroke always ends. hasMovedEnough still runs
        // first and may update lastX and lastY.
        if (!hasMovedEnough(mapEvent) && mapEvent !is MapTouchEvent.Up) return this
        when (mapEvent) {
            is MapTouchEvent.Down -> {
                // Syncs the marker count to the distance so far, so a new stroke does not re-mark
                // counts it has already passed.
                maxKilometer = (totalDistance / deviceCode).toInt()
                // Bridges from the route's last point to the touch-down point; with no last point,
                // the stroke adds nothing here.
                totalDistance =
                    totalDistance + (route.getLastPoint()?.distanceTo(position) ?: 0)
                checkKilometerMarker(position)
                notifyRouteUpdated()
                drawnPoints.add(position)
                actions.drawRoute(routePoints + drawnPoints)
                actions.showDistanceText(
                    DistanceFormatter.formatTotalPerimeter(
                        totalDistance,
                        resourcesProvider,
                        deviceProvider,
                        localDataSource.isDistanceHighAccuracy()
                    )
                )
                actions.moveCamera(mapEvent.rawX, mapEvent.rawY)
                actions.clearDrawing()
                actions.showRouteSaved()
                actions.updateRouteLine()
            }

            is MapTouchEvent.Move -> {
                // The first Move measures from the Down point, since that is the last drawn point.
                totalDistance =
                    totalDistance + (drawnPoints.lastOrNull()?.distanceTo(position) ?: 0)
                checkKilometerMarker(position)
                drawnPoints.add(position)
                actions.drawRoute(routePoints + drawnPoints)
                actions.showDistanceText(
                    DistanceFormatter.formatTotalPerimeter(
                        totalDistance,
                        resourcesProvider,
                        deviceProvider,
                        localDataSource.isDistanceHighAccuracy()
                    )
                )
                actions.panCamera(mapEvent.rawX, mapEvent.rawY)
            }

            is MapTouchEvent.Up -> {
                totalDistance =
                    totalDistance + (drawnPoints.lastOrNull()?.distanceTo(position) ?: 0)
                checkKilometerMarker(position)
                drawnPoints.add(position)
                actions.drawRoute(routePoints + drawnPoints)

                // The warning needs both a total over 4000 and the data source's isMarkerDue
                // check.
                if (totalDistance > 4000 && localDataSource.isMarkerDue()) {
                    actions.showDistanceWarning()
                }
                // Builds a copied route with the new segment and total, leaving this state's route
                // untouched. The edit state receives the copy.
                val segments = route.segments + Segment(drawnPoints)
                val newRoute = route.copy(distance = totalDistance, segments = segments)
                return RouteEditState(bundle, newRoute)
            }

            is MapTouchEvent.Unknown -> Unit
        }
        return this
    }
}
