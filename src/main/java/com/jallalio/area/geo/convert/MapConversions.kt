package com.jallalio.area.geo.convert

import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils
import com.google.android.gms.maps.model.CustomCap
import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.jallalio.area.model.GeoPoint
import com.jallalio.area.model.Route
import app.animation.toBitmapDescriptor

// Select best available geo points for bounding by falling back to markers when needed.
private fun boundsPoints(route: Route): List<GeoPoint> {
    // Points at exactly 0.0, 0.0 are dropped as unset, so a real point on that spot is ignored
    // too.
    val points = route.points.filterNot { it.latitude == 0.0 && it.longitude == 0.0 }
    // Markers are used only when no route point is left; if neither has a usable point the result
    // is empty.
    return points.ifEmpty {
        route.markers.map { it.geoPoint }.filterNot { it.latitude == 0.0 && it.longitude == 0.0 }
    }
}

// Build Google map bounds from selected route points.
fun Route.getBounds(): LatLngBounds? {
    val points = boundsPoints(this)
    // Returns null on no usable points, so callers must handle a route with nothing to frame.
    return if (points.isEmpty()) {
        null
    } else {
        // Taking the extremes per axis keeps only two corners; for example points (10, 20) and
        // (12, 18) give north-east (12, 20) and south-west (10, 18).
        val northern = points.maxOf { it.latitude }
        val eastern = points.maxOf { it.longitude }
        val southern = points.minOf { it.latitude }
        val western = points.minOf { it.longitude }
        return LatLngBounds.builder()
            .include(LatLng(northern, eastern))
            .include(LatLng(southern, western))
            .build()
    }
}

// Convert geo point to Google map lat lng.
fun GeoPoint.toLatLng(): LatLng = LatLng(latitude, longitude)

// Convert list of geo points to Google map lat lng values.
fun List<GeoPoint>.toListLatLng(): List<LatLng> = map { it.toLatLng() }

// Convert Google map lat lng to geo point.
fun LatLng.toGeoPoint(): GeoPoint = GeoPoint(latitude, longitude)

// Build Google map polygon options from route points.
fun Route.getPolygonOptions(color: Int): PolygonOptions {
    return PolygonOptions().addAll(this.points.toListLatLng())
        .strokeWidth(5f)
        .strokeColor(color)
        .fillColor(ColorUtils.setAlphaComponent(color, 120))
        .geodesic(true)
}

// Build Google map polyline options with optional dotted pattern and custom dot cap.
fun Route.getPolylineOptions(
    strokeWidth: Float,
    @ColorInt color: Int,
    pattern: String
): PolylineOptions {

    // Only the exact string "dot" gives a pattern; any other value leaves the line solid.
    val mapPattern = when (pattern) {
        "dot" -> listOf(Dot(), Gap(6f))
        else -> null
    }

    val width = 40
    val dot = ShapeDrawable(OvalShape())
    dot.intrinsicHeight = width
    dot.intrinsicWidth = width
    // The bounds have zero size, with all four edges at the centre, 20 pixels in.
    dot.bounds = Rect(width / 2, width / 2, width / 2, width / 2)
    val paint: Paint = dot.paint
    paint.color = color
    // The dot takes the line colour, so start cap and line always match.
    val bitmap = dot.toBitmapDescriptor()

    // The polyline uses the route points only, with no marker fallback as bounds use.
    return PolylineOptions().addAll(this.points.toListLatLng())
        .width(strokeWidth)
        .color(color)
        .geodesic(true)
        .pattern(mapPattern)
        .startCap(CustomCap(bitmap, 25F))
}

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
