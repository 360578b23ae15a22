package com.jallalio.area.geo.convert

import com.google.android.gms.maps.model.LatLng
import com.jallalio.area.model.GeoPoint
import com.jallalio.area.model.Route

/**
 * The map conversions under the names the Google map calls them by.
 */
object MapConversions {
    fun getLatLngBounds(route: Route) = route.getBounds()
    fun toLatLng(geoPoint: GeoPoint) = geoPoint.toLatLng()
    fun toGeoPoint(latLng: LatLng) = latLng.toGeoPoint()
    fun toListLatLng(geoPoints: List<GeoPoint>) = geoPoints.toListLatLng()
    fun toPolygonOptions(route: Route, color: Int) = route.getPolygonOptions(color)
    fun toPolylineOptions(route: Route, width: Float, color: Int, pattern: String) =
        route.getPolylineOptions(width, color, pattern)
}
