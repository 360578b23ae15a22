package commons.android.ui.permissions

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * The location permission of a screen: checks it, asks for it, and refreshes the screen's location
 * layer once it is granted.
 */
interface PermissionHandler {

    /**
     * Only fine location counts: with coarse alone, this still reports denied.
     */
    fun isLocationPermissionDenied(fragment: Fragment): Boolean =
        ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED

    fun requestLocationPermission(fragment: Fragment) {
        fragment.requestPermissions(
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            LOCATION_REQUEST_CODE
        )
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Any granted entry, coarse alone included, triggers the refresh. Results for other
        // request codes are ignored.
        if (requestCode == LOCATION_REQUEST_CODE && grantResults.any { it == PackageManager.PERMISSION_GRANTED }) {
            refreshLocationUi()
        }
    }

    /** Called when the location permission was granted. */
    fun refreshLocationUi() {}

    companion object {
        /**
         * Results are matched by this code, so other permission requests of the same fragment must
         * use other codes.
         */
        const val LOCATION_REQUEST_CODE = 3001
    }
}
