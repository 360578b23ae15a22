/*
 * Each test runs the application's start and HomeActivity through launchHome, often with an
 * intent: a GPX file or a link opened with VIEW, or text sent with SEND. It then checks which
 * fragment fills R.id.container and what the area label shows. Koin is stopped between two
 * launches in one test, because each launch runs the application's start again. The rate-prompt
 * tests seed the rater's stored counters, recreate the home to bring up the dialog, press a button
 * and count the dialogs shown.
 */
package com.jallalio.area

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.preference.DropDownPreference
import androidx.preference.PreferenceManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import app.resources.ResourcesProvider
import com.jallalio.area.data.network.AppPreferences
import com.jallalio.area.data.network.LocalRepository
import com.jallalio.area.data.network.NetworkDataSource
import com.jallalio.area.format.AreaFormatter
import com.jallalio.area.model.calculateArea
import com.jallalio.area.model.GeoPoint
import com.jallalio.area.model.Route
import com.jallalio.area.model.Segment
import com.jallalio.area.ui.about.AboutFragment
import com.jallalio.area.ui.map.RouteMapFragment
import com.jallalio.area.ui.map.OsmRouteMapFragment
import com.jallalio.area.ui.purchases.PurchasesFragment
import com.jallalio.area.ui.savedroutes.SavedRoutesFragment
import com.jallalio.area.ui.settings.SettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The app's start and its home, run as a user runs them: the application starts, then HomeActivity. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * Robolectric makes this object of class TestAreaApplication; its afterTest clears the stored
     * routes and purchases after each test.
     */
    private val app = RuntimeEnvironment.getApplication() as TestAreaApplication
    /**
     * The default shared preferences, where a test writes "map_provider" to choose which map
     * screen the home starts on.
     */
    private val settings = PreferenceManager.getDefaultSharedPreferences(app)
    /**
     * Five points that return to the first: a square 0.001 degrees of latitude and longitude a
     * side at the equator, about 111 m a side. take(4) drops the closing point.
     */
    private val square = listOf(GeoPoint(0.0, 0.0), GeoPoint(0.0, 0.001), GeoPoint(0.001, 0.001), GeoPoint(0.001, 0.0), GeoPoint(0.0, 0.0))

    /**
     * Reads the area label's current text from the home's view tree, as the user sees it.
     */
    private fun HomeActivity.areaShown() = findViewById<TextView>(R.id.areaTextView).text.toString()

    /** The square as a GPX file, as another app hands it in. */
    private fun squareGpx() = File(app.cacheDir, "field.gpx").apply {
        // A GPX 1.1 document with one track segment, each trkpt holding lat and lon attributes;
        // joinToString("") puts the five points end to end.
        writeText("<gpx version=\"1.1\"><trk><trkseg>" +
                square.joinToString("") { "<trkpt lat=\"${it.latitude}\" lon=\"${it.longitude}\"/>" } + "</trkseg></trk></gpx>")
    }

    /**
     * Formats the expected text with the app's own formatter and the preferences as they are
     * stored when called. In the area-unit test it is called after the unit is set to "ha", so it
     * expects hectares.
     */
    private fun areaOf(route: Route) =
            AreaFormatter.formatTotalArea(route.calculateArea(), ResourcesProvider(app), LocalRepository(AppPreferences(app)))

    @Test
    fun startsOnTheMapOfTheStoredProvider() {
        // With nothing stored under map_provider, the home opens RouteMapFragment.
        assertTrue(launchHome().screen() is RouteMapFragment)
        // Each launchHome runs the application's start again, so Koin is stopped before the next
        // launch.
        stopKoin()
        settings.edit().putString("map_provider", "osm").commit()
        assertTrue(launchHome().screen() is OsmRouteMapFragment)
        // Text shared to the app, with no file, opens the map too.
        stopKoin()
        // The "osm" value stays stored, so this third launch also opens the OSM map screen.
        assertTrue(launchHome(Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "Field")).screen() is OsmRouteMapFragment)
    }

    @Test
    fun rotationKeepsTheScreenShownAndBackThenGoesToTheMap() {
        // The GPX intent starts the home on a route; My routes is then opened from the drawer
        // before the rotation.
        launchHome(Intent(Intent.ACTION_VIEW, Uri.fromFile(squareGpx()))).open(R.id.navMyRoutes)
        val home = rotateHome()
        // The recreated activity shows the fragment that was shown before, not the start screen.
        assertTrue(home.screen() is SavedRoutesFragment)
        home.onBackPressed()
        settle()
        assertTrue(home.screen() is RouteMapFragment)
    }

    @Test
    fun eachDrawerItemOpensItsScreen() {
        val home = launchHome()
        // Pairs of drawer item and expected fragment class. The map item comes last, so the loop
        // ends back on the map.
        for ((item, screen) in listOf(R.id.navMyRoutes to SavedRoutesFragment::class, R.id.navPurchases to PurchasesFragment::class,
                R.id.navSettings to SettingsFragment::class, R.id.navAbout to AboutFragment::class, R.id.navMap to RouteMapFragment::class)) {
            home.open(item)
            assertEquals(screen, home.screen()!!::class)
        }
        home.open(R.id.navRate)
        // Rate starts another activity instead of changing the screen; nextStartedActivity takes
        // the intent most recently started.
        assertEquals(Uri.parse("market://details?id=com.jallalio.area"), shadowOf(home).nextStartedActivity.data)
        home.open(R.id.navShare)
        // The share item wraps its send intent in a chooser, whose EXTRA_INTENT holds the text
        // being sent.
        val shared = shadowOf(home).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("https://links.mapshare.example"))
    }

    @Test
    fun gpxFileHandedInWithViewOpensOnTheMapWithItsMeasures() {
        val file = squareGpx()
        val home = launchHome(Intent(Intent.ACTION_VIEW, Uri.fromFile(file)))
        assertTrue(home.screen() is RouteMapFragment)
        // The shown measure must equal the formatted area of a one-segment route of the same
        // square.
        assertEquals(areaOf(Route(segments = listOf(Segment(square)))), home.areaShown())
    }

    @Test
    fun linkWithIdsAddsThatSharedSetToMyRoutes() {
        val network = NetworkDataSource()
        val shared = listOf(Route(id = 6, name = "Pond", created = 200, segments = listOf(Segment(square.take(4)))),
                Route(id = 5, name = "Field", created = 100, segments = listOf(Segment(square))))
        // Each route is saved on the network source, and the ids it returns are joined with commas
        // to form the ids parameter.
        val ids = shared.map { network.saveSharedRoute(it) }.joinToString(",")
        // The inner URL is encoded so that its own query stays whole as the outer link's
        // parameter.
        val link = "https://links.mapshare.example/?link=" + Uri.encode("https://api.mapshare.example/?ids=$ids")
        val home = launchHome(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        assertTrue(home.screen() is SavedRoutesFragment)
        // The stored list must equal the shared routes in the same order, Pond (id 6) before Field
        // (id 5), with every field the same.
        assertEquals(shared, io { AppPreferences(app).getRoutes() })
    }

    @Test
    fun areaUnitChosenInSettingsIsTheOneShown() {
        val home = launchHome()
        val route = Route(id = 9, name = "Field", segments = listOf(Segment(square)))
        home.showRoute(route)
        settle()
        val before = home.areaShown()
        home.open(R.id.navSettings)
        val units = (home.screen() as SettingsFragment).findPreference<DropDownPreference>("area_units")!!
        // callChangeListener runs the preference's listener as a user's choice would and returns
        // whether the value is accepted; it does not store the value, so the next line sets it.
        assertTrue(units.callChangeListener("ha"))
        units.value = "ha"
        // Shown again so that the label is redrawn with the new unit.
        home.showRoute(route)
        settle()
        assertEquals(areaOf(route), home.areaShown())
        // The first text must lack "ha", so a pass shows the unit really changed.
        assertTrue(before, !before.contains("ha"))
        assertTrue(home.areaShown(), home.areaShown().contains("ha"))
    }

    /** The rate prompt once its thresholds are met; the answer's button is pressed, then the app is opened again. */
    private fun answerRatePrompt(button: WhichButton, storeApp: Boolean = true) {
        // Seeds the rater's stored first-use time 30 days back (2,592,000,000 ms), a use count of
        // 3 and the current versionCode.
        app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE).edit()
                .putLong("RATER_FIRST_USE_DATE", System.currentTimeMillis() - 30L * 24 * 3600 * 1000)
                .putInt("RATER_USE_COUNT", 3)
                .putInt("RATER_CURRENT_VERSION", app.packageManager.getPackageInfo(app.packageName, 0).versionCode)
                .commit()
        val home = launchHome()
        // The first launch shows no dialog; the prompt comes only once the activity is recreated.
        assertEquals(0, ShadowDialog.getShownDialogs().size)
        home.recreate()
        settle()
        val prompt = ShadowDialog.getLatestDialog() as MaterialDialog
        // With checking on, Robolectric fails any started intent that no activity resolves, so
        // storeApp = false makes the store intent fail as if no store app were installed; checking
        // is turned off again after the click.
        shadowOf(app).checkActivities(!storeApp)
        prompt.getActionButton(button).performClick()
        shadowOf(app).checkActivities(false)
        settle()
        // Recreated once more, so a second prompt would appear if the answer had not been kept.
        home.recreate()
        settle()
    }

    @Test
    fun ratePromptShowsOnceTheThresholdsAreMetAndNotAgainAfterNo() {
        answerRatePrompt(WhichButton.NEGATIVE)
        // A single dialog in all: the recreate after No showed none.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun rateAnsweredOnADeviceWithNoStoreAppIsKeptAndNotAskedAgain() {
        answerRatePrompt(WhichButton.POSITIVE, storeApp = false)
        // A single dialog here too: the Yes answer is kept even though the store could not be
        // opened.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }
}
