/*
 * Runs the map's save, share and GPX actions and its place search inside a launched home, once for
 * each map provider a subclass names. show stores the provider in preferences before launch. draw
 * presses the draw button, works out the geo points under fixed screen pixels, then sends one
 * finger stroke to the drawing view. The helpers pass intents back into a freshly built
 * HomeActivity, and the test reads the "ROUTE" argument it gives the map, so each exported form is
 * checked by importing it again. The tests that limit saves first use up five free saves in
 * AppPreferences, then check whether the save goes through or the upgrade is offered.
 */
package com.jallalio.area.ui.map

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.android.billingclient.api.BillingClient
import com.jallalio.area.HomeActivity
import com.jallalio.area.R
import com.jallalio.area.buy
import com.jallalio.area.data.network.AppPreferences
import com.jallalio.area.event
import com.jallalio.area.io
import com.jallalio.area.launchHome
import com.jallalio.area.map
import com.jallalio.area.open
import com.jallalio.area.model.GeoPoint
import com.jallalio.area.model.Route
import com.jallalio.area.model.toDMS
import com.jallalio.area.settle
import com.jallalio.area.touch
import com.jallalio.area.upgradesOffered
import com.jallalio.ui.map.mapview.MapFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.overlay.Marker
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The bottom sheet's save, share and GPX actions and the search, in the app's home on each map; the subclasses pick the map. */
abstract class MapActionsTest {
    /**
     * The application context; the tests use it for preferences, strings and files.
     */
    private val context: Context = RuntimeEnvironment.getApplication()
    private val preferences = AppPreferences(context)
    /**
     * Screen pixels of a 200 px square's four corners, in drawing order.
     */
    private val square = listOf(100f to 150f, 300f to 150f, 300f to 350f, 100f to 350f)
    private lateinit var home: HomeActivity

    /** The map provider stored in Settings before the app starts. */
    abstract val provider: String

    /** Title and snippet of the marker nearest to the point, or null when the map keeps none to read. */
    abstract fun markerAt(fragment: BaseAreaFragment, point: GeoPoint): Pair<String, String>?

    @Test
    fun areaDrawnAndSavedIsListedWithItsNameAndThumbnail() {
        val fragment = show()
        val points = draw(fragment)
        // Taken before saving, so a creation time at or after it shows that the time is set when
        // the save happens.
        val start = System.currentTimeMillis()
        save(fragment, "Orchard")
        val saved = io { preferences.getRoutes() }.single()
        assertEquals("Orchard", saved.name)
        assertTrue(saved.created >= start)
        assertEquals(points, saved.points)
        // The thumbnail is written to the app's files directory, named after the saved route's id.
        assertTrue(File(context.filesDir, "${saved.id}.png").length() > 0)
        assertEquals(context.getString(R.string.route_action_save_done), text(fragment, R.id.saveRouteButton))
    }

    @Test
    fun shareOffersALinkThatOpensTheArea() {
        val fragment = show()
        val points = draw(fragment)
        click(fragment, R.id.shareRouteButton)
        val offered = offered()
        assertEquals(context.getString(R.string.share_route_subject), offered.getStringExtra(Intent.EXTRA_SUBJECT))
        // The first https link in the shared text; the test fails if the text has none.
        val link = Regex("https://\\S+").find(offered.getStringExtra(Intent.EXTRA_TEXT)!!)!!.value
        // The link alone carries the points: a new home opened with it must show the same area.
        assertEquals(points, opened(Intent(Intent.ACTION_VIEW, Uri.parse(link))).points)
    }

    @Test
    fun gpxExportOffersAFileThatImportsBackToTheSamePoints() {
        val fragment = show()
        val points = draw(fragment)
        click(fragment, R.id.gpxRouteButton)
        val uri = offered().getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The stream is a content URI under the app's own provider authority, not a raw file path.
        assertEquals("com.jallalio.area.provider", uri.authority)
        // Handed to the app with SEND, as another app shares the file back.
        assertEquals(points, opened(Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uri)).points)
    }

    @Test
    fun coordinateQueryShowsAMarkerThere() {
        val fragment = show()
        // Opens the search, types the query and submits it with the keyboard's search action, then
        // lets queued work run.
        fun search(query: String) {
            click(fragment, R.id.searchFab)
            val search = fragment.requireView().findViewById<EditText>(R.id.edittext_search)
            search.setText(query)
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            settle()
        }
        // The query's two numbers appear in reverse order in the expected place.
        search("2.2945,48.8584")
        val place = GeoPoint(48.8584, 2.2945)
        val marker = markerAt(fragment, place)
        if (marker != null) {
            // The title prints the coordinates with six decimals, and the snippet is the place in
            // degrees, minutes and seconds.
            assertEquals("48.858400, 2.294500" to place.toDMS(), marker)
            // The next place found takes the marker of the one before off the map.
            search("2.3,48.9")
            // markerAt picks the marker nearest the old place, so finding the new title there
            // means only the new marker is left.
            assertEquals("48.900000, 2.300000", markerAt(fragment, place)!!.first)
        } else {
            // The map keeps no names to read: the camera stands on the place.
            val centre = fragment.requireView().let { fragment.toGeoPoint(event(MotionEvent.ACTION_MOVE, it.width / 2f, it.height / 2f))!! }
            assertEquals(place.latitude, centre.latitude, 1e-4)
            assertEquals(place.longitude, centre.longitude, 1e-4)
        }
    }

    @Test
    fun savingWithTheFreeSavesUsedUpOffersTheUpgrade() {
        // Five saves are counted as used before the app starts, so the banner shows and the next
        // save asks for the upgrade and stores nothing.
        repeat(5) { preferences.incrementConsumedSaves() }
        val fragment = show()
        draw(fragment)
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.adBanner).visibility)
        save(fragment, "Orchard")
        assertEquals(1, home.upgradesOffered().size)
        assertTrue(io { preferences.getRoutes() }.isEmpty())
    }

    @Test
    fun vipSavesBeyondTheFreeSavesAndSeesNoBanner() {
        repeat(5) { preferences.incrementConsumedSaves() }
        show()
        // Registers an in-app purchase of "area_vip" with the billing client, so that the VIP buy
        // below succeeds.
        BillingClient.addTestPurchase(BillingClient.SkuType.INAPP, "area_vip", "token-vip", 1_600_000_000_000L)
        home.buy(R.id.chipVIP)
        // The map asks for the purchase when it opens: back to it from another screen.
        home.open(R.id.navMyRoutes)
        home.open(R.id.navMap)
        val fragment = home.map()
        draw(fragment)
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.adBanner).visibility)
        save(fragment, "Orchard")
        assertTrue(home.upgradesOffered().isEmpty())
        // With VIP the sixth save is stored and no upgrade is offered.
        assertEquals("Orchard", io { preferences.getRoutes() }.single().name)
    }

    private fun show(): BaseAreaFragment {
        // Stored before launch, so the home reads the provider when it builds its map.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("map_provider", provider).commit()
        home = launchHome()
        return home.map()
    }

    /** The area that the app, running already, opens on its map when the intent is handed to it. */
    private fun opened(intent: Intent): Route =
        Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get().map().requireArguments().getParcelable("ROUTE")!!

    /** Draws the square with the draw button and a finger; gives its points as the area keeps them. */
    private fun draw(fragment: BaseAreaFragment): List<GeoPoint> {
        click(fragment, R.id.drawFab)
        val drawable = fragment.requireView().findViewById<View>(R.id.drawableView)
        // The expected geo points come from the fragment's own screen-to-map conversion of the
        // same pixels, taken before the stroke is sent.
        val points = square.map { (x, y) -> fragment.toGeoPoint(event(MotionEvent.ACTION_MOVE, x, y))!! }
        // The first point presses the finger down and the rest move it; lifting at the last corner
        // ends the stroke.
        square.forEachIndexed { i, (x, y) -> touch(drawable, if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE, x, y) }
        touch(drawable, MotionEvent.ACTION_UP, square.last().first, square.last().second)
        settle()
        // The stored area holds the last point twice, so the expected list repeats it.
        return points + points.last()
    }

    private fun save(fragment: BaseAreaFragment, name: String) {
        click(fragment, R.id.saveRouteButton)
        // The save name dialog is the newest dialog; the cast fails if it is not a MaterialDialog.
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.findViewById<EditText>(R.id.routeName).setText(name)
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        settle()
    }

    /** The intent the share sheet last offered. */
    private fun offered(): Intent {
        // Pulls started activities until none are left; first throws if no chooser was started.
        val started = generateSequence { shadowOf(home).nextStartedActivity }
        // The chooser wraps the actual share intent in EXTRA_INTENT.
        return started.first { it.action == Intent.ACTION_CHOOSER }.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    private fun click(fragment: BaseAreaFragment, id: Int) {
        fragment.requireView().findViewById<View>(id).performClick()
        settle()
    }

    private fun text(fragment: BaseAreaFragment, id: Int) =
        fragment.requireView().findViewById<TextView>(id).text.toString()
}

@RunWith(RobolectricTestRunner::class)
class GoogleMapActionsTest : MapActionsTest() {
    override val provider = "googlemaps"

    /**
     * The Google map gives no marker names to read, so the coordinate test takes its camera check.
     */
    override fun markerAt(fragment: BaseAreaFragment, point: GeoPoint): Pair<String, String>? = null
}

@RunWith(RobolectricTestRunner::class)
class OsmMapActionsTest : MapActionsTest() {
    override val provider = "osm"

    /**
     * Reads the OSM map view's Marker overlays and returns the title and snippet of the one
     * closest to the point, or null when there are none.
     */
    override fun markerAt(fragment: BaseAreaFragment, point: GeoPoint): Pair<String, String>? =
        (fragment.childFragmentManager.findFragmentByTag("OSM_MAP_FRAGMENT_TAG") as MapFragment).getMapView().overlays.filterIsInstance<Marker>()
            .minByOrNull { it.position.distanceToAsDouble(org.osmdroid.util.GeoPoint(point.latitude, point.longitude)) }
            ?.let { it.title to it.snippet }
}
