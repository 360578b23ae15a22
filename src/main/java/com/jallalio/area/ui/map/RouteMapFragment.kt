/*
 * Hosts a Google map in a child fragment and draws route data on it for the presenter: a polyline
 * summary, a polygon preview, kilometer bubbles, named waypoint markers and a single place marker.
 * onCreateView attaches or reuses the map fragment and requests the map asynchronously. onMapReady
 * then stores it and sets padding, listeners, style and location handling, and onMapLoaded passes
 * the route from the arguments to the presenter. The presenter calls back into the drawing
 * methods, while long clicks, marker clicks and camera idle events go back to the presenter. Drawn
 * map objects are kept in fields so they can later be removed or filtered.
 */
package com.jallalio.area.ui.map

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Point
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.animation.makeGone
import app.animation.move
import app.animation.snapshot
import app.animation.scaleUpShow
import app.animation.toBitmapDescriptor
import commons.android.ui.location.Coordinates
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.Polyline
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.maps.android.ui.IconGenerator
import com.jallalio.area.R
import com.jallalio.area.events.MapStyle
import com.jallalio.area.geo.convert.MapConversions
import com.jallalio.area.model.GeoPoint
import com.jallalio.area.model.Route
import com.jallalio.area.utils.ui.PreferenceMapStyle
import com.jallalio.ui.map.TouchMapFragment

/**
 * Shows a route summary OR allows the user to draw a route
 */
class RouteMapFragment : BaseAreaFragment(), OnMapReadyCallback, GoogleMap.OnMapLoadedCallback {

    /**
     * Either created here or restored by tag in onCreateView, so it is always set before
     * getMapAsync runs.
     */
    private lateinit var mapFragment: TouchMapFragment
    /**
     * Assigned only in onMapReady; several methods check isInitialized because location and
     * presenter callbacks can arrive before the map does.
     */
    private lateinit var googleMap: GoogleMap

    /**
     * Hidden built-in button found by findMyLocationButton; null when the lookup fails, which
     * makes showMyLocation fall back to moving the camera itself.
     */
    private var myLocationButton: View? = null

    /**
     * Route preview shape; previewRoute keeps at most one by removing the previous polygon first.
     */
    private var polygon: Polygon? = null
    /**
     * Created by showRouteSummary and reused by drawRoute, which only replaces its points.
     */
    private var polyline: Polyline? = null
    /**
     * The single place marker from showPlaceDetails; each new one removes the previous one.
     */
    private var activeMarker: Marker? = null
    /**
     * Named waypoints with a null tag, which is what makes the marker click listener open them.
     */
    private var addedMarkers = ArrayList<Marker>()
    /**
     * Bubbles whose tag holds their kilometer number, read back by showCount and skipped by the
     * marker click listener.
     */
    private val kilometerMarkers = ArrayList<Marker>()

    /**
     * Lazily created in findViewCached and emptied in onDestroyView so views from a destroyed
     * hierarchy are not handed out again.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = super.onCreateView(inflater, container, savedInstanceState)

        // Add the map fragment, if not already added...
        if (childFragmentManager.findFragmentByTag(MAP_FRAGMENT_TAG) == null) {
            mapFragment = TouchMapFragment.newInstance()
            childFragmentManager.beginTransaction().add(R.id.mapContainer, mapFragment, MAP_FRAGMENT_TAG).commit()
        } else {
            // ...or take the one restored with the screen
            mapFragment = childFragmentManager.findFragmentByTag(MAP_FRAGMENT_TAG) as TouchMapFragment
        }
        mapFragment.getMapAsync(this)

        return root
    }

    override fun onLocationChanged(location: Coordinates) {
        val geopoint = GeoPoint(location.latitude, location.longitude)
        presenter.updateLocation(geopoint)
        setDistanceInfo(location)
        if (isRouteCentered()) return
        if (!this::googleMap.isInitialized) return
        // The route stays in the arguments until hideRouteLine removes it, so once a route is
        // hidden, location updates centre on the user instead.
        val route = arguments?.getParcelable<Route>(KEY_ROUTE)
        val bounds = route?.let { MapConversions.getLatLngBounds(it) }
        when {
            // We have given route
            bounds != null -> googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 48))
            // Otherwise center on the user
            else -> moveCamera(location)
        }
    }

    override fun showPlaceDetails(geoPoint: GeoPoint, latLngDms: String, placeText: String) {
        if (!this::googleMap.isInitialized)
            // Records a non-fatal report instead of crashing when the map is not ready yet.
            return FirebaseCrashlytics.getInstance().recordException(RuntimeException("Google Maps not initialized on showPlaceMarker"))
        activeMarker?.remove()

        val options = MarkerOptions()
                .position(MapConversions.toLatLng(geoPoint))
                .title(placeText)
                .snippet(latLngDms)
                .icon(ContextCompat.getDrawable(requireContext(), R.drawable.ic_marker)!!.toBitmapDescriptor())

        // The camera then zooms to level 18 on the same point so the new marker is in view.
        activeMarker = googleMap.addMarker(options)
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(MapConversions.toLatLng(geoPoint), 18F))
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // The field must be set first, because setCameraListeners and applyMapStyle read the field
        // rather than the parameter.
        this@RouteMapFragment.googleMap = googleMap
        googleMap.setPadding(sidePadding(), topPadding(), sidePadding(), sidePadding())

        setMapListeners(googleMap)
        applyMapStyle(googleMap)
        setCameraListeners()

        enableLocationIfPermitted()
        findMyLocationButton()
    }

    @SuppressLint("MissingPermission")
    private fun enableMyLocation() {
        if (!this::googleMap.isInitialized) return
        googleMap.isMyLocationEnabled = true
    }

    private fun enableLocationIfPermitted() {
        // When permission is granted, the location layer and updates both start. When it is
        // refused but isPermissionDenied is false, the user is asked again. Otherwise nothing
        // happens.
        if (!isLocationPermissionDenied(this)) {
            enableMyLocation()
            startLocationUpdates(this)
        } else if (!isPermissionDenied()) {
            requestLocationPermission(this)
        }
    }

    // Locate the map's built-in my-location button and hide it
    private fun findMyLocationButton() {
        if (!this::mapFragment.isInitialized) return
        // Finds the view with the first parsed id inside the map view, moves up to its parent, and
        // takes the view with the second parsed id from there.
        val btn = (mapFragment.view
                ?.findViewById<View>(Integer.parseInt("1"))
                ?.parent as? View)
                ?.findViewById<View>(Integer.parseInt("2"))
        myLocationButton = btn
        btn?.makeGone()
    }

    override fun onMapLoaded() {
        // Runs once tiles are loaded; the argument may be null, for example after hideRouteLine or
        // when newInstance got no route.
        presenter.applyRoute(arguments?.getParcelable(KEY_ROUTE))
    }

    override fun removeMarker(geoPoint: GeoPoint) {
        val lngLat = MapConversions.toLatLng(geoPoint)
        // Matches on exact LatLng equality, and only the first matching named marker is removed.
        addedMarkers.firstOrNull { it.position == lngLat }
                ?.let { it.remove(); addedMarkers.remove(it) }
    }

    override fun hideRouteLine() {
        polyline?.remove()
        polygon?.remove()
        activeMarker?.remove()
        // Removes the markers from the map before the lists are cleared, so no drawn marker is
        // left without a reference.
        addedMarkers.forEach(Marker::remove)
        kilometerMarkers.forEach(Marker::remove)
        // Both lists are cleared with their markers.
        kilometerMarkers.clear()
        addedMarkers.clear()
        // Removing the route from the arguments keeps onLocationChanged and onMapLoaded from
        // bringing it back.
        arguments?.remove(KEY_ROUTE)
    }

    override fun moveMarker(lastPoint: GeoPoint) {
        // Projects the point to screen pixels and centres the cap over it, e.g. a point at x=300
        // with a 40 px wide cap gives a left edge of 280.
        if (isDrawing()) return
        val mapPoint = googleMap.projection.toScreenLocation(
                MapConversions.toLatLng(lastPoint))
        // Move the route end cap over the last point on screen
        (findViewCached(R.id.routeEndCap) as FrameLayout?)?.move(
                (mapPoint.x - (findViewCached(R.id.routeEndCap) as FrameLayout).width / 2).toFloat(),
                (mapPoint.y - (findViewCached(R.id.routeEndCap) as FrameLayout).height / 2).toFloat()
        )

        (findViewCached(R.id.routeEndCap) as FrameLayout?)?.scaleUpShow()
    }

    // ###############################################################
    // #######################  Drawing methods for the map ##########
    // ###############################################################
    /** Move the [googleMap] at the given [location] and [zoom] */
    private fun moveCamera(location: Coordinates, zoom: Float = 18F) {
        if (!this::googleMap.isInitialized) return
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), zoom))
    }

    /**
     * Turns the touch pixel position into map coordinates through the current projection; this
     * gives null until the map exists.
     */
    override fun toGeoPoint(motionEvent: MotionEvent): GeoPoint? {
        if (!this::googleMap.isInitialized) return null
        return googleMap.projection
            .fromScreenLocation(Point(motionEvent.x.toInt(), motionEvent.y.toInt()))
                .let(MapConversions::toGeoPoint)
    }

    override fun previewRoute(route: Route, lineWidth: Float, color: Int, pattern: String) {
        polygon?.remove()
        polygon = null
        // Only the route and color shape the polygon; the line width and pattern arguments are not
        // used here.
        googleMap.addPolygon(MapConversions.toPolygonOptions(route, color)).also { polygon = it }
    }

    override fun drawRoute(geoPoints: List<GeoPoint>) {
        // Does nothing until showRouteSummary has created the polyline.
        polyline?.points = MapConversions.toListLatLng(geoPoints)
    }

    override fun markKilometer(km: Int, geoPoint: GeoPoint) {
        val context = activity ?: return
        val bubbleDrawable = IconGenerator(context)
        // The background drawable gets the accent color, and the icon generator renders the number
        // as text on top of it.
        bubbleDrawable.setBackground((ContextCompat.getDrawable(context, R.drawable.bg_map_km_marker) as GradientDrawable).apply {
            this.setColor(ColorStateList.valueOf(colorResolver.resolve(R.color.colorAccent)))
        })
        bubbleDrawable.setContentPadding(markerPadding(), 0, markerPadding(), 0)
        bubbleDrawable.setTextAppearance(R.style.MapDistanceMarker)
        val markerBitmap = bubbleDrawable.makeIcon(km.toString())
        val markerOptions = MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap))
                .position(MapConversions.toLatLng(geoPoint))
                .anchor(.5f, .5f)
        val marker = googleMap.addMarker(markerOptions)
        // The Int tag is what showCount compares and what makes clicks on this marker be ignored.
        marker.tag = km
        kilometerMarkers += marker
    }

    override fun addNamedMarker(geoPoint: GeoPoint, name: String, desc: String) {
        val options = MarkerOptions()
                .position(MapConversions.toLatLng(geoPoint))
                .title(name)
                .snippet(desc)
                .icon(ContextCompat.getDrawable(requireContext(), R.drawable.ic_marker)!!.toBitmapDescriptor())
        googleMap.addMarker(options).also(addedMarkers::add)
    }

    override fun clearDrawing() {
        // Restores the default padding, dropping the larger bottom padding set by showRouteMenu or
        // centerRoute.
        googleMap.setPadding(sidePadding(), topPadding(), sidePadding(), sidePadding())
        super.clearDrawing()
    }

    override fun showRouteSummary(route: Route, lineWidth: Float, lineColor: Int, pattern: String) {
        googleMap.addPolyline(MapConversions.toPolylineOptions(route, lineWidth, lineColor, pattern)).also { polyline = it }
    }

    override fun centerRoute(route: Route, bottomSheet: Boolean) {
        if (bottomSheet)
            // The larger bottom padding keeps the route clear of the bottom sheet when the bounds
            // are fitted.
            googleMap.setPadding(sidePadding(), topPadding(), sidePadding(), bottomPadding())
        MapConversions.getLatLngBounds(route)?.let { bounds ->
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 48), object : GoogleMap.CancelableCallback {
                override fun onFinish() = presenter.onRouteCentered()
                override fun onCancel() = presenter.onRouteCentered()
            })
        }
    }

    override fun showRouteMenu() {
        // The padding is set before the menu appears so later camera moves leave room for it.
        googleMap.setPadding(sidePadding(), topPadding(), sidePadding(), bottomPadding())
        super.showRouteMenu()
    }

    override fun refreshLocationUi() {
        enableLocationIfPermitted()
        findMyLocationButton()
    }

    override fun setStartTime(time: Long) {
        try {
            // Any exception from the snapshot is recorded as non-fatal rather than crashing the
            // screen.
            googleMap.snapshot(context, time)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    override fun showCount(kilometer: Int) {
        // Example: markers tagged 1, 2 and 3 with kilometer 2 leave 1 and 2; a marker with a
        // non-Int tag is always dropped.
        if (kilometerMarkers.isEmpty()) return
        // Drop the markers without a kilometer tag or beyond the given kilometer
        val outdated = kilometerMarkers.filterTo(mutableListOf()) { marker ->
            (marker.tag as? Int).let { km -> !(km != null && km <= kilometer) }
        }
        outdated.forEach(Marker::remove)
        // The list is filtered into a copy first so kilometerMarkers is not changed while it is
        // being iterated.
        kilometerMarkers.removeAll(outdated)
    }

    override fun showMyLocation() {
        val activity = activity ?: return
        // With permission denied the user only sees a snackbar, and the camera stays where it is.
        if (isLocationPermissionDenied(this)) {
            Snackbar.make(
                    activity.findViewById<View>(android.R.id.content),
                    R.string.message_location_permission_denied,
                    Snackbar.LENGTH_LONG).show()
            return
        }
        // This triggers the built-in my-location behaviour through its hidden button; a map
        // without that button centres on the last location fix instead.
        myLocationButton?.callOnClick() ?: coordinates?.let { moveCamera(it) }
    }

    override fun setMapType(mapType: Int) {
        if (!this::googleMap.isInitialized) return
        googleMap.setMapType(mapType)
    }

    // ##################################################
    // ######################## Helpers ###########
    // ##################################################
    override fun findViewCached(viewId: Int): View? {
        // A null result is stored too, but it is looked up again on the next call, so a view that
        // appears later is still found.
        if (viewCache == null) viewCache = hashMapOf()
        var cached = viewCache!![viewId]
        if (cached == null) {
            // Without a root view, nothing is cached and the result is null.
            val root = view ?: return null
            cached = root.findViewById(viewId)
            viewCache!![viewId] = cached
        }
        return cached
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The map fragment outlives the view hierarchy in the child manager, but cached views must
        // not.
        clearViewCache()
    }

    private fun setMapListeners(map: GoogleMap) {
        map.setOnMapLoadedCallback(this)

        map.setOnMapLongClickListener { mapGeoPoint -> presenter.addWaypoint(MapConversions.toGeoPoint(mapGeoPoint)) }
        // Returning true consumes the click, so the map's default info window and camera move do
        // not happen; only untagged markers reach the presenter.
        map.setOnMarkerClickListener { marker ->
            if (marker.tag == null) presenter.openMarker(MapConversions.toGeoPoint(marker.position))
            true
        }
    }

    private fun setCameraListeners() = with(googleMap) {
        // When the camera stops, onMapIdle runs and presenter.reset is called; the move-start
        // listener passes true, which setMapMoving ignores.
        setOnCameraIdleListener {
            setMapMoving(false)
            presenter.reset()
        }
        setOnCameraMoveStartedListener { setMapMoving(true) }
    }

    private fun setMapMoving(moving: Boolean) {
        if (!moving) onMapIdle()
    }

    // === Map style ===
    private fun applyMapStyle(map: GoogleMap) {
        // Uses the googleMap field, which onMapReady has already set to the same map that is
        // passed in.
        googleMap.mapType = appPreferences.getMapType()
        // Find the right map style from the user's preferences
        val styleRes = PreferenceMapStyle.MapStyle.forId(appPreferences.getMapStyle()).nameRes
        // Figure out the resource name of the current map style, for logging purposes.
        analytics.logEvent(MapStyle, Bundle().apply {
            putString("map_style", resources.getResourceEntryName(styleRes))
        })
        map.setMapStyle(MapStyleOptions(getString(styleRes)))
        map.isBuildingsEnabled = appPreferences.is3dBuildingsEnabled()
    }

    companion object {
        private const val MAP_FRAGMENT_TAG = "GOOGLE_MAP_FRAGMENT_TAG"
        private const val KEY_ROUTE = "ROUTE"

        /**
         * The route may be null and is stored anyway; onLocationChanged and onMapLoaded read it
         * back from the arguments.
         */
        fun newInstance(route: Route?) = RouteMapFragment().apply {
            arguments = Bundle().apply { putParcelable(KEY_ROUTE, route) }
        }
    }

}
