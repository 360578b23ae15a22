/*
 * Turns a GPX document behind a Uri into a Route. It logs an ImportGpx event, opens a stream, and
 * parses it with GPXParser. Track segments become Segments, or route points when the file has no
 * tracks, and waypoints become RouteMarkers. A parse that yields neither segments nor markers
 * returns Left(Unit), and so does any exception, which is also recorded to Crashlytics.
 */
package com.jallalio.area.usecase

import android.content.ContentResolver
import android.net.Uri
import app.analytics.Analytics
import app.core.usecase.UseCase
import arrow.core.Either
import arrow.core.Left
import arrow.core.Right
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jallalio.area.events.ImportGpx
import com.jallalio.area.model.GeoPoint
import com.jallalio.area.model.Route
import com.jallalio.area.model.RouteMarker
import com.jallalio.area.model.Segment
import com.jallalio.area.model.sumTotalDistance
import io.ticofab.androidgpxparser.parser.GPXParser
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

class GpxTrackImporter(
    private val contentResolver: ContentResolver,
    private val tracker: Analytics
) : UseCase<Either<Unit, Route>, Uri>() {

    override suspend fun run(uri: Uri): Either<Unit, Route> {
        tracker.logEvent(ImportGpx)
        return try {
            // File-scheme URIs are read directly from uri.path on disk. Every other scheme, such
            // as content, goes through the ContentResolver, which may return null.
            val inputStream: InputStream? = if (uri.scheme == ContentResolver.SCHEME_FILE) {
                FileInputStream(File(uri.path))
            } else {
                contentResolver.openInputStream(uri)
            }
            val gpxData = GPXParser().parse(inputStream)
            // A null parse result, or one with no segments and no markers, makes the lambda yield
            // null, so the elvis returns Left(Unit) early.
            val route = gpxData?.let { gpx ->
                // Tracks are preferred; routes are only used when the file has no tracks
                val segments = gpx.tracks?.takeIf { it.isNotEmpty() }?.let { tracks ->
                    tracks.flatMap { it.trackSegments.map { segment -> segment.trackPoints.map { point -> GeoPoint(point.latitude, point.longitude) } }.map { Segment(it) } }
                } ?: gpx.routes?.map { route ->
                    route.routePoints.map { point -> GeoPoint(point.latitude, point.longitude) }
                }?.map { Segment(it) } ?: emptyList()

                // Missing waypoint names or descriptions become empty strings, so every
                // RouteMarker receives non-null text.
                val markers = gpx.wayPoints?.map { point ->
                    RouteMarker(GeoPoint(point.latitude, point.longitude), point.name ?: "", point.desc ?: "")
                } ?: emptyList()

                if (segments.isNotEmpty() || markers.isNotEmpty()) {
                    // Distance is summed from the segments only, so waypoints never add to it.
                    Route(distance = segments.sumTotalDistance(), segments = segments, markers = markers)
                } else {
                    null
                }
            } ?: return Left(Unit)
            Right(route)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Left(Unit)
        }
    }
}
