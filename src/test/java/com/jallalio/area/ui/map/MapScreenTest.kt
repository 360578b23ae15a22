package com.jallalio.area.ui.map

import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.robolectric.RuntimeEnvironment
import app.analytics.Analytics
import app.config.AppRemoteConfig
import app.rate.AppRater
import app.resources.ResourcesProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.google.android.gms.maps.SupportMapFragment
import com.jallalio.area.R
import com.jallalio.area.data.network.AppPreferences
import com.jallalio.area.data.network.LocalRepository
import com.jallalio.area.data.network.NetworkDataSource
import com.jallalio.area.data.network.RouteRepository
import com.jallalio.area.format.AreaFormatter
import com.jallalio.area.format.DistanceFormatter
import com.jallalio.area.model.GeoPoint
import com.jallalio.area.model.Route
import com.jallalio.area.model.RouteMarker
import com.jallalio.area.model.Segment
import com.jallalio.area.model.calculateArea
import com.jallalio.area.model.distanceTo
import com.jallalio.area.model.sumTotalDistance
import com.jallalio.billing.persistence.PurchaseRepository
import com.jallalio.ui.map.mapview.MapFragment
import commons.android.ui.location.LocationSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.osmdroid.views.overlay.Marker
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The map screen driven through its own views, on each map; the subclasses pick the map. */
abstract class MapScreenTest {
    protected val context: Context = RuntimeEnvironment.getApplication()
    private val preferences = AppPreferences(context)
    private val units = LocalRepository(preferences)
    private val resources = ResourcesProvider(context)
    private val square = listOf(100f to 150f, 300f to 150f, 300f to 350f, 100f to 350f)

    abstract fun newFragment(route: Route?): BaseAreaFragment

    /** The map's own view, which takes the touches that are not drawing. */
    abstract fun mapView(fragment: BaseAreaFragment): View

    /** The names of the markers on the map; null when the map keeps none to read. */
    abstract fun markerTitles(fragment: BaseAreaFragment): List<String>?

    @Before
    fun startDependencies() {
        startKoin {
            modules(mapScreenModule(context, preferences))
        }
    }

    @After
    fun stopDependencies() = stopKoin()

    @Test
    fun squareDrawnByTouchShowsItsAreaAndPerimeter() {
        val fragment = show(null)
        val points = draw(fragment, square)
        assertMeasures(fragment, listOf(points))
    }

    @Test
    fun undoTakesTheLastStrokeOff() {
        val fragment = show(null)
        val first = draw(fragment, square)
        val areaOfFirst = text(fragment, R.id.areaTextView)
        val second = draw(fragment, listOf(100f to 350f, 100f to 450f, 300f to 450f))
        assertMeasures(fragment, listOf(first, second))
        assertNotEquals(areaOfFirst, text(fragment, R.id.areaTextView))
        // The running distance of the continued drawing goes on from the area's own distance.
        assertEquals(DistanceFormatter.formatTotalPerimeter((first + second).zipWithNext { a, b -> a.distanceTo(b) }.sum(), resources, units,
            preferences.isDistanceHighAccuracy()), text(fragment, R.id.bubble))

        fragment.requireView().findViewById<View>(R.id.undoFab).performClick()
        settle()
        assertMeasures(fragment, listOf(first))
    }

    @Test
    fun closedAreaIsLeftOutOfTheNextDrawing() {
        val fragment = show(null)
        draw(fragment, square)
        fragment.requireView().findViewById<View>(R.id.closeFab).performClick()
        settle()
        val next = draw(fragment, listOf(50f to 50f, 150f to 50f, 150f to 120f))
        assertMeasures(fragment, listOf(next))
    }

    @Test
    fun markerAddedByLongPressShowsWithItsName() {
        val fragment = show(null)
        draw(fragment, square)
        touch(mapView(fragment), MotionEvent.ACTION_DOWN, 200f, 250f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        touch(mapView(fragment), MotionEvent.ACTION_UP, 200f, 250f)
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.findViewById<EditText>(R.id.markerName).setText("Well")
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        settle()

        val titles = markerTitles(fragment)
        if (titles != null) {
            assertTrue(titles.contains("Well"))
        } else {
            // The map keeps no names to read: a tap on the marker opens it with its name.
            touch(mapView(fragment), MotionEvent.ACTION_DOWN, 200f, 250f)
            touch(mapView(fragment), MotionEvent.ACTION_UP, 200f, 250f)
            settle()
            val opened = ShadowDialog.getLatestDialog() as MaterialDialog
            assertTrue(opened !== dialog)
            assertEquals("Well", opened.findViewById<EditText>(R.id.markerName).text.toString())
        }
    }

    @Test
    fun routeHandedInShowsWithItsMeasures() {
        val points = listOf(GeoPoint(48.0, 2.0), GeoPoint(48.0, 2.01), GeoPoint(48.01, 2.01), GeoPoint(48.01, 2.0))
        val fragment = show(Route(id = 5, name = "Field", segments = listOf(Segment(points))))
        assertMeasures(fragment, listOf(points))
        assertEquals("Field", text(fragment, R.id.routeNameTextView))
    }

    @Test
    fun routeOfWaypointsAloneShows() {
        val fragment = show(Route(name = "Gate", markers = listOf(RouteMarker(GeoPoint(48.0, 2.0), "Gate", ""))))
        assertMeasures(fragment, emptyList())
        assertEquals("Gate", text(fragment, R.id.routeNameTextView))
    }

    private fun show(route: Route?): BaseAreaFragment {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = newFragment(route)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        settle()
        // The OSM map reports itself ready 1.5 s after its first layout.
        Thread.sleep(1700)
        settle()
        return fragment
    }

    /** Draws one stroke through the screen points with the draw button, as a finger does. */
    private fun draw(fragment: BaseAreaFragment, stroke: List<Pair<Float, Float>>): List<GeoPoint> {
        fragment.requireView().findViewById<View>(R.id.drawFab).performClick()
        settle()
        val drawable = fragment.requireView().findViewById<View>(R.id.drawableView)
        val points = stroke.map { (x, y) -> fragment.toGeoPoint(event(MotionEvent.ACTION_MOVE, x, y))!! }
        stroke.forEachIndexed { i, (x, y) ->
            touch(drawable, if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE, x, y)
        }
        touch(drawable, MotionEvent.ACTION_UP, stroke.last().first, stroke.last().second)
        settle()
        return points + points.last()
    }

    /** The area and perimeter shown are those of the strokes, closed on their first point. */
    private fun assertMeasures(fragment: BaseAreaFragment, strokes: List<List<GeoPoint>>) {
        val closed = Route(segments = strokes.map { Segment(it) } + Segment(strokes.flatten().take(1)))
        assertEquals(AreaFormatter.formatTotalArea(closed.calculateArea(), resources, units),
            text(fragment, R.id.areaTextView))
        assertEquals(DistanceFormatter.formatTotalPerimeter(closed.sumTotalDistance(), resources, units,
            preferences.isDistanceHighAccuracy()), text(fragment, R.id.perimeterTextView))
    }

    private fun text(fragment: BaseAreaFragment, id: Int) =
        fragment.requireView().findViewById<TextView>(id).text.toString()

}

@RunWith(RobolectricTestRunner::class)
class GoogleMapScreenTest : MapScreenTest() {
    override fun newFragment(route: Route?) = RouteMapFragment.newInstance(route)

    override fun mapView(fragment: BaseAreaFragment): View =
        (fragment.childFragmentManager.findFragmentByTag("GOOGLE_MAP_FRAGMENT_TAG") as SupportMapFragment).requireView()

    override fun markerTitles(fragment: BaseAreaFragment): List<String>? = null
}

@RunWith(RobolectricTestRunner::class)
class OsmMapScreenTest : MapScreenTest() {
    override fun newFragment(route: Route?) = RouteMapFragment2.newInstance(route)

    private fun map(fragment: BaseAreaFragment) =
        (fragment.childFragmentManager.findFragmentByTag("OSM_MAP_FRAGMENT_TAG") as MapFragment).getMapView()

    override fun mapView(fragment: BaseAreaFragment): View = map(fragment)

    override fun markerTitles(fragment: BaseAreaFragment): List<String> =
        map(fragment).overlays.filterIsInstance<Marker>().map { it.title }
}
