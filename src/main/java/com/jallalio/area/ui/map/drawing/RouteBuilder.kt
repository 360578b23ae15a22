/*
 * Defines a base map route builder whose steps mostly do nothing and return the same instance, so
 * subclasses override only what they handle and callers can chain calls. The one real transition
 * is showRoute. Given a route, it centres the map, shows the summary with the stored width, colour
 * and pattern, and may mark distance points. It then returns a new RouteEditState built from the
 * same bundle. Given null, it hides the menu and may schedule a tap-target hint.
 */
package com.jallalio.area.ui.map.drawing

import arrow.core.Either
import com.jallalio.area.R
import com.jallalio.area.format.DistanceFormatter
import com.jallalio.area.model.GeoPoint
import com.jallalio.area.model.Route
import com.jallalio.area.ui.map.MapTouchEvent
import com.jallalio.area.usecase.RouteDistanceMarkersUseCase
import java.util.Timer
import java.util.TimerTask

abstract class RouteBuilder(val bundle: RouteBuilderBundle) {

    val actions = bundle.actions
    val resourcesProvider = bundle.resourcesProvider
    val deviceProvider = bundle.deviceProvider
    val localDataSource = bundle.localDataSource
    val repository = bundle.repository
    val tracker = bundle.tracker
    val remoteConfig = bundle.remoteConfig
    val purchasesLocalDataSource = bundle.purchasesLocalDataSource
    /**
     * These five fields refer to the same objects as localDataSource, resourcesProvider,
     * deviceProvider, repository and purchasesLocalDataSource above, and add no state of their
     * own.
     */
    val preferences = localDataSource
    val resources = resourcesProvider
    val device = deviceProvider
    val geocoder = repository
    val billing = purchasesLocalDataSource

    open fun addMarker(geoPoint: GeoPoint, name: String, desc: String): RouteBuilder {
        return this
    }

    /**
     * Callers must keep the returned builder: for a non-null route it is a new RouteEditState
     * rather than this, while the null branch keeps the current instance.
     */
    open fun showRoute(route: Route?): RouteBuilder {
        return if (route != null) {
            startRoute(route)
        } else {
            actions.hideMenu()
            showTapTargets()
            this
        }
    }

    open fun clearRoute(): RouteBuilder {
        return this
    }

    open fun hideRoute(): RouteBuilder {
        return this
    }

    abstract fun build(): RouteBuilder

    open fun addPoint(geoPoint: GeoPoint): RouteBuilder {
        return this
    }

    open fun removePoint(geoPoint: GeoPoint): RouteBuilder {
        return this
    }

    open fun addStartMarker(geoPoint: GeoPoint): RouteBuilder {
        return this
    }

    /**
     * Closing delegates to discardRoute, so a subclass that overrides discardRoute changes close
     * as well.
     */
    open fun close(): RouteBuilder {
        return discardRoute()
    }

    open fun discardRoute(): RouteBuilder {
        return this
    }

    open fun clearPoints(): RouteBuilder {
        return this
    }

    open fun onMapEvent(mapEvent: MapTouchEvent, position: GeoPoint): RouteBuilder {
        return this
    }

    private fun showTapTargets() {
        // Returns at once when the preference says the hint is not due, so no task is scheduled.
        if (!localDataSource.isTapTargetDue()) {
            return
        }
        // Short delay before the tap target is shown
        Timer().schedule(object : TimerTask() {
            override fun run() {

                actions.showInfo(
                    resourcesProvider.getString(R.string.tap_target_fab_title),
                    resourcesProvider.getString(R.string.tap_target_fab_info)
                )
            }
        }, 50)
    }

    open fun showMarkers(): RouteBuilder {
        return this
    }

    open fun hideMarkers(): RouteBuilder {
        return this
    }

    open fun resetRoute(): RouteBuilder {
        actions.startTimer()
        return this
    }

    open fun updateMarkers(): RouteBuilder {
        return this
    }

    open fun selectRoute(routeName: String): RouteBuilder {
        return this
    }

    open fun startNavigation(): RouteBuilder {
        return this
    }

    open fun pauseRoute(): RouteBuilder {
        return this
    }

    open fun stopNavigation(): RouteBuilder {
        return this
    }

    open fun resumeRoute(): RouteBuilder {
        return this
    }

    open fun addWaypoint(geoPoint: GeoPoint, name: String, desc: String): RouteBuilder {
        return this
    }

    open fun moveToPoint(geoPoint: GeoPoint): com.jallalio.area.ui.map.drawing.RouteBuilder {
        return this
    }

    /**
     * Unlike the other steps this is not open, so subclasses cannot override it and it always
     * returns this unchanged.
     */
    fun setLocation(location: GeoPoint): RouteBuilder {
        return this
    }


    private fun startRoute(route: Route): RouteBuilder {
        actions.centerRoute(route, true)
        actions.showRouteSummary(
            route,
            localDataSource.getRouteWidth(),
            localDataSource.getRouteColor(),
            localDataSource.getRoutePattern()
        )
        fetchRoute(route)
        return RouteEditState(bundle, route)
    }

    /**
     * Recomputed on every read from the device provider; fetchRoute passes it to the distance
     * marker use case as the unit divisor.
     */
    val deviceCode: Int get() = DistanceFormatter.getUnitDivisor(deviceProvider)

    fun fetchRoute(route: Route) {
        if (!localDataSource.isDistanceMarkersEnabled()) {
            return
        }
        // Only a Right result with a non-null, non-empty list marks anything; a Left or an empty
        // result is dropped silently. Each pair's first value goes to markKilometer as the index
        // and its second as the map position.
        RouteDistanceMarkersUseCase(deviceCode).execute(route) {
            if (it is Either.Right) {
                val markers = it.b
                markers?.takeIf { it.isNotEmpty() }?.forEach {
                    val index = it.first
                    val geoPoint = it.second
                    actions.markKilometer(index, geoPoint)
                }
            }
        }

    }
}
