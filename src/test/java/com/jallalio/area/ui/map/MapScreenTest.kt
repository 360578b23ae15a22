/*
 * Drives the map screen through its views in a launched home, once for each map provider a
 * subclass names. show stores the provider, launches the home and can open a route as My routes
 * does. draw presses the draw button and sends one finger stroke through screen pixels, returning
 * the geo points the area keeps. assertMeasures builds the expected Route from those strokes and
 * checks the area and perimeter texts against the same formatters the screen uses. The tests cover
 * drawing, undo, closing, markers, control visibility, routes handed in and rotation, and a
 * subclass adds its own provider-specific checks.
 */
package com.jallalio.area.ui.map

import android.content.Context
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.preference.PreferenceManager
import app.resources.ResourcesProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.android.billingclient.api.BillingClient
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.MapStyleOptions
import com.jallalio.area.HomeActivity
import com.jallalio.area.R
import com.jallalio.area.buy
import com.jallalio.area.data.network.AppPreferences
import com.jallalio.area.data.network.LocalRepository
import com.jallalio.area.event
import com.jallalio.area.format.AreaFormatter
import com.jallalio.area.format.DistanceFormatter
import com.jallalio.area.launchHome
import com.jallalio.area.map
import com.jallalio.area.model.GeoPoint
import com.jallalio.area.model.Route
import com.jallalio.area.model.RouteMarker
import com.jallalio.area.model.Segment
import com.jallalio.area.model.calculateArea
import com.jallalio.area.model.distanceTo
import com.jallalio.area.model.sumTotalDistance
import com.jallalio.area.open
import com.jallalio.area.rotateHome
import com.jallalio.area.screen
import com.jallalio.area.ui.settings.SettingsFragment
import com.jallalio.area.settle
import com.jallalio.area.touch
import com.jallalio.ui.map.mapview.MapFragment
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.overlay.Marker
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The map screen driven through its own views in the app's home, on each map; the subclasses pick the map. */
abstract class MapScreenTest {
    /**
     * Protected so that subclass tests can use it too.
     */
    protected val context: Context = RuntimeEnvironment.getApplication()
    private val preferences = AppPreferences(context)
    /**
     * Formats the expected texts in whatever units are stored, so the expectations follow the
     * screen's settings.
     */
    private val units = LocalRepository(preferences)
    private val resources = ResourcesProvider(context)
    /**
     * Screen pixels of a 200 px square's four corners, in drawing order.
     */
    private val square = listOf(100f to 150f, 300f to 150f, 300f to 350f, 100f to 350f)
    protected lateinit var home: HomeActivity

    /** The map provider stored in Settings before the app starts. */
    abstract val provider: String

    /** The map's own view, which takes the touches that are not drawing. */
    abstract fun mapView(fragment: BaseAreaFragment): View

    /** The names of the markers on the map; null when the map keeps none to read. */
    abstract fun markerTitles(fragment: BaseAreaFragment): List<String>?

    @Test
    fun squareDrawnByTouchShowsItsAreaAndPerimeter() {
        val fragment = show(null)
        val points = draw(fragment, square)
        assertMeasures(fragment, listOf(points))
    }

    @Test
    fun mapDrawsAfterARotation() {
        show(null)
        // rotateHome gives a recreated home, so the map is fetched again from it before drawing.
        home = rotateHome()
        val fragment = home.map()
        assertMeasures(fragment, listOf(draw(fragment, square)))
    }

    @Test
    fun undoTakesTheLastStrokeOff() {
        val fragment = show(null)
        val first = draw(fragment, square)
        // Kept so the test can show that the second stroke changes the area shown.
        val areaOfFirst = text(fragment, R.id.areaTextView)
        // The second stroke starts at the square's last corner, (100, 350), so it continues the
        // outline.
        val second = draw(fragment, listOf(100f to 350f, 100f to 450f, 300f to 450f))
        assertMeasures(fragment, listOf(first, second))
        assertNotEquals(areaOfFirst, text(fragment, R.id.areaTextView))
        // The running distance of the continued drawing goes on from the area's own distance.
        assertEquals(DistanceFormatter.formatTotalPerimeter((first + second).zipWithNext { a, b -> a.distanceTo(b) }.sum(), resources, units,
            preferences.isDistanceHighAccuracy()), text(fragment, R.id.bubble))

        // Undo removes only the second stroke; the measures fall back to the square's.
        fragment.requireView().findViewById<View>(R.id.undoFab).performClick()
        settle()
        assertMeasures(fragment, listOf(first))
    }

    @Test
    fun closedAreaIsLeftOutOfTheNextDrawing() {
        val fragment = show(null)
        draw(fragment, square)
        // After closing, the next stroke is measured on its own, without the square.
        fragment.requireView().findViewById<View>(R.id.closeFab).performClick()
        settle()
        val next = draw(fragment, listOf(50f to 50f, 150f to 50f, 150f to 120f))
        assertMeasures(fragment, listOf(next))
    }

    @Test
    fun markerAddedByLongPressShowsWithItsName() {
        val fragment = show(null)
        draw(fragment, square)
        // A long press: the finger goes down, the main looper runs for a second so the press
        // counts as long, then the finger lifts at the same pixel.
        touch(mapView(fragment), MotionEvent.ACTION_DOWN, 200f, 250f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        touch(mapView(fragment), MotionEvent.ACTION_UP, 200f, 250f)
        // The marker name dialog that the long press opened.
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
            // A new dialog, not the one used to name the marker.
            assertTrue(opened !== dialog)
            assertEquals("Well", opened.findViewById<EditText>(R.id.markerName).text.toString())
        }
    }

    @Test
    fun secondTapOnTheMapBringsEveryControlBack() {
        val fragment = show(null)
        draw(fragment, square)
        // The finger lifted, drawing is over: the drawer opens again.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, home.findViewById<DrawerLayout>(R.id.drawerLayout).getDrawerLockMode(GravityCompat.START))
        val controls = listOf(R.id.searchFab, R.id.myLocationFab, R.id.mapTypeSelectorFab).map { fragment.requireView().findViewById<View>(it) }
        val drawing = listOf(R.id.undoFab, R.id.closeFab).map { fragment.requireView().findViewById<View>(it) }
        // (50, 400) lies outside the square, so each tap only toggles the controls: the first tap
        // after drawing hides them all and the next shows them again.
        for (shown in listOf(false, true, false, true)) {
            touch(mapView(fragment), MotionEvent.ACTION_DOWN, 50f, 400f)
            touch(mapView(fragment), MotionEvent.ACTION_UP, 50f, 400f)
            settle()
            (controls + drawing).forEach { assertEquals(it.toString(), shown, it.visibility == View.VISIBLE) }
        }
    }

    @Test
    fun routeHandedInShowsWithItsMeasures() {
        // Corners about 0.01 degrees apart near 48° north; the expected measures come from these
        // points, not from the screen.
        val points = listOf(GeoPoint(48.0, 2.0), GeoPoint(48.0, 2.01), GeoPoint(48.01, 2.01), GeoPoint(48.01, 2.0))
        val fragment = show(Route(id = 5, name = "Field", segments = listOf(Segment(points))))
        assertMeasures(fragment, listOf(points))
        assertEquals("Field", text(fragment, R.id.routeNameTextView))
    }

    @Test
    fun routeOfWaypointsAloneShows() {
        // A route with markers only and no segments: the measures must equal those of no strokes.
        val fragment = show(Route(name = "Gate", markers = listOf(RouteMarker(GeoPoint(48.0, 2.0), "Gate", ""))))
        assertMeasures(fragment, emptyList())
        assertEquals("Gate", text(fragment, R.id.routeNameTextView))
    }

    /** Starts the app on the map; a route is opened as My routes opens one. */
    protected fun show(route: Route?): BaseAreaFragment {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("map_provider", provider).commit()
        home = launchHome()
        // Opens the route only when one is given; with null the map starts empty.
        route?.let(home::showRoute)
        return home.map()
    }

    /** Draws one stroke through the screen points with the draw button, as a finger does. */
    private fun draw(fragment: BaseAreaFragment, stroke: List<Pair<Float, Float>>): List<GeoPoint> {
        fragment.requireView().findViewById<View>(R.id.drawFab).performClick()
        settle()
        val drawable = fragment.requireView().findViewById<View>(R.id.drawableView)
        // The expected geo points come from the fragment's own screen-to-map conversion of the
        // same pixels, taken before the stroke is sent.
        val points = stroke.map { (x, y) -> fragment.toGeoPoint(event(MotionEvent.ACTION_MOVE, x, y))!! }
        stroke.forEachIndexed { i, (x, y) ->
            touch(drawable, if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE, x, y)
        }
        touch(drawable, MotionEvent.ACTION_UP, stroke.last().first, stroke.last().second)
        settle()
        // The area keeps the lifted finger's point as well, so the last point appears twice.
        return points + points.last()
    }

    /** The area and perimeter shown are those of the strokes, closed on their first point. */
    private fun assertMeasures(fragment: BaseAreaFragment, strokes: List<List<GeoPoint>>) {
        // Each stroke becomes one segment, and a last segment holds only the first point of all
        // strokes, closing the shape back to its start. With no strokes, take(1) gives an empty
        // segment.
        val closed = Route(segments = strokes.map { Segment(it) } + Segment(strokes.flatten().take(1)))
        assertEquals(AreaFormatter.formatTotalArea(closed.calculateArea(), resources, units),
            text(fragment, R.id.areaTextView))
        // The second argument is read from preferences, as the screen would read it.
        assertEquals(DistanceFormatter.formatTotalPerimeter(closed.sumTotalDistance(), resources, units,
            preferences.isDistanceHighAccuracy()), text(fragment, R.id.perimeterTextView))
    }

    private fun text(fragment: BaseAreaFragment, id: Int) =
        fragment.requireView().findViewById<TextView>(id).text.toString()

}

@RunWith(RobolectricTestRunner::class)
class GoogleMapScreenTest : MapScreenTest() {
    override val provider = "googlemaps"

    /**
     * The Google map fragment, looked up by its tag among the map fragment's children; the cast
     * fails if the tag holds another type.
     */
    private fun mapFragment(fragment: BaseAreaFragment) =
        fragment.childFragmentManager.findFragmentByTag("GOOGLE_MAP_FRAGMENT_TAG") as SupportMapFragment

    override fun mapView(fragment: BaseAreaFragment): View = mapFragment(fragment).requireView()

    /**
     * The Google map gives no marker names to read, so the marker test reopens the marker by
     * tapping it.
     */
    override fun markerTitles(fragment: BaseAreaFragment): List<String>? = null

    @Test
    fun mapStylePickedInSettingsIsTheOneTheMapHolds() {
        show(null)
        // Registers and buys VIP before the style can be picked, and the dark option must then be
        // enabled.
        BillingClient.addTestPurchase(BillingClient.SkuType.INAPP, "area_vip", "token-vip", 1_600_000_000_000L)
        home.buy(R.id.chipVIP)
        home.open(R.id.navSettings)
        (home.screen() as SettingsFragment).scrollToPreference("map_style")
        settle()
        val dark = home.findViewById<View>(R.id.dark)
        assertTrue(dark.isEnabled)
        dark.performClick()
        home.open(R.id.navMap)
        var map: GoogleMap? = null
        // The callback sets map only when queued work runs, so the settle below must come first.
        mapFragment(home.map()).getMapAsync { map = it }
        settle()
        // The map stand-in keeps the style it is given, as a real map applies it.
        val style = GoogleMap::class.java.getDeclaredField("style").apply { isAccessible = true }.get(map) as MapStyleOptions
        val json = MapStyleOptions::class.java.getDeclaredField("json").apply { isAccessible = true }.get(style) as String
        assertEquals(context.getString(R.string.dark_style), json)
        // The stored style must parse as a JSON array whose first rule has "stylers"; the JSON
        // text is the failure message.
        assertTrue(json, JSONArray(json).getJSONObject(0).has("stylers"))
    }
}

@RunWith(RobolectricTestRunner::class)
class OsmMapScreenTest : MapScreenTest() {
    override val provider = "osm"

    private fun map(fragment: BaseAreaFragment) =
        (fragment.childFragmentManager.findFragmentByTag("OSM_MAP_FRAGMENT_TAG") as MapFragment).getMapView()

    override fun mapView(fragment: BaseAreaFragment): View = map(fragment)

    /**
     * The titles of every Marker overlay on the OSM map view, in overlay order.
     */
    override fun markerTitles(fragment: BaseAreaFragment): List<String> =
        map(fragment).overlays.filterIsInstance<Marker>().map { it.title }
}
