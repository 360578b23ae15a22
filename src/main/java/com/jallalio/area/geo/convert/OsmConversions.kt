package com.jallalio.area.geo.convert

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.jallalio.area.model.GeoPoint
import com.jallalio.area.model.Route
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint as OsmGeoPoint

// Select best available geo points for bounding by falling back to markers when needed.
private fun boundsPoints(route: Route): List<GeoPoint> {
    // Points at exactly 0.0, 0.0 count as unset and are skipped, with markers as the fallback.
    val points = route.points.filterNot { it.latitude == 0.0 && it.longitude == 0.0 }
    return points.ifEmpty {
        route.markers.map { it.geoPoint }.filterNot { it.latitude == 0.0 && it.longitude == 0.0 }
    }
}

// Build OSM bounding box from selected route points, scaled by zoomFactor.
fun Route.getBoundingBox(zoomFactor: Float = 1.5f): BoundingBox? {
    val points = boundsPoints(this)
    // Null means neither points nor markers gave a usable position.
    return if (points.isEmpty()) {
        null
    } else {
        val northern = points.maxOf { it.latitude }
        val eastern = points.maxOf { it.longitude }
        val southern = points.minOf { it.latitude }
        val western = points.minOf { it.longitude }
        // This builder result is discarded; only the box built below is returned.
        LatLngBounds.builder()
            .include(LatLng(northern, eastern))
            .include(LatLng(southern, western))
        // Only the two extreme corners are passed, so the box covers every point; zoomFactor is
        // applied to that box.
        return BoundingBox.fromGeoPoints(listOf(OsmGeoPoint(northern, eastern), OsmGeoPoint(southern, western)))
            .increaseByScale(zoomFactor)
    }
}

// Convert OSM geo point to shared geo point model.
fun OsmGeoPoint.toGeoPoint(): GeoPoint = GeoPoint(latitude, longitude)

// Convert shared geo point model to OSM geo point.
fun GeoPoint.toOsmGeoPoint(): OsmGeoPoint = OsmGeoPoint(latitude, longitude)

// Convert list of geo points to OSM geo points.
fun List<GeoPoint>.toListOsmGeoPoint(): List<OsmGeoPoint> = map { it.toOsmGeoPoint() }
