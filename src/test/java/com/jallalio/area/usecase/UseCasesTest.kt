package com.jallalio.area.usecase

import android.content.Context
import android.net.Uri
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import app.analytics.Analytics
import app.core.usecase.UseCase
import arrow.core.Either
import com.jallalio.area.data.network.AppPreferences
import com.jallalio.area.model.GeoPoint
import com.jallalio.area.model.Route
import com.jallalio.area.model.RouteMarker
import com.jallalio.area.model.Segment
import com.jallalio.area.model.sumTotalDistance
import app.config.AppRemoteConfig
import com.jallalio.area.R
import com.jallalio.area.data.network.NetworkDataSource
import com.jallalio.area.data.network.RouteRepository
import com.jallalio.area.model.LoadState
import com.jallalio.area.preferences.keys.FreeExportsKey
import com.jallalio.area.preferences.keys.FreeSavesKey
import com.jallalio.area.preferences.keys.FreeSearchesKey
import com.jallalio.area.preferences.keys.FreeSharesKey
import com.jallalio.billing.persistence.PurchaseRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UseCasesTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val analytics = Analytics(context)
    private val preferences = AppPreferences(context)
    private var callbackThread: Thread? = null

    /** Runs the use case as callers do and waits for its callback on the main looper. */
    private fun <T, P> UseCase<T, P>.await(params: P): T {
        val results = mutableListOf<T>()
        execute(params) { results += it; callbackThread = Thread.currentThread() }
        val end = System.currentTimeMillis() + 10_000
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return results.single()
    }

    @After
    fun clearAreas() = ClearRoutesUseCase(preferences).await(Unit)

    private fun import(file: File) = GpxTrackImporter(context.contentResolver, analytics).await(Uri.fromFile(file))

    @Test
    fun failureComesBackAsLeftOnTheMainThread() {
        val file = File(context.cacheDir, "broken.gpx").apply { writeText("<gpx><trk><trkseg><trkpt lat=\"north\"/>") }
        assertTrue(import(file) is Either.Left)
        assertSame(Looper.getMainLooper().thread, callbackThread)
    }

    @Test
    fun gpxTrackAndWaypointsImportToTheirArea() {
        val file = File(context.cacheDir, "field.gpx").apply {
            writeText("""<?xml version="1.0"?>
                <gpx version="1.1" xmlns="http://www.topografix.com/GPX/1/1">
                 <wpt lat="51.5" lon="-0.1"><name>Gate</name><desc>north side</desc></wpt>
                 <trk><name>Field</name>
                  <trkseg><trkpt lat="51.5" lon="-0.1"/><trkpt lat="51.501" lon="-0.1"/></trkseg>
                  <trkseg><trkpt lat="51.501" lon="-0.099"/></trkseg>
                 </trk>
                </gpx>""")
        }
        val route = (import(file) as Either.Right).b
        val segments = listOf(
            Segment(listOf(GeoPoint(51.5, -0.1), GeoPoint(51.501, -0.1))),
            Segment(listOf(GeoPoint(51.501, -0.099)))
        )
        assertEquals(segments, route.segments)
        assertEquals(listOf(RouteMarker(GeoPoint(51.5, -0.1), "Gate", "north side")), route.markers)
        assertEquals(segments.sumTotalDistance(), route.distance)
    }

    @Test
    fun exportedAreaImportsBackToTheSamePoints() {
        val route = Route(name = "Meadow <east>", segments = listOf(
            Segment(listOf(GeoPoint(0.00001234, -73.98765432109), GeoPoint(-33.8568, 151.2153))),
            Segment(listOf(GeoPoint(40.0, 0.0)))
        ), markers = listOf(RouteMarker(GeoPoint(1.5, 2.5), "Well & pump", "\"old\" <one>")))

        val file = (ExportGpxUseCase(context, analytics).await(route) as Either.Right).b
        assertEquals(File(context.cacheDir, "gpx"), file.parentFile)

        val imported = (import(file) as Either.Right).b
        assertEquals(route.segments, imported.segments)
        assertEquals(route.markers, imported.markers)
    }

    @Test
    fun duplicateAddsACopy() {
        val original = Route(id = 42, name = "Orchard", created = 1, distance = 157,
            segments = listOf(Segment(listOf(GeoPoint(10.0, 20.0), GeoPoint(10.001, 20.0)))),
            markers = listOf(RouteMarker(GeoPoint(10.0, 20.0), "Tree", "")))
        IsAreaSavedUseCase(preferences).await(original)
        val before = (GetAllRoutesUseCase(preferences).await(Unit) as Either.Right).b

        SaveRouteUseCase(preferences).await(original)

        val after = (GetAllRoutesUseCase(preferences).await(Unit) as Either.Right).b
        assertEquals(before.size + 1, after.size)
        assertTrue(original in after)
        val copy = (after - before.toSet()).single()
        assertNotEquals(original.id, copy.id)
        assertEquals(original, copy.copy(id = original.id, created = original.created))
    }

    @Test
    fun deleteRemovesTheArea() {
        val route = Route(id = 4242, name = "Pond", segments = listOf(Segment(listOf(GeoPoint(3.0, 4.0), GeoPoint(3.001, 4.0)))))
        val kept = route.copy(id = 4343)
        IsAreaSavedUseCase(preferences).await(route)
        IsAreaSavedUseCase(preferences).await(kept)

        RemoveAreaUseCase(RouteRepository(NetworkDataSource()), preferences, PurchaseRepository(context)).await(route)

        assertEquals(listOf(kept), (GetAllRoutesUseCase(preferences).await(Unit) as Either.Right).b)
    }

    @Test
    fun eachQuotaAllowsItsFreeUsesCountsThemThenRefuses() {
        val remoteConfig = AppRemoteConfig(R.xml.firebase_defaults)
        val purchases = PurchaseRepository(context)
        val quotas = listOf(
            FreeExportsKey to ::CheckFreeRouteQuotaUseCase,
            FreeSharesKey to ::CheckWeekRouteQuotaUseCase,
            FreeSearchesKey to ::CheckDayRouteQuotaUseCase,
            FreeSavesKey to ::CheckLiteRouteQuotaUseCase
        )
        for ((freeUses, quota) in quotas) {
            val check = { (quota(preferences, purchases, analytics, remoteConfig).await(Unit) as Either.Right).b }
            assertTrue(remoteConfig.get(freeUses) > 0)
            repeat(remoteConfig.get(freeUses)) { assertTrue(check() is LoadState.Progress) }
            assertSame(LoadState.Idle, check())
        }
    }
}
