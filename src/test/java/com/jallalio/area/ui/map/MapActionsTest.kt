package com.jallalio.area.ui.map

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.analytics.Analytics
import app.billing.manager.BillingManager
import com.android.billingclient.api.BillingClient
import com.jallalio.area.model.Product
import app.config.AppRemoteConfig
import app.core.usecase.UseCase
import app.rate.AppRater
import app.resources.ResourcesProvider
import arrow.core.Either
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.google.android.gms.maps.SupportMapFragment
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.jallalio.area.R
import com.jallalio.area.data.network.AppPreferences
import com.jallalio.area.data.network.LocalRepository
import com.jallalio.area.data.network.NetworkDataSource
import com.jallalio.area.data.network.RouteRepository
import com.jallalio.area.model.GeoPoint
import com.jallalio.area.model.Route
import com.jallalio.area.model.toDMS
import com.jallalio.area.usecase.GpxTrackImporter
import com.jallalio.billing.persistence.PurchaseRepository
import com.jallalio.ui.map.mapview.MapFragment
import commons.android.ui.location.LocationSource
import org.junit.After
import org.junit.Assert.assertEquals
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration
import java.util.concurrent.Executors

/** A host that records the upgrade offers the map makes, as HomeActivity takes them. */
class UpgradeHost : AppCompatActivity(), UpgradeView {
    val offers = mutableListOf<app.billing.model.Product?>()
    override fun upgrade(product: app.billing.model.Product?, osm: Boolean) { offers += product }
    override fun showProgress() {}
    override fun hideProgress() {}
    override fun showEmpty() {}
    override fun showRoute(route: Route) {}
}

/** The bottom sheet's save, share and GPX actions and the search, on each map; the subclasses pick the map. */
abstract class MapActionsTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val preferences = AppPreferences(context)
    private val square = listOf(100f to 150f, 300f to 150f, 300f to 350f, 100f to 350f)
    private lateinit var host: UpgradeHost

    abstract fun newFragment(): BaseAreaFragment

    /** The map's own view, which takes long presses. */
    abstract fun mapView(fragment: BaseAreaFragment): View

    /** Title and snippet of the marker nearest to the point, or null when the map keeps none to read. */
    abstract fun markerAt(fragment: BaseAreaFragment, point: GeoPoint): Pair<String, String>?

    @Before
    fun startDependencies() {
        // The stores outlive a test: no purchase is left from an earlier one.
        PurchaseRepository(context).let { repository -> io { repository.getPurchases().forEach(repository::removePurchase) } }
        startKoin {
            modules(mapScreenModule(context, preferences))
        }
    }

    @After
    fun stopDependencies() {
        io { preferences.clearRoutes() }
        BillingClient.clearTestPurchases()
        stopKoin()
    }

    @Test
    fun areaDrawnAndSavedIsListedWithItsNameAndThumbnail() {
        val fragment = show()
        val points = draw(fragment)
        val start = System.currentTimeMillis()
        save(fragment, "Orchard")
        val saved = io { preferences.getRoutes() }.single()
        assertEquals("Orchard", saved.name)
        assertTrue(saved.created >= start)
        assertEquals(points, saved.points)
        assertTrue(File(context.filesDir, "${saved.id}.png").length() > 0)
        assertEquals(context.getString(R.string.route_action_save_done), text(fragment, R.id.saveRouteButton))

        // A marker added later to the saved area is stored with it.
        touch(mapView(fragment), MotionEvent.ACTION_DOWN, 200f, 250f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        touch(mapView(fragment), MotionEvent.ACTION_UP, 200f, 250f)
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.findViewById<EditText>(R.id.markerName).setText("Well")
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        settle()
        assertEquals(listOf("Well"), io { preferences.getRoutes() }.single().markers.map { it.name })
    }

    @Test
    fun shareOffersALinkThatReadsBackToTheArea() {
        val fragment = show()
        val points = draw(fragment)
        click(fragment, R.id.shareRouteButton)
        val offered = offered()
        assertEquals(context.getString(R.string.share_route_subject), offered.getStringExtra(Intent.EXTRA_SUBJECT))
        val link = Regex("https://\\S+").find(offered.getStringExtra(Intent.EXTRA_TEXT)!!)!!.value
        val deepLink = FirebaseDynamicLinks.getInstance().getDynamicLink(Intent(Intent.ACTION_VIEW, Uri.parse(link))).result!!.link!!
        val shared = NetworkDataSource().getSharedRoute(deepLink.getQueryParameter("id")!!)
        assertEquals(points, (shared as Either.Right).b.points)
    }

    @Test
    fun gpxExportOffersAFileThatImportsBackToTheSamePoints() {
        val fragment = show()
        val points = draw(fragment)
        click(fragment, R.id.gpxRouteButton)
        val uri = offered().getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.jallalio.area.provider", uri.authority)
        val imported = await(GpxTrackImporter(context.contentResolver, Analytics(context)), uri)
        assertEquals(points, (imported as Either.Right).b.points)
    }

    @Test
    fun coordinateQueryShowsAMarkerThere() {
        val fragment = show()
        click(fragment, R.id.searchFab)
        val search = fragment.requireView().findViewById<EditText>(R.id.edittext_search)
        search.setText("2.2945,48.8584")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        settle()
        val place = GeoPoint(48.8584, 2.2945)
        val marker = markerAt(fragment, place)
        if (marker != null) {
            assertEquals("48.858400, 2.294500" to place.toDMS(), marker)
        } else {
            // The map keeps no names to read: the camera stands on the place.
            val centre = fragment.requireView().let { fragment.toGeoPoint(event(MotionEvent.ACTION_MOVE, it.width / 2f, it.height / 2f))!! }
            assertEquals(place.latitude, centre.latitude, 1e-4)
            assertEquals(place.longitude, centre.longitude, 1e-4)
        }
    }

    @Test
    fun savingWithTheFreeSavesUsedUpOffersTheUpgrade() {
        repeat(5) { preferences.incrementConsumedSaves() }
        val fragment = show()
        draw(fragment)
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.adBanner).visibility)
        save(fragment, "Orchard")
        assertEquals(1, host.offers.size)
        assertTrue(io { preferences.getRoutes() }.isEmpty())
    }

    @Test
    fun vipSavesBeyondTheFreeSavesAndSeesNoBanner() {
        BillingClient.addTestPurchase(BillingClient.SkuType.INAPP, "area_vip", "token-vip", 1_600_000_000_000L)
        val repository = PurchaseRepository(context)
        BillingManager(context, Product.allIds, repository).apply { startConnection(object : BillingManager.BillingCallback {}) }
            .launchPurchaseFlow(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get(), Product.VipProduct)
        repeat(20) { if (io { repository.getPurchases() }.isEmpty()) settle() }
        repeat(5) { preferences.incrementConsumedSaves() }
        val fragment = show()
        draw(fragment)
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.adBanner).visibility)
        save(fragment, "Orchard")
        assertTrue(host.offers.isEmpty())
        assertEquals("Orchard", io { preferences.getRoutes() }.single().name)
    }

    private fun show(): BaseAreaFragment {
        host = Robolectric.buildActivity(UpgradeHost::class.java).setup().get()
        val fragment = newFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        settle()
        // The OSM map reports itself ready 1.5 s after its first layout; then its progress goes.
        Thread.sleep(1700)
        repeat(20) { if (fragment.requireView().findViewById<View>(R.id.mapProgress).visibility == View.VISIBLE) settle() }
        settle()
        return fragment
    }

    /** Draws the square with the draw button and a finger; gives its points as the area keeps them. */
    private fun draw(fragment: BaseAreaFragment): List<GeoPoint> {
        click(fragment, R.id.drawFab)
        val drawable = fragment.requireView().findViewById<View>(R.id.drawableView)
        val points = square.map { (x, y) -> fragment.toGeoPoint(event(MotionEvent.ACTION_MOVE, x, y))!! }
        square.forEachIndexed { i, (x, y) -> touch(drawable, if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE, x, y) }
        touch(drawable, MotionEvent.ACTION_UP, square.last().first, square.last().second)
        settle()
        return points + points.last()
    }

    private fun save(fragment: BaseAreaFragment, name: String) {
        click(fragment, R.id.saveRouteButton)
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.findViewById<EditText>(R.id.routeName).setText(name)
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        settle()
    }

    /** The intent the share sheet last offered. */
    private fun offered(): Intent {
        val started = generateSequence { shadowOf(host).nextStartedActivity }
        return started.first { it.action == Intent.ACTION_CHOOSER }.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    private fun click(fragment: BaseAreaFragment, id: Int) {
        fragment.requireView().findViewById<View>(id).performClick()
        settle()
    }

    private fun text(fragment: BaseAreaFragment, id: Int) =
        fragment.requireView().findViewById<TextView>(id).text.toString()

    private fun <T, P> await(useCase: UseCase<T, P>, params: P): T {
        var result: T? = null
        useCase.execute(params) { result = it }
        repeat(100) { if (result == null) settle() }
        return result!!
    }

    /** Room refuses the main thread: reads and clears of the stored areas run beside it. */
    private fun <T> io(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

}

@RunWith(RobolectricTestRunner::class)
class GoogleMapActionsTest : MapActionsTest() {
    override fun newFragment() = RouteMapFragment.newInstance(null)

    override fun mapView(fragment: BaseAreaFragment): View =
        (fragment.childFragmentManager.findFragmentByTag("GOOGLE_MAP_FRAGMENT_TAG") as SupportMapFragment).requireView()

    override fun markerAt(fragment: BaseAreaFragment, point: GeoPoint): Pair<String, String>? = null
}

@RunWith(RobolectricTestRunner::class)
class OsmMapActionsTest : MapActionsTest() {
    override fun newFragment() = RouteMapFragment2.newInstance(null)

    private fun map(fragment: BaseAreaFragment) =
        (fragment.childFragmentManager.findFragmentByTag("OSM_MAP_FRAGMENT_TAG") as MapFragment).getMapView()

    override fun mapView(fragment: BaseAreaFragment): View = map(fragment)

    override fun markerAt(fragment: BaseAreaFragment, point: GeoPoint): Pair<String, String>? =
        map(fragment).overlays.filterIsInstance<Marker>()
            .minByOrNull { it.position.distanceToAsDouble(org.osmdroid.util.GeoPoint(point.latitude, point.longitude)) }
            ?.let { it.title to it.snippet }
}
