package com.jallalio.area.utils.ui

import com.jallalio.area.data.model.GeoPoint
import g.i.b.b.a.d.i_2

// Converts to a GeoPoint, or null when the point or one of its coordinates is missing
fun i_2.toGeoPoint(): GeoPoint? {
    // Either coordinate is null when c() returns null, and a null coordinate yields no GeoPoint.
    val lat = c()?.latitude()
    val lng = c()?.longitude()
    return if (lat != null && lng != null) GeoPoint(lat, lng) else null
}
