package com.jallalio.area

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.util.Base64
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.core.usecase.UseCase
import com.google.android.material.navigation.NavigationView
import com.jallalio.area.ui.UpgradeActivity
import com.jallalio.area.ui.map.BaseAreaFragment
import com.jallalio.billing.persistence.PurchaseRepository
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.UUID
import java.util.concurrent.Executors

// What the tests share: the app's start with its home, the drawer, the upgrade screen's answer, touches and waits.

private lateinit var homeController: ActivityController<HomeActivity>

/** The application starts as on a device (AreaApplication.onCreate), then HomeActivity with the intent. */
internal fun launchHome(intent: Intent? = null): HomeActivity {
    (RuntimeEnvironment.getApplication() as TestAreaApplication).start()
    // setup() takes the activity through create, start and resume before the looper is settled.
    homeController = Robolectric.buildActivity(HomeActivity::class.java, intent).setup()
    settle()
    return homeController.get()
}

/** The home made anew from its saved state, as a rotation makes it. */
internal fun rotateHome(): HomeActivity = homeController.recreate().get().also { settle() }

internal fun HomeActivity.screen() = supportFragmentManager.findFragmentById(R.id.container)

/** The map screen shown in the home, once its map reports itself ready (the OSM map 1.5 s after its first layout). */
internal fun HomeActivity.map(): BaseAreaFragment {
    settle()
    // Covers the OSM map's 1.5 s delay with a margin.
    Thread.sleep(1700)
    val map = screen() as BaseAreaFragment
    // At most 20 extra settles while the progress is visible. The map is returned even if it is
    // still loading after them.
    repeat(20) { if (map.requireView().findViewById<View>(R.id.mapProgress).visibility == View.VISIBLE) settle() }
    settle()
    return map
}

internal fun HomeActivity.open(item: Int) {
    onNavigationItemSelected(findViewById<NavigationView>(R.id.navigationView).menu.findItem(item))
    settle()
}

/** The upgrade screens that the home opened since the last look. */
internal fun HomeActivity.upgradesOffered(): List<Intent> =
        generateSequence { shadowOf(this).nextStartedActivity }.filter { it.component?.className == UpgradeActivity::class.java.name }.toList()

/** Buys a tier as a user does: the upgrade screen answers with the chip picked, and the purchase flow runs. */
internal fun HomeActivity.buy(chip: Int) {
    upgrade(null, false)
    // upgradesOffered drains the started-activity queue, so the last intent is the one this call's
    // upgrade opened.
    shadowOf(this).receiveResult(upgradesOffered().last(), Activity.RESULT_OK, Intent().putExtra("CHIP_ID_EXTRA", chip))
    val purchases = PurchaseRepository(this)
    // Polls up to 100 times, about 20 ms apart, roughly 2 s in all. It returns quietly if no
    // purchase is stored by then.
    repeat(100) {
        shadowOf(Looper.getMainLooper()).idle()
        if (io { purchases.getPurchases() }.isNotEmpty()) return
        Thread.sleep(20)
    }
}

/** What Google's sign-in screen hands back for a new user of that name. */
internal fun signInResult(name: String): Intent {
    // A random sub makes each call a new user. Only the payload is real; "h" and "s" fill the
    // other token parts.
    val claims = """{"sub":"${UUID.randomUUID()}","name":"$name"}""".toByteArray()
    return Intent().putExtra("idToken", "h." + Base64.encodeToString(claims, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING) + ".s")
}

/** Lets the main thread and the use cases' background work finish. */
internal fun settle() {
    // Real sleeps between idles let background threads post back. The final idleFor then runs
    // posts delayed up to 500 ms.
    repeat(5) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(60)
    }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
}

/** Runs the use case as the app does and waits for its result on the main thread. */
internal fun <T, P> UseCase<T, P>.await(params: P): T {
    val results = mutableListOf<T>()
    execute(params) { results += it }
    // Waits up to 10 s. single() throws when no result, or more than one, has arrived.
    val deadline = System.currentTimeMillis() + 10_000
    while (results.isEmpty() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    return results.single()
}

/** Room refuses the main thread: reads and writes of the stores run beside it, as the app's use cases do. */
internal fun <T> io(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

internal fun event(action: Int, x: Float, y: Float): MotionEvent =
        MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0)

internal fun touch(view: View, action: Int, x: Float, y: Float) {
    view.dispatchTouchEvent(event(action, x, y))
}
