/*
 * Adds geometry helpers for routes and points: spherical area, last point, distances in meters and
 * a degrees-minutes-seconds label, with distances taken from Android's Location.distanceTo between
 * consecutive points.
 */
package com.jallalio.area.model

import android.location.Location
import com.google.maps.android.SphericalUtil
import com.jallalio.area.geo.convert.toListLatLng
import kotlin.math.roundToInt

/**
 * SphericalUtil gives square meters over every segment's points flattened into one ring.
 */
fun Route.calculateArea(): Double =
    SphericalUtil.computeArea(points.toListLatLng())

/**
 * Returns null when there are no segments or the last segment has no points, even if earlier
 * segments do.
 */
fun Route.getLastPoint(): GeoPoint? =
    if (!isEmpty() && segments.isNotEmpty() && segments.last().geoPoints.isNotEmpty()) {
        segments.last().geoPoints.last()
    } else null

fun GeoPoint.distanceTo(to: GeoPoint): Int = Location("")
    .apply {
        latitude = this@distanceTo.latitude
        longitude = this@distanceTo.longitude
    }.distanceTo(
        Location("")
            .apply {
                latitude = to.latitude
                longitude = to.longitude
            }
    ).roundToInt()

/**
 * Rounds to an integer ([Int]).
 */
fun List<GeoPoint>.sumDistance(): Int {
    // Summing in Float and rounding once avoids per-leg rounding; lists under two points give 0.
    var sum = 0f
    for (p in 1 until size) {
        val current = Location("").apply {
            latitude = this@sumDistance[p].latitude
            longitude = this@sumDistance[p].longitude
        }
        val previous = Location("").apply {
            latitude = this@sumDistance[p - 1].latitude
            longitude = this@sumDistance[p - 1].longitude
        }
        sum += previous.distanceTo(current)
    }
    return sum.roundToInt()
}

fun Route.sumTotalDistance(): Int = points.sumDistance()

fun List<Segment>.sumTotalDistance(): Int {
    val geoPoints = mutableListOf<GeoPoint>()
    // Concatenating segments makes the gap from one segment's end to the next one's start count as
    // a leg too.
    for (s in this) geoPoints.addAll(s.geoPoints)
    return geoPoints.sumDistance()
}

/**
 * Converts coordinates to degrees, minutes, and seconds.
 */
fun GeoPoint.toDMS(): String {
    var str = ""
    // Absolute values let the hemisphere letter, not a minus sign, carry the sign.
    val la = Location.convert(Math.abs(this.latitude), Location.FORMAT_SECONDS)
    val lo = Location.convert(Math.abs(this.longitude), Location.FORMAT_SECONDS)

    val ula = la.split(":")
    var lat = ula[2]

    // Keeps at most five characters of the seconds, so 12.34567 becomes 12.34.
    if (lat.length > 4) {
        lat = lat.substring(0, 5)
    }

    str += ula[0] + "°" + ula[1] + "'" + lat + "\""

    str += if (this.latitude < 0) {
        "S "
    } else "N "

    str += " "

    val ulo = lo.split(":")
    var lon = ulo[2]
    if (lon.length > 4) {
        lon = lon.substring(0, 5)
    }
    str += ulo[0] + "°" + ulo[1] + "'" + lon + "\""

    str += if (this.longitude < 0) {
        "W "
    } else "E "

    return str
}
