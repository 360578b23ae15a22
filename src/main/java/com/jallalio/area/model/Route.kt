package com.jallalio.area.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Contains all metadata for a created route.
 *
 * @param id The unique identifier for the route.
 * @param name The name of the route.
 * @param created The time the route was created, in milliseconds since the epoch.
 * @param distance The distance of the route in meters.
 * @param segments The segments of the route.
 * @param markers Markers that may be placed on the route to include some points of interest along
 * the way.
 */
@Parcelize
data class Route(
    val id: Long = System.currentTimeMillis(),
    val name: String = "",
    val created: Long = System.currentTimeMillis(),
    val distance: Int = 0,
    val segments: List<Segment> = emptyList(),
    val markers: List<RouteMarker> = emptyList()
) : Parcelable {

    /**
     * Concatenates every segment's points in order, so the last point of one segment is followed
     * directly by the first of the next.
     */
    val points: List<GeoPoint>
        get() = segments.flatMap {segment -> segment.geoPoints }

    /**
     * A route with segments that hold no points still counts as not empty.
     */
    fun isEmpty(): Boolean = segments.isEmpty()

    fun isNotEmpty(): Boolean = !isEmpty()
}
