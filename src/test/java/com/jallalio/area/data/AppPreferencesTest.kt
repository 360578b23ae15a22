package com.jallalio.area.data

import org.robolectric.RuntimeEnvironment
import com.jallalio.area.data.network.AppPreferences
import com.jallalio.area.model.GeoPoint
import com.jallalio.area.model.Route
import com.jallalio.area.model.RouteMarker
import com.jallalio.area.model.Segment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.Executors
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppPreferencesTest {
    private val preferences = AppPreferences(RuntimeEnvironment.getApplication())

    @Test
    fun savedAreaIsListedAndReadBackWhole() = offMainThread {
        preferences.clearRoutes() // the database outlives each test in this JVM
        val route = Route(id = 7, name = "Field", created = 100, distance = 1234,
            segments = listOf(Segment(listOf(GeoPoint(1.0, 2.0), GeoPoint(1.5, 2.5))), Segment(listOf(GeoPoint(3.0, 4.0)))),
            markers = listOf(RouteMarker(GeoPoint(1.2, 2.2), "Gate", "north")))
        val older = Route(id = 3, name = "Old", created = 50, segments = listOf(Segment(listOf(GeoPoint(5.0, 6.0)))))
        preferences.saveRouteAsync(older)
        preferences.saveRouteAsync(route)

        // Listed newest created first: 100 before 50.
        assertEquals(listOf(route, older), preferences.getRoutes())
        assertEquals(route, preferences.getRoute(7))
        assertTrue(preferences.hasRoute(route))

        // Saving it again replaces the stored copy instead of adding its parts twice.
        val edited = route.copy(markers = emptyList())
        preferences.saveRouteAsync(edited)
        assertEquals(listOf(edited, older), preferences.getRoutes())
    }

    // Room refuses the main thread: the app reaches this store from use cases on IO threads.
    private fun offMainThread(block: () -> Unit) {
        // get() rethrows a failed assertion from the worker, so the test fails with it.
        Executors.newSingleThreadExecutor().submit(block).get()
    }
}
