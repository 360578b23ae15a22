/*
 * Robolectric tests of the saved routes screen, driven from the home activity's drawer. Each test
 * first calls open, which stores routes, launches the host and sets the host and list fields that
 * every other helper reads. waitFor then lets the main looper run until the loaded list matches.
 * rows, chooseOption and swipeLeft act on the RecyclerView's bound rows, and the tests check both
 * what the screen shows and what the preferences store holds.
 */
package com.jallalio.area.ui.savedroutes

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.ResourcesProvider
import com.google.android.material.snackbar.Snackbar
import com.jallalio.area.HomeActivity
import com.jallalio.area.R
import com.jallalio.area.data.network.AppPreferences
import com.jallalio.area.data.network.LocalRepository
import com.jallalio.area.format.AreaFormatter
import com.jallalio.area.format.DistanceFormatter
import com.jallalio.area.io
import com.jallalio.area.launchHome
import com.jallalio.area.model.GeoPoint
import com.jallalio.area.model.Route
import com.jallalio.area.model.RouteMarker
import com.jallalio.area.model.Segment
import com.jallalio.area.model.calculateArea
import com.jallalio.area.model.sumDistance
import com.jallalio.area.open
import com.jallalio.area.screen
import com.jallalio.area.settle
import com.jallalio.area.ui.map.BaseAreaFragment
import com.jallalio.area.upgradesOffered
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/** My routes, opened from the drawer of the app's home. */
@RunWith(RobolectricTestRunner::class)
class SavedRoutesFragmentTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val preferences = AppPreferences(app)
    /**
     * Each ring is 0.002 degrees of longitude wide and 0.001 of latitude high; meadow starts 0.01
     * degrees further on both axes, so the two never touch.
     */
    private val field = square("Field", 1, 48.0, 2.0)
    private val meadow = square("Meadow", 2, 48.01, 2.01)

    private lateinit var host: HomeActivity
    private lateinit var list: RecyclerView

    /**
     * The id also serves as the creation time, and the one segment holds four corners without
     * repeating the first.
     */
    private fun square(name: String, id: Long, lat: Double, lng: Double) = Route(id = id, name = name, created = id,
        segments = listOf(Segment(listOf(GeoPoint(lat, lng), GeoPoint(lat, lng + 0.002), GeoPoint(lat + 0.001, lng + 0.002), GeoPoint(lat + 0.001, lng)))))

    /**
     * The routes are stored before launchHome, so the screen's first load already finds them.
     */
    private fun open(vararg routes: Route) {
        io { routes.forEach { preferences.saveRouteAsync(it) } }
        host = launchHome()
        host.open(R.id.navMyRoutes)
        list = host.findViewById(R.id.recyclerView)
    }

    /**
     * Up to 200 rounds of running the queued main-looper tasks, checking, then sleeping 10 ms,
     * which is about 2 s of waiting for background work before the test fails.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition not met")
    }

    private fun rows(): List<View> {
        // Laying out at a fixed 1080×1920 binds the holders; the !! needs every item to fit in
        // that height, which holds for the few routes saved here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /**
     * Depth-first search that returns every Snackbar layout under v; a view that is not a group
     * and not a snackbar adds nothing.
     */
    private fun snackbars(v: View): List<View> = if (v is Snackbar.SnackbarLayout) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { snackbars(g.getChildAt(it)) } } ?: emptyList()

    private fun names() = rows().map { it.findViewById<TextView>(R.id.routeNameTextView).text.toString() }

    /** Taps the row's ⋮ and the menu item [id] in the popup it opens. */
    private fun chooseOption(row: Int, id: Int) {
        rows()[row].findViewById<View>(R.id.moreImageView).performClick()
        // Depth-first search for the first ListView inside the popup's content.
        fun listIn(v: View): ListView? = v as? ListView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { listIn(g.getChildAt(it)) } }
        // The latest popup window is the one the ⋮ click just opened.
        val menuList = listIn(shadowOf(app).latestPopupWindow.contentView)!!
        // Picks the row by item id rather than position, so reordering the menu does not break the
        // tests; first throws if the id is missing.
        val position = (0 until menuList.adapter.count).first { (menuList.adapter.getItem(it) as android.view.MenuItem).itemId == id }
        menuList.performItemClick(null, position, 0)
    }

    /** Drags the row to the left by a finger, beyond half the list's width. */
    private fun swipeLeft(row: View) {
        // Every event is at the row's vertical centre; x runs from 1000 down to 100 in 19 moves of
        // 50, a 900 px drag on the 1080 px wide list.
        val y = (row.top + row.bottom) / 2f
        var time = 0L
        // Down time is 0 and each event's time is 16 ms after the previous one, so the last event
        // is at 320 ms.
        fun touch(action: Int, x: Float) = list.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0).also { time += 16 })
        touch(MotionEvent.ACTION_DOWN, 1000f)
        for (x in 1000 downTo 100 step 50) touch(MotionEvent.ACTION_MOVE, x.toFloat())
        touch(MotionEvent.ACTION_UP, 100f)
        // Two seconds of looper time let the delayed tasks started by the swipe, such as its
        // animations, run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
    }

    @Test
    fun listsSavedAreasWithTheirMeasures() {
        // An imported file with waypoints only gives an area without points; it is listed too.
        open(field, meadow, Route(id = 3, name = "Well", markers = listOf(RouteMarker(GeoPoint(48.0, 2.0), "Well", ""))))
        waitFor { list.adapter?.itemCount == 3 }
        // Loaded, the list shows in place of the placeholder.
        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.content).visibility)
        assertEquals(View.GONE, host.findViewById<View>(R.id.shimmerLayout).visibility)
        val row = rows().first { it.findViewById<TextView>(R.id.routeNameTextView).text == "Field" }
        val local = LocalRepository(preferences)
        val provider = ResourcesProvider(app)
        // The expected text is built with the formatters instead of being written out, so the test
        // fixes neither unit nor locale.
        assertEquals(AreaFormatter.formatTotalArea(field.calculateArea(), provider, local), row.findViewById<TextView>(R.id.areaTextView).text.toString())
        // The perimeter closes the ring back to the first point.
        val perimeter = (field.points + field.points.first()).sumDistance()
        assertEquals(DistanceFormatter.formatTotalPerimeter(perimeter, provider, local, io { preferences.isDistanceHighAccuracy() }),
            row.findViewById<TextView>(R.id.perimeterTextView).text.toString())
        // Without VIP the banner shows; a plain load says nothing of a sync.
        waitFor { host.findViewById<View>(R.id.adView).visibility == View.VISIBLE }
        // The search covers the whole content tree, so a snackbar in any container would fail this
        // check.
        assertTrue(snackbars(host.findViewById(android.R.id.content)).isEmpty())
    }

    @Test
    fun deleteFromMenuAndSwipeRemoveOneEach() {
        open(field, meadow)
        waitFor { list.adapter?.itemCount == 2 }
        // The name is read before deleting because the test does not fix the order of the rows.
        val first = names().first()
        chooseOption(0, R.id.delete)
        waitFor { list.adapter?.itemCount == 1 }
        // Checks both the shown list and the stored routes.
        assertTrue(first !in names() && io { preferences.getRoutes() }.none { it.name == first })

        // The one row left is swiped away, which leaves no routes.
        swipeLeft(rows()[0])
        // The last one gone, the empty state takes the list's place.
        waitFor { host.findViewById<View>(R.id.emptyLayout).visibility == View.VISIBLE }
        assertEquals(View.GONE, list.visibility)
        assertEquals(emptyList<Route>(), io { preferences.getRoutes() })
        host.findViewById<View>(R.id.emptyButton).performClick()
        // Lets the navigation started by the empty state's button finish before the screen is
        // read.
        settle()
        assertTrue(host.screen() is BaseAreaFragment)
    }

    @Test
    fun duplicateAddsACopy() {
        open(field)
        waitFor { list.adapter?.itemCount == 1 }
        chooseOption(0, R.id.duplicate)
        waitFor { list.adapter?.itemCount == 2 }
        // The copy keeps the original's name.
        assertEquals(listOf("Field", "Field"), names())
    }

    @Test
    fun exportOffersAGpxFile() {
        open(field)
        waitFor { list.adapter?.itemCount == 1 }
        chooseOption(0, R.id.gpx)
        var chooser: Intent? = null
        // Each nextStartedActivity call takes one started intent off the queue, so the loop keeps
        // reading until it meets the chooser.
        waitFor { chooser = shadowOf(host).nextStartedActivity; chooser?.action == Intent.ACTION_CHOOSER }
        val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/gpx+xml", send.type)
        // Reads the attached file through the content resolver, as the receiving app would, and
        // checks only for a gpx root tag.
        val gpx = app.contentResolver.openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM)!!)!!.bufferedReader().readText()
        assertTrue(gpx.contains("<gpx"))
    }

    @Test
    fun shareAllAndSyncOfferTheUpgradeWithoutAPurchase() {
        open(field)
        waitFor { list.adapter?.itemCount == 1 }
        val fragment = host.screen()!!
        // The menu handler is called directly with a fake item, with no toolbar involved.
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_share))
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_sync))
        settle()
        // With no purchase saved, the test expects each of the two actions to record one upgrade
        // offer.
        assertEquals(2, host.upgradesOffered().size)
    }

    @Test
    fun importAsksTheHostForAFile() {
        open(field)
        waitFor { list.adapter?.itemCount == 1 }
        host.screen()!!.onOptionsItemSelected(RoboMenuItem(R.id.action_import))
        // generateSequence stops at the first null, so first throws if no chooser was started.
        val chooser = generateSequence { shadowOf(host).nextStartedActivity }.first { it.action == Intent.ACTION_CHOOSER }
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        // Asking for a file leaves the list in view.
        assertEquals(View.VISIBLE, list.visibility)
    }
}
