package com.jallalio.ui.map.mapview

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.jallalio.ui.map.MapListener
import java.util.Timer
import java.util.TimerTask
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.CopyrightOverlay
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay

/**
 * Fragment that owns the osmdroid [MapView] and its overlay lifecycle.
 *
 * Overlays (location, copyright, rotation) are created here and added to the map.
 * Touch and map-settle events are forwarded to the parent fragment via interfaces.
 */
class MapFragment : Fragment() {

    /**
     * Stays null until onActivityCreated, and every access uses safe calls, so earlier reads fall
     * back to defaults and earlier writes are skipped.
     */
    private var prefs: SharedPreferences? = null
    private val viewCache = HashMap<Any, Any>()

    /**
     * Assigned in onCreateView; getMapView or setTileSource called before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mapView: MapView

    /**
     * Assigned only in onActivityCreated after the activity null check, so getMyLocation throws if
     * that method returned early or has not run.
     */
    private lateinit var locationOverlay: MyLocationNewOverlay

    private lateinit var copyrightOverlay: CopyrightOverlay

    private lateinit var rotationGestureOverlay: RotationGestureOverlay

    /** Implemented by the parent fragment to receive map-settle callbacks. */
    interface MapCallbacks {
        fun onMapSettled()
    }

    /**
     * Each value falls back to a default when its key is absent or prefs is null: zoom 1.0,
     * orientation 0, center (1.0, 1.0), and the library's default tile source.
     */
    private fun restoreMapState() {
        val zoom = prefs?.getFloat("zoomLevelDouble", 1f)?.toDouble() ?: 1.0
        mapView.controller.setZoom(zoom)
        val orientation = prefs?.getFloat("orientation", 0f) ?: 0f
        mapView.setMapOrientation(orientation, false)
        val latStr = prefs?.getString("latitudeString", "1.0") ?: "1.0"
        val lonStr = prefs?.getString("longitudeString", "1.0") ?: "1.0"
        mapView.setExpectedCenter(
            GeoPoint(latStr.toDouble(), lonStr.toDouble())
        )
        val tileSourceName = prefs?.getString("tilesource", null)
            ?: TileSourceFactory.DEFAULT_TILE_SOURCE.name()
        mapView.setTileSource(TileSourceFactory.getTileSource(tileSourceName))
    }

    /**
     * Returns without saving when prefs is still null, as when onPause runs before
     * onActivityCreated has assigned it.
     */
    private fun saveMapState() {
        val edit = prefs?.edit() ?: return
        edit.putString("tilesource", mapView.tileProvider.tileSource.name())
        edit.putFloat("orientation", mapView.mapOrientation)
        val center = mapView.mapCenter
        edit.putString("latitudeString", center.latitude.toString())
        edit.putString("longitudeString", center.longitude.toString())
        // Zoom is narrowed to Float, so a zoom of 12.345678901 comes back as the nearest float
        // value after a restore.
        edit.putFloat("zoomLevelDouble", mapView.zoomLevelDouble.toFloat())
        edit.apply()
    }

    /** Switches the active tile source by name and persists the choice. */
    fun setTileSource(tileSource: String) {
        mapView.setTileSource(TileSourceFactory.getTileSource(tileSource))
        prefs?.edit()?.apply {
            // Stores the name read back from the map rather than the argument, so the stored key
            // matches what restoreMapState later passes to getTileSource.
            putString("tilesource", mapView.tileProvider.tileSource.name())
            apply()
        }
    }

    /** Returns the name of the currently active tile source. */
    fun getTileSourceName(): String =
        prefs?.getString("tilesource", null)
            ?: TileSourceFactory.DEFAULT_TILE_SOURCE.name()

    /** Returns the underlying osmdroid [MapView] instance. */
    fun getMapView(): MapView = mapView

    /** Returns the last known user location as an osmdroid [GeoPoint]. */
    fun getMyLocation(): GeoPoint? = locationOverlay.myLocation

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mapView = MapView(inflater.context).apply {
            // With destroy mode off, the map is not torn down when it leaves the window;
            // onDestroyView calls onDetach explicitly instead.
            setDestroyMode(false)
            // The parent is optional, but a parent that does not implement MapListener makes
            // this cast throw ClassCastException.
            setOnTouchListener(MapTouchHandler(inflater.context, parentFragment as MapListener?))
        }
        return mapView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // If the fragment has no activity, overlays and prefs are left unset.
        val activity = activity ?: return
        prefs = activity.getSharedPreferences("jdi.osm.prefs", Context.MODE_PRIVATE)

        val provider = GpsMyLocationProvider(activity)
        locationOverlay = MyLocationNewOverlay(provider, mapView)
        locationOverlay.enableMyLocation()
        mapView.overlays.add(locationOverlay)

        copyrightOverlay = CopyrightOverlay(activity)
        mapView.overlays?.add(copyrightOverlay)

        rotationGestureOverlay = RotationGestureOverlay(mapView).apply {
            setEnabled(true)
            mapView.overlays.add(this)
        }

        mapView.setMultiTouchControls(true)
        mapView.setTilesScaledToDpi(true)
        // Runs once after the map's first layout; the Timer waits 1500 ms on its own thread, and
        // runOnUiThread moves the callback back to the UI thread. A null parent gets no call,
        // while a parent that is not MapCallbacks makes the cast throw.
        mapView.addOnFirstLayoutListener(object : MapView.OnFirstLayoutListener {
            override fun onFirstLayout(v: View?, left: Int, top: Int, right: Int, bottom: Int) {
                // Notify the parent on the UI thread 1.5 s after the first layout
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        activity.runOnUiThread {
                            (parentFragment as MapCallbacks?)?.onMapSettled()
                        }
                    }
                }, 1500)
            }
        })

        // Runs after the overlays are attached, so the restored zoom, orientation, center and tile
        // source apply to the fully configured map.
        restoreMapState()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the map's resources, which setDestroyMode(false) left for this call.
        mapView.onDetach()
        clearViewCache()
    }

    override fun onPause() {
        // State is saved before the map pauses, while its center, zoom and tile source are still
        // readable.
        saveMapState()
        mapView.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    /** Clears the cached view lookups. */
    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Also serves as its own GestureDetector listener, so tap and long-press recognition feeds the
     * same MapListener.
     */
    private class MapTouchHandler(
        context: Context,
        private val listener: MapListener?
    ) : View.OnTouchListener, GestureDetector.OnGestureListener {

        private val gestureDetector = GestureDetector(context, this)

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Down and up go to the listener before gesture detection, and false is returned so
            // the MapView still handles panning and zooming.
            if (event.action == MotionEvent.ACTION_DOWN) {
                listener?.onTouchDown()
            } else if (event.action == MotionEvent.ACTION_UP) {
                listener?.onTouchUp()
            }
            gestureDetector.onTouchEvent(event)
            return false
        }

        /**
         * The detector's result is ignored by onTouch, so these return values do not change which
         * view consumes the touch.
         */
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onShowPress(e: MotionEvent) {}

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            listener?.onSingleTap()
            return true
        }

        override fun onScroll(
            e1: MotionEvent?, e2: MotionEvent?,
            distanceX: Float, distanceY: Float
        ): Boolean = false

        /**
         * The raw long-press event is passed on so the listener can read its screen position.
         */
        override fun onLongPress(e: MotionEvent) { listener?.onMapTouch(e) }

        override fun onFling(
            e1: MotionEvent?, e2: MotionEvent?,
            velocityX: Float, velocityY: Float
        ): Boolean = false
    }

    companion object {
        fun newInstance() = MapFragment()
    }
}
