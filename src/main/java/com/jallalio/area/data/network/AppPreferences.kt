/*
 * Keeps the app's saved routes in the local database and its settings, usage counters and display
 * options in the default shared preferences. A route is written in one transaction: the route row
 * comes first so its generated id can key the segment and marker rows, and each segment's id then
 * keys that segment's points. loadRoute reverses this by querying segments, then the points of
 * each segment, then markers, and assembling a Route. The counter checks increment their stored
 * value before reading it, so every call changes the answer of the next one. Changing the theme
 * also rewrites the stored map style.
 */
package com.jallalio.area.data.network

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.jallalio.area.R
import com.jallalio.area.data.persistence.AppDatabase
import com.jallalio.area.data.persistence.entity.RouteEntity
import com.jallalio.area.model.MapProvider
import com.jallalio.area.model.Route
import com.jallalio.area.repository.local.mapping.toGeoPoint
import com.jallalio.area.repository.local.mapping.toGeoPointEntity
import com.jallalio.area.repository.local.mapping.toMarker
import com.jallalio.area.repository.local.mapping.toMarkerEntity
import com.jallalio.area.repository.local.mapping.toRoute
import com.jallalio.area.repository.local.mapping.toRouteEntity
import com.jallalio.area.repository.local.mapping.toSegment
import com.jallalio.area.repository.local.mapping.toSegmentEntity
import com.jallalio.area.utils.ui.PreferenceMapStyle

class AppPreferences(private val context: Context) {

    /**
     * Default shared preferences; listeners added through registerPreferenceListener see every
     * write made here.
     */
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    /**
     * DAO calls return their results directly, so every route method blocks its caller until the
     * queries finish.
     */
    private val database: AppDatabase = AppDatabase.getDatabase(context)

    // CRUD ROUTE DATA
    fun getRoutes(): List<Route> =
        database.routeDao().getAll().map(::loadRoute)

    /**
     * Writes only the route row; unlike saveRouteAsync, this method stores none of the route's
     * segments, points or markers.
     */
    fun saveRoute(route: Route) {
        database.routeDao().insert(route.toRouteEntity())
    }

    /**
     * Runs on the caller's thread inside one transaction and returns true whenever the transaction
     * did not throw.
     */
    fun saveRouteAsync(route: Route): Boolean {
        database.runInTransaction {
            // The generated row id becomes the foreign key of every segment and marker below, so
            // the route must be inserted first.
            val routeId = database.routeDao().insert(route.toRouteEntity())
            for (segment in route.segments) {
                // Each segment's generated id keys its points, so points can only be inserted
                // after their segment.
                val segmentId = database.segmentDao().insert(segment.toSegmentEntity(routeId))
                val geoPoints = segment.geoPoints.map { it.toGeoPointEntity(segmentId) }
                database.geoPointDao().insertAll(geoPoints)
            }
            // Markers go in last; an exception from any insert in this block rolls back the whole
            // route.
            database.markerDao().insertAll(route.markers.map { it.toMarkerEntity(routeId) })
        }
        return true
    }

    /** Its segments, points and markers go with it (ON DELETE CASCADE). */
    fun deleteRoute(route: Route) {
        database.routeDao().deleteRoute(route.toRouteEntity())
    }

    /**
     * getById can return null; the !! makes an unknown id throw NullPointerException instead of
     * returning a Route.
     */
    fun getRoute(id: Long): Route = loadRoute(database.routeDao().getById(id)!!)

    /**
     * Checks by id only, so a route whose id matches a stored row counts even if its contents
     * differ.
     */
    fun hasRoute(route: Route): Boolean = database.routeDao().exists(route.id)

    /**
     * Issues one query for segments, one per segment for its points and one for markers: a route
     * with 3 segments costs 5 queries.
     */
    fun loadRoute(entity: RouteEntity): Route {
        val segmentEntities = database.segmentDao().getByRouteId(entity.id)
        val segments = segmentEntities.map { segEntity ->
            val pointEntities = database.geoPointDao().getBySegmentId(segEntity.id)
            segEntity.toSegment(pointEntities.map { it.toGeoPoint() })
        }
        val markers = database.markerDao().getByRouteId(entity.id).map { it.toMarker() }
        return entity.toRoute(segments, markers)
    }

    /** Deletes every local route; their segments, points and markers go with them. */
    fun clearRoutes() = database.clearAllTables()


    // UPDATE ROUTE SHARED PREFERENCE DATA
    fun incrementConsumedExports() {
        // apply updates the in-memory value at once and writes to disk later, so the next getInt
        // already sees the incremented count.
        prefs.edit().putInt("consumed_gpx_exports", prefs.getInt("consumed_gpx_exports", 0) + 1).apply()
    }


    fun incrementConsumedSaves() {
        prefs.edit().putInt("consumed_saves", prefs.getInt("consumed_saves", 0) + 1).apply()
    }

    fun incrementConsumedSearches() {
        prefs.edit().putInt("consumed_searches", prefs.getInt("consumed_searches", 0) + 1).apply()
    }

    fun incrementConsumedShares() {
        prefs.edit().putInt("consumed_shares", prefs.getInt("consumed_shares", 0) + 1).apply()
    }

    private fun incrementCloseRouteCounter() {
        prefs.edit().putInt("close_route_counter", getCloseRouteCounter() + 1).apply()
    }

    /**
     * The counter starts at 0: the first call stores 1 and returns false, the fourth stores 4 and
     * returns true, as does every later call.
     */
    fun shouldPromptAfterClose(): Boolean {
        incrementCloseRouteCounter()
        return getCloseRouteCounter() > 3
    }

    fun incrementEtaTapTargetCounter() {
        prefs.edit().putInt("eta_tap_target_counter", getEtaTapTargetCounter() + 1).apply()
    }

    private fun incrementTapTargetExtraCounter() {
        prefs.edit().putInt("tap_target_extra_counter", getTapTargetExtraCounter() + 1).apply()
    }

    /**
     * Starts from -1, so calls store 0, 1, 2, 3, 4 and so on; the range holds only 3, so just the
     * fourth call returns true.
     */
    fun isExtraTapTargetDue(): Boolean {
        incrementTapTargetExtraCounter()
        val counter = getTapTargetExtraCounter()
        return counter in 3 until 4
    }

    private fun incrementMarkerCounter() {
        prefs.edit().putInt("marker_counter", getMarkerCounter() + 1).apply()
    }

    /**
     * The default -1 becomes 0 on the first call, which returns true; every later call stores 1 or
     * more and returns false.
     */
    fun isMarkerDue(): Boolean {
        incrementMarkerCounter()
        return getMarkerCounter() < 1
    }

    private fun incrementTapTargetCounter() {
        prefs.edit().putInt("tap_target_counter", getTapTargetCounter() + 1).apply()
    }

    fun isTapTargetDue(): Boolean {
        incrementTapTargetCounter()
        // Same once-only pattern as isMarkerDue, with its own key.
        return getTapTargetCounter() < 1
    }

    private fun incrementTapTargetCapCounter() {
        prefs.edit().putInt("tap_target_cap_counter", getTapTargetCapCounter() + 1).apply()
    }

    fun isTapTargetCapReached(): Boolean {
        // Same once-only pattern as isMarkerDue: true on the first call, false afterwards.
        incrementTapTargetCapCounter()
        return getTapTargetCapCounter() < 1
    }


    // GET DATA FROM SHARED PREFERENCE DATA
    fun getExportsRemaining(): Int {
        // Returns 5 when the stored availability is zero or below; otherwise returns the consumed
        // count. With nothing stored the availability defaults to 5, so after 2 exports this
        // returns 2.
        return if (getExportAvailable() <= 0) {
            5
        } else {
            prefs.getInt("consumed_gpx_exports", 0)
        }
    }

    fun getSavesRemaining(): Int {
        return if (getSaveAvailable() <= 0) {
            5
        } else {
            prefs.getInt("consumed_saves", 0)
        }
    }

    fun getSearchesRemaining(): Int {
        // Same shape as the export version, but with 2 as both the fallback result and the
        // availability default.
        return if (getSearchAvailable() <= 0) {
            2
        } else {
            prefs.getInt("consumed_searches", 0)
        }
    }

    fun getSharesRemaining(): Int {
        return if (getShareAvailable() <= 0) {
            5
        } else {
            prefs.getInt("consumed_shares", 0)
        }
    }

    /**
     * No method in this class writes the availability keys, so these getters here read only stored
     * values or their defaults of 5, 5, 2 and 5.
     */
    private fun getExportAvailable(): Int = prefs.getInt("export_gpx_available", 5)

    private fun getSaveAvailable(): Int = prefs.getInt("save_available", 5)

    private fun getSearchAvailable(): Int = prefs.getInt("search_available", 2)

    private fun getShareAvailable(): Int = prefs.getInt("share_available", 5)

    private fun getCloseRouteCounter(): Int = prefs.getInt("close_route_counter", 0)

    private fun getEtaTapTargetCounter(): Int = prefs.getInt("eta_tap_target_counter", 0)

    /**
     * The -1 defaults make the first increment store 0, which is what lets the once-only checks
     * return true exactly once.
     */
    private fun getMarkerCounter(): Int = prefs.getInt("marker_counter", -1)

    private fun getTapTargetCounter(): Int = prefs.getInt("tap_target_counter", -1)

    private fun getTapTargetCapCounter(): Int = prefs.getInt("tap_target_cap_counter", -1)

    private fun getTapTargetExtraCounter(): Int = prefs.getInt("tap_target_extra_counter", -1)

    /**
     * Returns 0 until the matching setter has stored a wall-clock time in milliseconds.
     */
    fun getLastSyncRouteDate(): Long = prefs.getLong("last_sync_route_date", 0)

    fun getLastSyncSettingsDate(): Long = prefs.getLong("last_sync_settings_date", 0)

    fun getLastUpdateSettings(): Long = prefs.getLong("last_update_settings", 0)

    // 1 for day, 2 for night, -1 to follow the system
    fun getNightMode(): Int {
        // A missing value reads as "day"; any unrecognised string falls through to -1 just like
        // "default".
        return when (prefs.getString("app_theme", "day") ?: "day") {
            "day" -> 1
            "night" -> 2
            "default" -> -1
            else -> -1
        }
    }

    fun getRouteColor(): Int {
        // A stored route_color always wins; the theme only picks the fallback, e.g. theme "night"
        // with no stored color gives colorAccentNight.
        return when (prefs.getString("app_theme", "day") ?: "day") {
            "night" -> prefs.getInt("route_color", ContextCompat.getColor(context, R.color.colorAccentNight))
            "day" -> prefs.getInt("route_color", ContextCompat.getColor(context, R.color.colorAccentDay))
            else -> prefs.getInt("route_color", ContextCompat.getColor(context, R.color.colorAccent))
        }
    }

    fun getRoutePattern(): String {
        return prefs.getString("route_pattern", "line") ?: "line"
    }

    fun getRouteWidth(): Float {
        // Stored as an Int and widened on return, so the default gives 15.0f.
        return prefs.getInt("route_width", 15).toFloat()
    }

    fun getDistanceUnits(): String {
        return prefs.getString("distance_units", "auto") ?: "auto"
    }

    fun getAreaUnits(): String {
        return prefs.getString("area_units", "auto") ?: "auto"
    }

    fun isCenterRouteOnSave(): Boolean {
        return prefs.getBoolean("center_route_on_save", true)
    }

    fun isDistanceHighAccuracy(): Boolean {
        return prefs.getBoolean("distance_high_accuracy", false)
    }

    fun isDistanceMarkersEnabled(): Boolean {
        return prefs.getBoolean("distance_markers", true)
    }

    fun is3dBuildingsEnabled(): Boolean {
        return prefs.getBoolean("3d_buildings", true)
    }

    // VARIOUS
    fun getMapType(): Int {
        // The value is stored as a string; toInt throws on a non-numeric string, and the elvis
        // only covers a null value.
        return prefs.getString("map_type", "2")?.toInt() ?: 2
    }

    fun getMapProviderType(): MapProvider {
        val mapProviderId = prefs.getString("map_provider", "googlemaps") ?: "googlemaps"
        return MapProvider.fromId(mapProviderId)
    }

    /**
     * Falls back to the Google style id until setMapStyle or setAppTheme stores one.
     */
    fun getMapStyle(): Int = prefs.getInt("map_style", PreferenceMapStyle.MapStyle.GoogleStyle.styleId)

    fun registerPreferenceListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        // Shared preferences hold their listeners weakly, so callers must keep their own reference
        // for callbacks to keep arriving.
        prefs.registerOnSharedPreferenceChangeListener(listener)
    }

    fun unregisterPreferenceListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener)
    }

    // PUT DATA TO SHARED PREFERENCE DATA
    fun setLastSyncRouteDate() {
        prefs.edit().putLong("last_sync_route_date", System.currentTimeMillis()).apply()
    }

    fun setLastSyncSettingsDate() {
        prefs.edit().putLong("last_sync_settings_date", System.currentTimeMillis()).apply()
    }

    fun setMapType(mapType: String) {
        prefs.edit().putString("map_type", mapType).apply()
    }

    fun setMapProvider(mapProvider: String) {
        prefs.edit().putString("map_provider", mapProvider).apply()
    }

    fun setMapStyle(style: Int) {
        prefs.edit().putInt("map_style", style).apply()
    }

    fun setAppTheme(theme: String) {
        prefs.edit().putString("app_theme", theme).apply()
        // If resources or configuration is null, the safe-call chain yields null, the comparison
        // fails and the system is treated as not being in night mode.
        val isDefaultNightMode = context.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES && theme == "default"
        // Dark style is chosen for theme "night", or for "default" while the system is in night
        // mode; "day" or "default" in system day mode gets the Google style.
        setMapStyle(
            if (!isDefaultNightMode && theme != "night") {
                PreferenceMapStyle.MapStyle.GoogleStyle.styleId
            } else {
                PreferenceMapStyle.MapStyle.DarkStyle.styleId
            }
        )
    }

    fun setRouteColor(color: Int) {
        prefs.edit().putInt("route_color", color).apply()
    }

    fun setRoutePattern(pattern: String) {
        prefs.edit().putString("route_pattern", pattern).apply()
    }

    fun setRouteWidth(width: Int) {
        prefs.edit().putInt("route_width", width).apply()
    }

    fun setDistanceMarkers(show: Boolean) {
        prefs.edit().putBoolean("distance_markers", show).apply()
    }

    fun setCenterRouteOnSave(center: Boolean) {
        prefs.edit().putBoolean("center_route_on_save", center).apply()
    }

    fun setLastUpdateSettings(lastUpdate: Long) {
        prefs.edit().putLong("last_update_settings", lastUpdate).apply()
    }

    fun resetRouteStyle() {
        // Remove preference overrides, letting the app fall back to default values
        prefs.edit().remove("center_route_on_save").apply()
        prefs.edit().remove("route_pattern").apply()
        prefs.edit().remove("route_width").apply()
        prefs.edit().remove("route_color").apply()
    }
}
