/*
 * Cleans the route name into a file name, then streams XML straight into the file through
 * Android's pull serializer: waypoints first, then one track with the route name and its segments.
 * Only IOException is turned into Left; the event is logged before any writing, so failed exports
 * are counted too.
 */
package com.jallalio.area.usecase

import android.content.Context
import android.util.Xml
import app.analytics.Analytics
import app.core.usecase.UseCase
import arrow.core.Either
import arrow.core.Left
import arrow.core.Right
import com.jallalio.area.R
import com.jallalio.area.events.ExportGpx
import com.jallalio.area.model.GeoPoint
import com.jallalio.area.model.LengthUnit
import com.jallalio.area.model.Route
import java.io.File
import java.io.IOException
import java.math.BigDecimal

/**
 * Writes the route as a GPX 1.1 file under cache/gpx (served by the app's FileProvider): one track
 * segment per segment and one waypoint per marker. Left when the file can't be written.
 */
class ExportGpxUseCase(
    private val context: Context,
    private val analytics: Analytics
) : UseCase<Either<LengthUnit, File>, Route>() {

    override suspend fun run(route: Route): Either<LengthUnit, File> {
        analytics.logEvent(ExportGpx)
        return try {
            // mkdirs returns false when the folder already exists, which does no harm; if it can't
            // be made, opening the file below throws an IOException.
            val dir = File(context.cacheDir, "gpx").apply { mkdirs() }
            // Keeps letters, digits, spaces, underscores and hyphens, so "Park / Loop #2" becomes
            // "Park  Loop 2"; a name with none of these falls back to the route id. Routes whose
            // cleaned names match write the same file, the later export replacing it.
            val fileName = route.name.replace(Regex("[^\\p{L}\\p{N} _-]"), "").trim().ifEmpty { route.id.toString() }
            val file = File(dir, "$fileName.gpx")
            file.outputStream().use { stream ->
                val xml = Xml.newSerializer()
                xml.setOutput(stream, "UTF-8")
                xml.startDocument("UTF-8", null)
                // The empty prefix makes GPX the default namespace, so elements are written
                // without a prefix.
                xml.setPrefix("", GPX)
                xml.startTag(GPX, "gpx")
                xml.attribute(null, "version", "1.1")
                xml.attribute(null, "creator", context.getString(R.string.app_name))
                // GPX 1.1 puts wpt elements before trk, which is why markers are written first.
                route.markers.forEach { marker ->
                    xml.point("wpt", marker.geoPoint)
                    xml.text("name", marker.name)
                    xml.text("desc", marker.desc)
                    xml.endTag(GPX, "wpt")
                }
                xml.startTag(GPX, "trk")
                xml.text("name", route.name)
                route.segments.forEach { segment ->
                    xml.startTag(GPX, "trkseg")
                    // point leaves the tag open, so each trkpt is closed at once, while wpt above
                    // stays open for its name and desc.
                    segment.geoPoints.forEach { xml.point("trkpt", it).endTag(GPX, "trkpt") }
                    xml.endTag(GPX, "trkseg")
                }
                xml.endTag(GPX, "trk")
                xml.endTag(GPX, "gpx")
                xml.endDocument()
            }
            Right(file)
        } catch (e: IOException) {
            Left(LengthUnit.Unspecified)
        }
    }

    /**
     * Opens the tag with lat and lon and returns the serializer, so the caller adds children and
     * closes it. BigDecimal keeps plain notation: 1.0E-5 is written 0.000010.
     */
    private fun org.xmlpull.v1.XmlSerializer.point(tag: String, point: GeoPoint) =
        startTag(GPX, tag)
            .attribute(null, "lat", BigDecimal.valueOf(point.latitude).toPlainString())
            .attribute(null, "lon", BigDecimal.valueOf(point.longitude).toPlainString())

    /**
     * Empty values are left out rather than written as empty elements.
     */
    private fun org.xmlpull.v1.XmlSerializer.text(tag: String, value: String) {
        if (value.isNotEmpty()) startTag(GPX, tag).text(value).endTag(GPX, tag)
    }

    private companion object {
        const val GPX = "http://www.topografix.com/GPX/1/1"
    }
}
