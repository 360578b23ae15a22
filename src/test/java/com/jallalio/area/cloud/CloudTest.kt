/*
 * Signs a user in through AuthManager with a result built by signInResult, then seeds
 * AppPreferences and NetworkDataSource with routes or settings. It runs SyncAreasUseCase or
 * SyncSettingsUseCase through await and compares both sides afterwards. Local store calls that
 * touch routes run through io, off the main thread. The last test queues a billing test purchase
 * before the application's start, waits for its check to store a result, and reads the stored
 * state and the analytics log.
 */
package com.jallalio.area.cloud

import android.content.Context
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import arrow.core.Right
import com.android.billingclient.api.BillingClient
import com.jallalio.area.TestAreaApplication
import com.jallalio.area.auth.AuthManager
import com.jallalio.area.await
import com.jallalio.area.data.network.AppPreferences
import com.jallalio.area.data.network.NetworkDataSource
import com.jallalio.area.data.network.RouteRepository
import com.jallalio.area.data.persistence.firebase.FirebaseSettings
import com.jallalio.area.io
import com.jallalio.area.signInResult
import com.jallalio.area.model.GeoPoint
import com.jallalio.area.model.Route
import com.jallalio.area.model.Segment
import com.jallalio.area.usecase.SyncAreasUseCase
import com.jallalio.area.usecase.SyncSettingsUseCase
import com.jallalio.billing.persistence.PurchaseRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The account's sync both ways and the purchase check at start against the subscription server. */
@RunWith(RobolectricTestRunner::class)
class CloudTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val preferences = AppPreferences(context)
    private val network = NetworkDataSource()
    /**
     * Wraps the same NetworkDataSource, so the sync's server writes can be read back through
     * network.
     */
    private val repository = RouteRepository(network)

    /** Signs a new user in through AuthManager, with the sign-in result Google hands back. */
    private fun signIn() {
        // Set by handleSignInResult's success callback; the main looper is idled so that a posted
        // callback runs before the assert.
        var signedIn = false
        AuthManager(context).handleSignInResult(signInResult("Ann"), { signedIn = true }, {})
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(signedIn)
    }

    /**
     * Only id, name and created vary; width 10 and the one two-point segment are fixed, so equal
     * arguments make equal routes.
     */
    private fun route(id: Long, name: String, created: Long) =
        Route(id, name, created, 10, listOf(Segment(listOf(GeoPoint(1.0, 2.0), GeoPoint(1.5, 2.5)))))

    @Test
    fun routesSyncBothWaysKeepingTheNewerCopy() {
        signIn()
        val localOnly = route(101, "local only", 100)
        val remoteOnly = route(102, "remote only", 100)
        io { listOf(route(103, "local older", 100), route(104, "local newer", 300), localOnly).forEach { preferences.saveRouteAsync(it) } }
        // Ids 103 and 104 exist on both sides with different created values and names, so the kept
        // name shows which copy won.
        listOf(route(103, "remote newer", 200), route(104, "remote older", 200), remoteOnly).forEach { network.saveRoute(it) }

        assertEquals(Right(Unit), SyncAreasUseCase(preferences, repository).await(Unit))

        // Expected result: 101 and 102 are copied across, 103 keeps the remote copy (200 > 100)
        // and 104 keeps the local one (300 > 200); the newer created value wins each time.
        val expected = listOf(localOnly, remoteOnly, route(103, "remote newer", 200), route(104, "local newer", 300))
        // Filtered to ids 101–104 and sorted by id, because either store may hold other routes.
        assertEquals(expected, io { preferences.getRoutes() }.filter { it.id in 101L..104L }.sortedBy { it.id })
        // fold turns a Left from the network into an empty list, so a failed read shows as a
        // mismatch.
        assertEquals(expected, network.getRoutes().fold({ emptyList() }, { it }).filter { it.id in 101L..104L }.sortedBy { it.id })
    }

    @Test
    fun newerServerSettingsAreApplied() {
        signIn()
        // Local last update 1000 is older than the server's 2000, so the server's map type 3 and
        // width 40 are applied and 2000 becomes the local value.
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
        // Server lU 1000 is older than the local 2000, so the sync uploads width 33 and time 2000.
        network.saveSettings(FirebaseSettings(rW = 40, lU = 1000))
        preferences.setRouteWidth(33)
        preferences.setLastUpdateSettings(2000)

        assertEquals(Right(Unit), SyncSettingsUseCase(preferences, network).await(Unit))
        // A Left folds to null, and !! then fails the test.
        val uploaded = network.getSettings().fold({ null }, { it })!!
        assertEquals(33, uploaded.rW)
        assertEquals(2000L, uploaded.lU)
    }

    @Test
    fun purchaseRestoredAtStartIsRefusedByTheServerStoredInactiveAndLogged() {
        // Queued before start(), so the application's start-up purchase check finds it.
        BillingClient.addTestPurchase(BillingClient.SkuType.INAPP, "area_vip", "token-7", 1000L)
        (context as TestAreaApplication).start()
        val purchases = PurchaseRepository(context)
        // Up to 100 rounds of idling and 20 ms pauses, stopping once the repository holds a
        // purchase.
        repeat(100) { if (io { purchases.getPurchases() }.isEmpty()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }

        // Exactly one purchase is stored, and it is marked inactive.
        assertEquals(listOf(false), io { purchases.getPurchases() }.map { it.active })
        // The refusal is logged under the FirebaseAnalytics tag with "product_cancelled" in its
        // message.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { "product_cancelled" in it.msg })
    }
}
