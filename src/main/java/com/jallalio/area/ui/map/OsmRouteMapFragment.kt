/*
 * Shows a route on an osmdroid MapView hosted in a child MapFragment, turning map touches and
 * location fixes into presenter calls and drawing whatever the overrides are asked to show.
 * onCreateView attaches or reuses the child map fragment. onMapSettled then fetches its MapView
 * and hands the route stored in the arguments under "ROUTE" to the presenter, so drawing methods
 * that use osmMap depend on that callback having run. One polyline and one polygon are reused for
 * the route line and the preview, while place, named and kilometer markers are kept in fields so
 * later calls can take them off the overlays. Screen and map positions are converted through the
 * map projection, which accounts for rotation and scale.
 */
package com.jallalio.area.ui.map

import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import commons.android.ui.location.Coordinates
import app.animation.move
import app.animation.scaleUpShow
import app.animation.snapshot
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.maps.android.ui.IconGenerator
import com.jallalio.area.R
import com.jallalio.area.geo.convert.getBoundingBox
import com.jallalio.area.geo.convert.toGeoPoint
import com.jallalio.area.geo.convert.toListOsmGeoPoint
import com.jallalio.area.geo.convert.toOsmGeoPoint
import com.jallalio.area.model.GeoPoint
import com.jallalio.area.model.Route
import com.jallalio.ui.map.mapview.MapFragment
import com.jallalio.ui.map.mapview.MapFragment.MapCallbacks
import org.osmdroid.util.GeoPoint as OsmGeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polygon
import org.osmdroid.views.overlay.Polyline

/**
 * Acts as MapCallbacks for the child map fragment; osmMap only exists after onMapSettled, which is
 * why several methods check ::osmMap.isInitialized first.
 */
class OsmRouteMapFragment : BaseAreaFragment(), MapCallbacks {

    private lateinit var mapFragment: MapFragment
    /**
     * lateinit, so any method here that reads it without the isInitialized check throws
     * UninitializedPropertyAccessException if called before onMapSettled.
     */
    private lateinit var osmMap: MapView

    private var placeMarker: Marker? = null
    /**
     * A single instance is reused: showRouteSummary adds it to the overlay manager, while
     * drawRoute only replaces its points, so drawRoute shows nothing until showRouteSummary has
     * added it.
     */
    private val routePolyline = Polyline()
    /**
     * previewRoute removes this polygon before adding it again, so repeated previews keep one
     * overlay instead of stacking copies.
     */
    private val routePolygon = Polygon()
    /**
     * Tracked so removeMarker and hideRouteLine can take these markers off the map later.
     */
    private var namedMarkers = mutableListOf<Marker>()
    /**
     * Each marker carries its kilometer index in relatedObject, which showCount reads to decide
     * what to remove.
     */
    private val kilometerMarkers = arrayListOf<Marker>()

    override fun onMapTouch(event: MotionEvent) {
        // toGeoPoint returns null until osmMap is set, so touches that arrive before the map has
        // settled are dropped.
        toGeoPoint(event)?.let { presenter.addWaypoint(it) }
    }

    override fun onMapSettled() {
        osmMap = mapFragment.getMapView()
        // The route is null when newInstance was given null or the argument was removed by
        // hideRouteLine.
        presenter.applyRoute(arguments?.getParcelable("ROUTE"))
        enableMyLocation()
    }

    override fun onLocationChanged(location: Coordinates) {
        GeoPoint(location.latitude, location.longitude).let {
            presenter.updateLocation(it)
        }
        drawLocationMarker(location)
        // While tracking, or before the map exists, only the presenter and the location marker are
        // updated and the camera stays put.
        if (isTracking()) return
        if (!::osmMap.isInitialized) return
        // With a route argument the camera fits the route's bounding box; without one, or when the
        // box is null, it centers on the fix at zoom 18.
        arguments?.getParcelable<Route>("ROUTE")?.getBoundingBox()?.let { box ->
            osmMap.zoomToBoundingBox(box, true)
        } ?: moveToLocation(location)
    }

    override fun clearDrawing() {
        setMapPadding(paddingHorizontal(), paddingTop(), paddingHorizontal(), paddingHorizontal())
        super.clearDrawing()
    }

    override fun setStartTime(time: Long) {
        osmMap.snapshot(context, time)
    }

    override fun showMyLocation() {
        activity?.let {
            if (isPermissionDenied()) {
                Snackbar.make(
                    it.findViewById(android.R.id.content),
                    R.string.message_location_permission_denied, Snackbar.LENGTH_LONG
                ).show()
            } else {
                // The zoom is set before animating. If no location is known yet, the camera keeps
                // its center and the case is logged to Crashlytics as a non-fatal exception.
                osmMap.getController().setZoom(18.0)
                val userLocation = mapFragment.getMyLocation()
                if (userLocation != null) {
                    osmMap.getController().animateTo(userLocation)
                } else FirebaseCrashlytics.getInstance()
                    .recordException(RuntimeException("OSM user location is null"))
            }
        }
    }

    override fun showMapSettings() {
        activity?.let {
            MaterialDialog(
                it, BottomSheet(LayoutMode.WRAP_CONTENT)
            ).apply {
                val tileSourceArray = resources.getStringArray(R.array.osm_tile_source)
                // indexOf gives -1 when the current tile source name is not in the array.
                val selectedValue = tileSourceArray.indexOf(mapFragment.getTileSourceName())
                // The list is built from the same array resource, so the chosen idx indexes
                // tileSourceArray directly.
                listItemsSingleChoice(
                    R.array.osm_tile_source,
                    initialSelection = selectedValue
                ) { _, idx, _ ->
                    presenter.setTileSource(tileSourceArray[idx])
                }
                title(R.string.osm_tile_source)
                show()
            }
        }
    }

    override fun showTileSource(mapTileSource: String) {
        mapFragment.setTileSource(mapTileSource)
    }

    override fun hideRouteLine() {
        // Dropping "ROUTE" makes later calls to onLocationChanged center on the user instead of
        // refitting the route.
        arguments?.remove("ROUTE")
        placeMarker?.remove(osmMap)
        osmMap.getOverlayManager().remove(routePolygon)
        osmMap.getOverlayManager().remove(routePolyline)
        namedMarkers.forEach { it.remove(osmMap) }
        kilometerMarkers.forEach { it.remove(osmMap) }
        osmMap.invalidate()
    }

    override fun addNamedMarker(geoPoint: GeoPoint, name: String, desc: String) {
        Marker(osmMap).apply {
            position = geoPoint.toOsmGeoPoint()
            // Anchor (0.5, 1.0) puts the bottom center of the pin icon on the position.
            setAnchor(0.5f, 1.0f)
            setIcon(ContextCompat.getDrawable(requireContext(), R.drawable.ic_marker))
            setTitle(name)
            setSnippet(desc)
            // The presenter receives the marker position converted back to the app's GeoPoint;
            // returning true reports the tap as handled.
            setOnMarkerClickListener { marker, _ ->
                presenter.openMarker(marker.position.toGeoPoint())
                true
            }
            osmMap.getOverlays().add(this)
            namedMarkers.add(this)
        }
    }

    override fun removeMarker(geoPoint: GeoPoint) {
        namedMarkers.find {
            // Matching relies on equality of the converted osmdroid points, and only the first
            // matching marker is removed.
            it.position == geoPoint.toOsmGeoPoint()
        }?.let { it.remove(osmMap); namedMarkers.remove(it) }
    }

    // Removes kilometer markers whose index is above the given count (or has no index).
    override fun showCount(count: Int) {
        // Example: markers 1 to 5 with showCount(3) removes 4 and 5. filter builds a separate
        // list, so removeAll does not change the list being iterated.
        kilometerMarkers.takeIf { it.isNotEmpty() }
            ?.filter { (it.relatedObject as? Int)?.let { num -> num > count } ?: true }
            ?.apply {
                forEach { marker ->
                    marker.remove(osmMap)
                }
                kilometerMarkers.removeAll(this)
            }
    }

    override fun markKilometer(index: Int, geoPoint: GeoPoint) {
        activity?.let {
            // IconGenerator renders the index text over the accent-tinted background drawable into
            // a bitmap used as the marker icon.
            val markerView = IconGenerator(it).apply {
                (ContextCompat.getDrawable(it, R.drawable.bg_map_km_marker) as GradientDrawable).apply {
                    setColor(
                        ColorStateList.valueOf(
                            colorResolver.resolve(R.color.colorAccent)
                        )
                    )
                }.let(this::setBackground)
                setContentPadding(markerPadding(), 0, markerPadding(), 0)
                setTextAppearance(R.style.MapDistanceMarker)
            }
                .makeIcon(index.toString())

            Marker(osmMap).apply {
                position = geoPoint.toOsmGeoPoint()
                // A centered anchor puts the middle of the label on the kilometer point.
                setAnchor(0.5f, 0.5f)
                relatedObject = index
                setIcon(BitmapDrawable(resources, markerView))
                osmMap.getOverlays().add(this)
                kilometerMarkers.add(this)
            }
        }
    }

    override fun previewRoute(route: Route, width: Float, @ColorInt color: Int, pattern: String) {
        osmMap.getOverlayManager().remove(routePolygon)
        // The fill alpha is 30 of 255, about 12% opacity; for example 0xFF2196F3 becomes
        // 0x1E2196F3, while the outline keeps the full color.
        routePolygon.setPoints(route.points.toListOsmGeoPoint())
        routePolygon.fillPaint.apply {
            setColor(ColorUtils.setAlphaComponent(color, 30))
        }
        routePolygon.outlinePaint.apply {
            setStrokeWidth(5.0f)
        }
        routePolygon.outlinePaint.apply {
            setColor(color)
        }
        osmMap.getOverlayManager().add(routePolygon)
        osmMap.invalidate()
    }

    override fun drawRoute(geoPoints: List<GeoPoint>) {
        // Only the points change; paint and overlay membership come from showRouteSummary.
        routePolyline.setPoints(geoPoints.toListOsmGeoPoint())
        osmMap.invalidate()
    }

    override fun showRouteSummary(
        route: Route,
        strokeWidth: Float,
        @ColorInt
        color: Int,
        pattern: String
    ) {
        routePolyline.outlinePaint.apply {
            setColor(color)
        }
        routePolyline.outlinePaint.apply {
            setStrokeWidth(strokeWidth)
        }
        routePolyline.outlinePaint.apply {
            setStrokeCap(Paint.Cap.ROUND)
        }
        // Non-geodesic, so points are joined by straight segments in the map projection rather
        // than great-circle arcs.
        routePolyline.setGeodesic(false)
        routePolyline.setPoints(route.points.toListOsmGeoPoint())
        osmMap.getOverlayManager().add(routePolyline)
        osmMap.invalidate()
    }

    override fun requestLocation() {
        enableMyLocation()
    }

    override fun showPlaceDetails(geoPoint: GeoPoint, latLngDms: String, placeText: String) {
        // The previous place marker is removed first, so at most one place marker is shown.
        placeMarker?.remove(osmMap)
        placeMarker = Marker(osmMap).apply {
            position = geoPoint.toOsmGeoPoint()
            setAnchor(0.5f, 1.0f)
            setIcon(ContextCompat.getDrawable(requireContext(), R.drawable.ic_marker))
            setTitle(placeText)
            setSnippet(latLngDms)
            osmMap.getOverlays().add(this)
        }
        osmMap.getController().setZoom(18.0)
        osmMap.getController().setCenter(placeMarker?.position)
    }

    // Padding is not applied to the OSM map.
    fun setMapPadding(left: Int, top: Int, right: Int, bottom: Int) {
    }

    override fun centerRoute(route: Route, animate: Boolean) {
        if (animate) {
            setMapPadding(paddingHorizontal(), paddingTop(), paddingHorizontal(), paddingBottom())
        }
        // When the route has no bounding box, the camera does not move and the presenter is not
        // told the route was centered.
        route.getBoundingBox()?.let {
            osmMap.zoomToBoundingBox(it, true)
            presenter.onRouteCentered()
        }
    }

    override fun showRouteMenu() {
        setMapPadding(paddingHorizontal(), paddingTop(), paddingHorizontal(), paddingBottom())
        super.showRouteMenu()
    }

    override fun moveMarker(lastPoint: GeoPoint) {
        // The end cap overlay is not moved while the route is locked.
        if (isRouteLocked()) return
        // toPixels gives projected pixels; unrotateAndScalePoint turns them into view coordinates
        // for the current rotation and scale.
        val point = osmMap.getProjection().toPixels(lastPoint.toOsmGeoPoint(), null)
        val newPoint = Point()
        osmMap.getProjection().unrotateAndScalePoint(point.x, point.y, newPoint)
        view?.findViewById<FrameLayout>(R.id.routeEndCap)?.also {
            // Subtracting half the size centers the cap on the point; for a 40x40 cap at (200,
            // 300) it moves to (180, 280).
            it.move(
                newPoint.x.toFloat() - it.width / 2,
                newPoint.y.toFloat() - it.height / 2
            )
            it.scaleUpShow()
        }
    }

    override fun toGeoPoint(motionEvent: MotionEvent): GeoPoint? {
        return takeIf { ::osmMap.isInitialized }?.let {
            // rotateAndScalePoint takes the touch position into the projection's unrotated space
            // before fromPixels reads the geographic point.
            Point().let { screenPoint ->
                it.osmMap.getProjection().rotateAndScalePoint(
                    motionEvent.x.toInt(),
                    motionEvent.y.toInt(), screenPoint
                )
                (it.osmMap.getProjection().fromPixels(
                    screenPoint.x,
                    screenPoint.y
                ) as OsmGeoPoint).let { mapPoint ->
                    GeoPoint(mapPoint.latitude, mapPoint.longitude)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The child map fragment is added into R.id.mapContainer, which must exist in this
        // returned view.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // If the fragment manager already holds the tagged map fragment, for example after
        // recreation, no second one is added and mapFragment is that one.
        mapFragment = childFragmentManager.findFragmentByTag("OSM_MAP_FRAGMENT_TAG") as MapFragment?
            ?: MapFragment.newInstance().also {
                mapFragment = it
                childFragmentManager.beginTransaction()
                    .add(R.id.mapContainer, mapFragment, "OSM_MAP_FRAGMENT_TAG").commit()
            }
        return view
    }

    override fun refreshLocationUi() {
        startLocationUpdates(this)
    }

    private fun enableMyLocation() {
        // When permission was already denied, nothing is requested again.
        if (isPermissionDenied()) return
        requestPermission()
    }

    private fun moveToLocation(
        location: Coordinates,
        zoom: Float = 18.0f,
    ) {
        if (!::osmMap.isInitialized) return
        // The Float zoom is widened to the Double that the controller takes.
        osmMap.getController().setZoom(zoom.toDouble())
        osmMap.getController().setCenter(OsmGeoPoint(location.latitude, location.longitude))
    }

    companion object {
        fun newInstance(route: Route?): OsmRouteMapFragment {
            return OsmRouteMapFragment().also {
                // A null route is stored as well; readers then see null and fall back to centering
                // on the user's location.
                it.arguments = Bundle().also { args ->
                    args.putParcelable("ROUTE", route)
                }
            }
        }
    }
}
