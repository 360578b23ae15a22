/*
 * Extension functions that convert routes, segments, markers and geo points between the app model
 * and the Firebase types, in both directions. Each container converts its children through the
 * matching function, so a route maps its segment and marker lists one element at a time.
 */
package com.jallalio.area.data.persistence.firebase

import com.jallalio.area.model.GeoPoint
import com.jallalio.area.model.Route
import com.jallalio.area.model.RouteMarker
import com.jallalio.area.model.Segment

fun RouteMarker.toFirebase(): FirebaseMarker = FirebaseMarker(
    name, desc, geoPoint.toFirebase()
)

fun Route.toFirebase(): FirebaseRoute = FirebaseRoute(
    id, created, name, segments.map { it.toFirebase() }, distance, markers.map { it.toFirebase() }
)

fun Segment.toFirebase(): FirebaseSegment = FirebaseSegment(
    geoPoints.map { it.toFirebase() }
)

fun GeoPoint.toFirebase(): Point = Point(latitude, longitude)

fun Point.toGeoPoint(): GeoPoint = GeoPoint(la, lo)

fun FirebaseMarker.toMarker(): RouteMarker = RouteMarker(
    p.toGeoPoint(), t, i,
)

fun FirebaseRoute.toRoute(): Route = Route(
    i, n, c, d, s.map { it.toSegment() }, m.map { it.toMarker() }
)

fun FirebaseSegment.toSegment(): Segment = Segment(
    p.map { it.toGeoPoint() }
)
