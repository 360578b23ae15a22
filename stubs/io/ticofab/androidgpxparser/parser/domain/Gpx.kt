// Stand-in for android-gpx-parser (not served here): the parsed GPX document, its tracks, routes and waypoints
package io.ticofab.androidgpxparser.parser.domain

class Gpx(val tracks: List<Track>, val routes: List<Route>, val wayPoints: List<WayPoint>)

class Track(val trackSegments: List<TrackSegment>)

class TrackSegment(val trackPoints: List<TrackPoint>)

class Route(val routePoints: List<RoutePoint>)

/** A GPX point (wptType): its position, and the name and description it may carry. */
abstract class Point(val latitude: Double, val longitude: Double) {
    /**
     * Unlike the library's Point, no elevation or time here.
     */
    var name: String? = null
        internal set
    var desc: String? = null
        internal set
}

class TrackPoint(latitude: Double, longitude: Double) : Point(latitude, longitude)

class RoutePoint(latitude: Double, longitude: Double) : Point(latitude, longitude)

class WayPoint(latitude: Double, longitude: Double) : Point(latitude, longitude)
