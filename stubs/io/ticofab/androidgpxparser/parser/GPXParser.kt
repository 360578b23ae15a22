// Stand-in for android-gpx-parser (not served here): reads GPX tracks, routes and waypoints with XmlPullParser
package io.ticofab.androidgpxparser.parser

import android.util.Xml
import io.ticofab.androidgpxparser.parser.domain.Gpx
import io.ticofab.androidgpxparser.parser.domain.Point
import io.ticofab.androidgpxparser.parser.domain.Route
import io.ticofab.androidgpxparser.parser.domain.RoutePoint
import io.ticofab.androidgpxparser.parser.domain.Track
import io.ticofab.androidgpxparser.parser.domain.TrackPoint
import io.ticofab.androidgpxparser.parser.domain.TrackSegment
import io.ticofab.androidgpxparser.parser.domain.WayPoint
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException
import java.io.InputStream

class GPXParser {

    /** Parses a GPX document; the stream is closed afterwards. Malformed XML or coordinates throw. */
    @Throws(XmlPullParserException::class, IOException::class)
    fun parse(input: InputStream?): Gpx = requireNotNull(input) { "no GPX stream" }.use { stream ->
        val parser = Xml.newPullParser()
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true)
        parser.setInput(stream, null)
        val tracks = mutableListOf<Track>()
        val routes = mutableListOf<Route>()
        val wayPoints = mutableListOf<WayPoint>()
        var segments: MutableList<TrackSegment>? = null
        var trackPoints: MutableList<TrackPoint>? = null
        var routePoints: MutableList<RoutePoint>? = null
        var point: Point? = null
        var event = parser.eventType
        // Tags count wherever they occur, and no gpx root is required, so any well-formed XML
        // parses, possibly to empty lists. The library throws unless the root element is gpx.
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                // Only coordinates and a point's name and description are kept, while the library
                // also reads elevation, time and track names.
                when (parser.name) {
                    "trk" -> segments = mutableListOf<TrackSegment>().also { tracks.add(Track(it)) }
                    "trkseg" -> trackPoints = mutableListOf<TrackPoint>().also { segments?.add(TrackSegment(it)) }
                    "rte" -> routePoints = mutableListOf<RoutePoint>().also { routes.add(Route(it)) }
                    "trkpt" -> point = TrackPoint(parser.coordinate("lat"), parser.coordinate("lon")).also { trackPoints?.add(it) }
                    "rtept" -> point = RoutePoint(parser.coordinate("lat"), parser.coordinate("lon")).also { routePoints?.add(it) }
                    "wpt" -> point = WayPoint(parser.coordinate("lat"), parser.coordinate("lon")).also { wayPoints.add(it) }
                    "name" -> point?.let { it.name = parser.nextText().trim() }
                    "desc" -> point?.let { it.desc = parser.nextText().trim() }
                }
            } else if (event == XmlPullParser.END_TAG) {
                when (parser.name) {
                    "trk" -> segments = null
                    "trkseg" -> trackPoints = null
                    "rte" -> routePoints = null
                    "trkpt", "rtept", "wpt" -> point = null
                }
            }
            event = parser.next()
        }
        Gpx(tracks, routes, wayPoints)
    }

    private fun XmlPullParser.coordinate(attribute: String): Double =
        getAttributeValue(null, attribute)?.trim()?.toDoubleOrNull()
            ?: throw XmlPullParserException("missing or bad $attribute on <$name>", this, null)
}
