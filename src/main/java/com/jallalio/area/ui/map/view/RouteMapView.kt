/*
 * Declares the set of screen operations that route states and presenters call to change the map
 * and its controls. Callers pass ready-made values such as formatted text, colors, points and
 * routes, and the implementing screen decides how to show them. Only setStatus has a body here.
 */
package com.jallalio.area.ui.map.view

import android.net.Uri
import com.jallalio.area.model.GeoPoint
import com.jallalio.area.model.Route
import com.jallalio.area.model.RouteMarker
import java.io.File

interface RouteMapView {
    fun showSaveDialog(routeName: String)
    fun showPerimeter(perimeter: String)

    fun hideSaveButton()
    fun showAlert(error: String, message: String)

    fun showInfo(title: String, info: String)
    fun showDialog(title: String, info: String)
    fun resetMap()
    fun resetCamera()
    fun removeMarker(point: GeoPoint)
    fun addStartMarker(userPosition: GeoPoint)
    fun drawRoute(route: List<GeoPoint>)
    /**
     * Callers that leave out animate get an instant recentre.
     */
    fun centerRoute(route: Route, animate: Boolean = false)
    fun moveMarker(userPosition: GeoPoint)
    fun requestLocation()
    fun showLoading()
    fun showProgress()
    fun hideProgress()
    fun setStartTime(time: Long)
    fun hideControls()
    fun showCount(count: Int)
    fun setIconColors(iconColor: Int, textColor: Int)
    fun showLocationButton()
    fun hideMenu()
    fun stopRecording()
    fun showStartButton()
    fun hideMapControls()
    fun stopTimer()
    fun startTimer()
    fun showRouteSaved()
    fun showRecordedSegment(segment: RouteMarker)
    fun clearSummary()
    fun showStatus(status: String)
    fun updateRouteLine()
    fun hideRouteLine()
    /**
     * Receives a file that has already been prepared; the screen only handles delivering it.
     */
    fun exportGpx(file: File)

    fun openUri(uri: Uri)

    /**
     * km is the whole-count marker number from the drawing state, placed at the point where the
     * count was crossed.
     */
    fun markKilometer(km: Int, point: GeoPoint)
    fun previewRoute(route: Route, perimeter: Float, color: Int, title: String)
    /**
     * Takes the same parameters as previewRoute.
     */
    fun showRouteSummary(route: Route, perimeter: Float, color: Int, title: String)
    fun moveCamera(x: Float, y: Float)
    fun panCamera(x: Float, y: Float)
    fun showRouteMenu()
    /**
     * Takes text already built by DistanceFormatter, not a raw number.
     */
    fun showDistanceText(formatTotalPerimeter: String)
    fun showDistanceWarning()
    fun clearDrawing()
    fun addNamedMarker(point: GeoPoint, title: String, info: String)
    fun hideSummary()
    fun hideHint()
    fun showRouteActions()
    fun showRouteToolbar()
    fun hideLocationMarker()
    /**
     * Forwards to showStatus, so an implementer only has to provide showStatus.
     */
    fun setStatus(status: String) = showStatus(status)
    // What the screen does for the calls above
    fun showMapControls()
    fun showDrawingFabs()
    fun hideMapProgress()
    fun showHint()
    fun hideRouteSaved()
    fun showArea(area: String)
    fun showMapOverlay()
    fun hideMapOverlay()
    fun updateButton()
    fun highlightRouteEnd()
    /**
     * Receives a Uri that has already been built for sharing.
     */
    fun shareRoute(create: Uri)
}
