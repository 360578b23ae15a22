package commons.android.ui.location

import android.content.Context
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper

/**
 * Location fixes from Android's location service: the last known fix at once, then each new one.
 * One listener per key; starting a key again replaces its listener.
 */
class LocationSource(private val context: Context) {

    /**
     * The manager is looked up again on each use; nothing is cached.
     */
    private val manager get() = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val listeners = HashMap<Any, LocationListener>()

    fun start(key: Any, onLocation: (Coordinates) -> Unit) {
        // Stopping first removes any old listener from the manager, not just from the map.
        stop(key)
        val listener = LocationListener { onLocation(Coordinates(it.latitude, it.longitude)) }
        listeners[key] = listener
        try {
            val providers = manager.getProviders(true)
            // The newest last-known fix across all enabled providers, chosen by time, is sent at
            // once. With no fix, nothing is sent.
            providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
                ?.let { onLocation(Coordinates(it.latitude, it.longitude)) }
            // Updates come at most every 5000 ms or 5 m, on the main looper, so onLocation runs on
            // the main thread.
            providers.forEach { manager.requestLocationUpdates(it, 5000L, 5f, listener, Looper.getMainLooper()) }
        } catch (e: SecurityException) {
            // No location permission: no fixes.
        }
    }

    fun stop(key: Any) {
        listeners.remove(key)?.let { manager.removeUpdates(it) }
    }
}
