package com.jallalio.area.utils.ui

import com.jallalio.area.model.GeoPoint
import com.mapbox.api.geocoding.v5.models.CarmenFeature

// Converts to a GeoPoint, or null when the point or one of its coordinates is missing
fun CarmenFeature.toGeoPoint(): GeoPoint? {
    // Either coordinate is null when center() returns null, and a null coordinate yields no GeoPoint.
    val lat = center()?.latitude()
    val lng = center()?.longitude()
    return if (lat != null && lng != null) GeoPoint(lat, lng) else null
}
