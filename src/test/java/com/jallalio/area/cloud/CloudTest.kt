package com.jallalio.area.cloud

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.util.Base64
import org.robolectric.RuntimeEnvironment
import app.analytics.Analytics
import app.billing.model.Purchase
import app.config.AppRemoteConfig
import app.core.usecase.UseCase
import app.resources.ResourcesProvider
import arrow.core.Right
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.jallalio.area.R
import com.jallalio.area.auth.AuthManager
import com.jallalio.area.data.network.AppPreferences
import com.jallalio.area.data.network.LocalRepository
import com.jallalio.area.data.network.NetworkDataSource
import com.jallalio.area.data.network.RouteRepository
import com.jallalio.area.data.persistence.firebase.FirebaseSettings
import com.jallalio.area.model.GeoPoint
import com.jallalio.area.model.Product
import com.jallalio.area.model.Route
import com.jallalio.area.model.Segment
import com.jallalio.area.ui.map.ShareLinkBuilder
import com.jallalio.area.usecase.ClearRoutesUseCase
import com.jallalio.area.usecase.GetAreaNameUseCase
import com.jallalio.area.usecase.GetAreaNamesUseCase
import com.jallalio.area.usecase.PurchaseSyncUseCase
import com.jallalio.area.usecase.SyncAreasUseCase
import com.jallalio.area.usecase.SyncItemsUseCase
import com.jallalio.area.usecase.SyncSettingsUseCase
import com.jallalio.billing.persistence.PurchaseRepository
import example.area.api.SubscriptionServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class CloudTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val preferences = AppPreferences(context)
    private val network = NetworkDataSource()
    private val repository = RouteRepository(network)

    /** Runs the use case as the app does and waits for its result on the main thread. */
    private fun <T, P> UseCase<T, P>.await(params: P): T {
        val results = mutableListOf<T>()
        execute(params) { results += it }
        val deadline = System.currentTimeMillis() + 10_000
        while (results.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return results.single()
    }

    /** The databases outlive a test: leave no areas behind. */
    @After
    fun clearAreas() = io { preferences.clearRoutes() }

    /** Room refuses the main thread, where the test runs. */
    private fun <R> io(block: () -> R): R = runBlocking(Dispatchers.IO) { block() }

    /** Signs a new user in through AuthManager, with the sign-in result Google hands back. */
    private fun signIn() {
        val claims = """{"sub":"${UUID.randomUUID()}","name":"Ann"}""".toByteArray()
        val token = "h." + Base64.encodeToString(claims, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING) + ".s"
        var signedIn = false
        AuthManager(context).handleSignInResult(Intent().putExtra("idToken", token), { signedIn = true }, {})
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(signedIn)
    }

    private fun route(id: Long, name: String, created: Long) =
        Route(id, name, created, 10, listOf(Segment(listOf(GeoPoint(1.0, 2.0), GeoPoint(1.5, 2.5)))))

    @Test
    fun routesSyncBothWaysKeepingTheNewerCopy() {
        signIn()
        val localOnly = route(101, "local only", 100)
        val remoteOnly = route(102, "remote only", 100)
        io { listOf(route(103, "local older", 100), route(104, "local newer", 300), localOnly).forEach { preferences.saveRouteAsync(it) } }
        listOf(route(103, "remote newer", 200), route(104, "remote older", 200), remoteOnly).forEach { network.saveRoute(it) }

        assertEquals(Right(Unit), SyncAreasUseCase(preferences, repository).await(Unit))

        val expected = listOf(localOnly, remoteOnly, route(103, "remote newer", 200), route(104, "local newer", 300))
        assertEquals(expected, io { preferences.getRoutes() }.filter { it.id in 101L..104L }.sortedBy { it.id })
        assertEquals(expected, network.getRoutes().fold({ emptyList() }, { it }).filter { it.id in 101L..104L }.sortedBy { it.id })
    }

    @Test
    fun newerServerSettingsAreApplied() {
        signIn()
        preferences.setLastUpdateSettings(1000)
        network.saveSettings(FirebaseSettings(mT = 3, rW = 40, lU = 2000))

        assertEquals(Right(Unit), SyncSettingsUseCase(preferences, network).await(Unit))
        assertEquals(3, preferences.getMapType())
        assertEquals(40f, preferences.getRouteWidth())
        assertEquals(2000L, preferences.getLastUpdateSettings())
    }

    @Test
    fun newerLocalSettingsAreUploaded() {
        signIn()
        network.saveSettings(FirebaseSettings(rW = 40, lU = 1000))
        preferences.setRouteWidth(33)
        preferences.setLastUpdateSettings(2000)

        assertEquals(Right(Unit), SyncSettingsUseCase(preferences, network).await(Unit))
        val uploaded = network.getSettings().fold({ null }, { it })!!
        assertEquals(33, uploaded.rW)
        assertEquals(2000L, uploaded.lU)
    }

    @Test
    fun sharedAreasAreReadBackByTheirIds() {
        val field = route(201, "Field", 100)
        val id = GetAreaNameUseCase(repository).await(field).fold({ "" }, { it })
        assertEquals(Right(field), repository.getRoute(id))

        ClearRoutesUseCase(preferences).await(Unit)
        val pond = route(202, "Pond", 200)
        io { listOf(field, pond).forEach { preferences.saveRouteAsync(it) } }
        val ids = GetAreaNamesUseCase(preferences, repository).await(Unit).fold({ emptyList() }, { it })
        ClearRoutesUseCase(preferences).await(Unit)
        assertEquals(emptyList<Route>(), io { preferences.getRoutes() })

        assertEquals(Right(Unit), SyncItemsUseCase(preferences, repository).await(ids))
        assertEquals(listOf(pond, field), io { preferences.getRoutes() })
    }

    @Test
    fun linkBuiltForAnAreaReadsBackToItsId() {
        val link = ShareLinkBuilder(ResourcesProvider(context), LocalRepository(preferences)).buildRouteLink(route(301, "Field", 100), "share-id")

        val data = FirebaseDynamicLinks.getInstance().getDynamicLink(Intent(Intent.ACTION_VIEW, link)).result
        assertEquals("share-id", data.link.getQueryParameter("id"))
    }

    @Test
    fun purchaseRefusedByTheServerIsStoredInactiveAndLogged() {
        SubscriptionServer.start(0).use { server ->
            val purchases = PurchaseRepository(context)
            val purchase = Purchase(Product.VipProduct, "GPA.7", "token-7", 1000L)
            val sync = PurchaseSyncUseCase(purchases, preferences, NetworkDataSource(server.url), Analytics(context),
                AppRemoteConfig(R.xml.firebase_defaults))

            assertEquals(Right(false), sync.await(listOf(purchase)))
            assertTrue(io { purchases.isInactive(purchase) })
            io { purchases.removePurchase(purchase) }
            assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { "product_cancelled" in it.msg })
        }
    }
}
