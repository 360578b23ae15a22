/*
 * Implementers supply a LocationSource and override onLocationChanged; one call to
 * startLocationUpdates ties starting and stopping that source to the owner's resume and pause.
 */
package commons.android.ui.location

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Receives location fixes while its owner is resumed.
 */
interface LifecycleBinder {
    val locationSource: LocationSource

    fun onLocationChanged(location: Coordinates) {}

    fun startLocationUpdates(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                // The binder passes itself as the key, so stop(this) on pause matches this start;
                // every resume starts updates again.
                Lifecycle.Event.ON_RESUME -> locationSource.start(this) { onLocationChanged(it) }
                Lifecycle.Event.ON_PAUSE -> locationSource.stop(this)
                else -> Unit
            }
        })
    }
}
