/*
 * Provides the shared map screen: it inflates the map layout, builds a MapPresenter and then
 * carries out that presenter's view callbacks on fabs, dialogs, snackbars, the bottom sheet, the
 * distance bubble and the ad banner. Setup order matters: onCreateView inflates, then
 * onActivityCreated creates the presenter before the bottom sheet and the listeners, because every
 * listener forwards straight to the presenter. User input flows from click and touch listeners
 * into the presenter, and the presenter answers through the RouteMapView and MapView methods
 * overridden here. Flags such as isDrawingEnabled, isTouchDown, exitArmed and activeFabId are
 * shared between these callbacks. Subclasses supply toGeoPoint to turn a touch into a map
 * coordinate.
 */
package com.jallalio.area.ui.map

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.drawerlayout.widget.DrawerLayout
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.callbacks.onCancel
import com.afollestad.materialdialogs.callbacks.onShow
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.jallalio.area.R
import com.jallalio.area.AdManager
import com.jallalio.area.preferences.keys.SnapMbKey
import com.jallalio.area.data.network.AppPreferences
import com.jallalio.area.data.network.LocalRepository
import com.jallalio.area.data.network.RouteRepository
import com.jallalio.area.model.GeoPoint
import com.jallalio.area.model.RouteMarker
import com.jallalio.area.model.toDMS
import com.jallalio.area.events.UpgradeFromMap
import com.jallalio.area.ui.map.view.RouteMapView
import com.jallalio.area.utils.ui.PlacesFragment
import com.jallalio.area.utils.ui.toGeoPoint
import com.jallalio.billing.persistence.PurchaseRepository
import com.jallalio.ui.map.MapListener
import com.mapbox.api.geocoding.v5.models.CarmenFeature
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.plugins.places.autocomplete.model.PlaceOptions
import com.mapbox.mapboxsdk.plugins.places.autocomplete.ui.PlaceSelectionListener
import app.analytics.Analytics
import app.billing.model.Product
import app.config.AppRemoteConfig
import app.rate.AppRater
import app.animation.bindDimen
import app.animation.bindDimenInt
import app.animation.bounce
import app.animation.changeColors
import app.animation.circularHideTo
import app.animation.circularRevealFrom
import commons.android.ui.extensions.fadeIn
import app.animation.makeClickable
import app.animation.makeGone
import app.animation.makeNotClickable
import app.animation.makeVisible
import commons.android.ui.extensions.pulse
import app.animation.setAnimatedIcon
import commons.android.ui.extensions.showTapTarget
import app.animation.move
import app.animation.scaleDownHide
import app.animation.update
import commons.android.ui.extensions.wobble
import commons.android.ui.fragment.BaseFragment
import commons.android.ui.location.Coordinates
import commons.android.ui.location.LifecycleBinder
import commons.android.ui.location.LocationSource
import commons.android.ui.permissions.PermissionHandler
import commons.android.ui.resources.ColorResolver
import kotlinx.android.synthetic.main.map_base_fragment.*
import kotlinx.android.synthetic.main.map_base_fragment.view.*
import org.koin.android.ext.android.inject
import java.io.File

/**
 * Abstract because toGeoPoint must come from a subclass; the drawing touch listener depends on it
 * to map screen touches to coordinates before the presenter sees them.
 */
abstract class BaseAreaFragment : BaseFragment(), LifecycleBinder, PermissionHandler, MapListener,
    RouteMapView, MapView {

    /**
     * Assigned only in setUpPresenter from onActivityCreated; any listener or callback that runs
     * earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var presenter: MapPresenter
    /**
     * Set in setUpBottomSheet; clearDrawing and showRouteMenu write its state, so they must not be
     * called before onActivityCreated.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    /**
     * Last known location, written only through updateCoordinates; createPlaceOptions reads it to
     * bias search results, and null means no proximity bias.
     */
    protected var coordinates: Coordinates? = null
        private set
    /**
     * Extra gap kept between a touch point and the distance bubble, used by moveCamera and
     * panCamera.
     */
    private val bubbleExtraMargin: Float by bindDimen(R.dimen.JustDrawIt_Map_Bubble_ExtraMargin)
    /**
     * Upward offsets for the drawing fabs: undo sits the first margin above its rest position,
     * close the second margin above.
     */
    private val fabFirstItemMargin: Float by bindDimen(R.dimen.JustDrawIt_Map_Fab_Menu_FirstItem_Margin)
    private val fabSecondItemMargin: Float by bindDimen(R.dimen.JustDrawIt_Map_Fab_Menu_SecondItem_Margin)
    protected val designFourDp: Int by bindDimenInt(R.dimen.Design_4dp)
    protected val mapBottomPadding: Int by bindDimenInt(R.dimen.JustDrawIt_Map_BottomPadding)
    protected val mapTopPadding: Int by bindDimenInt(R.dimen.JustDrawIt_Map_TopPadding)
    protected val mapDefaultPadding: Int by bindDimenInt(R.dimen.JustDrawIt_Map_DefaultPadding)
    /**
     * Colour and font shared by every tap-target hint shown from showDialog, showAlert and
     * showInfo.
     */
    private val textColorRes = R.color.colorAccentLight
    private val fontRes = R.font.montserrat

    /**
     * Koin resolves each of these lazily on first access, so none is created until a setup method
     * or callback touches it.
     */
    override val locationSource: LocationSource by inject()
    protected val routeRepository: RouteRepository by inject()
    protected val colorResolver: ColorResolver by inject()
    protected val analytics: Analytics by inject()
    private val remoteConfig: AppRemoteConfig by inject()
    protected val localRepository: LocalRepository by inject()
    protected val appPreferences: AppPreferences by inject()
    private val appRater: AppRater by inject()
    protected val purchaseRepository: PurchaseRepository by inject()

    // Id of the fab that gets highlighted next, alternating between the upgrade and OSM fabs
    private var activeFabId = -1
    /**
     * Set true by showStartButton and false by showHint; isDrawing and isRouteLocked both report
     * this value.
     */
    protected var isDrawingEnabled = false
    /**
     * Set by onTouchDown and, in this class, never cleared, so after the first touch
     * isRouteCentered always returns true.
     */
    protected var isTouchDown = false
        private set
    /**
     * Turned true by the first isRouteCentered call, so that call can return false but every later
     * call returns true.
     */
    private var isCameraSet = false
    /**
     * Result of the most recent permission answer, read by isPermissionDenied.
     */
    private var isLocationRefused = false
    /**
     * True while the next back press should show the exit snackbar instead of letting the host
     * close the screen.
     */
    private var exitArmed = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.map_base_fragment, container, false)
        // Only the top layout and the search container receive window insets; the rest of the
        // layout keeps its inflated padding.
        applySystemWindowInsets(view.topLayout)
        applySystemWindowInsets(view.areaPlaceAutoCompleteFragment)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Presenter first: setUpListeners registers lambdas that call presenter, and
        // setUpBottomSheet needs the inflated view from onCreateView.
        setUpPresenter()
        setUpBottomSheet()
        setUpListeners()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Refused only if there were results and none was granted: an empty array (interrupted
        // request) gives false, [DENIED] gives true, [GRANTED, DENIED] gives false.
        isLocationRefused = grantResults.isNotEmpty() && grantResults.none { it == PackageManager.PERMISSION_GRANTED }
        // Kotlin needs an explicit supertype because more than one parent declares this method;
        // this picks the PermissionHandler version.
        super<PermissionHandler>.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so remote config is initialised again each
        // time the screen returns.
        remoteConfig.initialize()
    }

    private fun setUpBottomSheet() {
        // Bottom sheet starts hidden
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet!!)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    private fun setUpPresenter() {
        // The fragment is passed twice, once for each view interface the presenter talks to.
        presenter = MapPresenter(
            this,
            this,
            appPreferences,
            purchaseRepository,
            routeRepository,
            colorResolver,
            localRepository,
            remoteConfig,
            analytics
        )
    }

    private fun setUpMapControls() {
        // Navigation drawer
        navigationMenu?.setOnClickListener {
            // Opens the drawer only when the host activity implements UpgradeView; otherwise
            // findUpgradeView logs and nothing happens.
            findUpgradeView()?.openDrawer()
        }
        // Search
        searchFab?.setOnClickListener {
            // The rater counts search, map type, close, undo and save clicks as significant
            // events; draw, share, GPX and my-location clicks are not counted.
            appRater.onSignificantEvent(activity)
            presenter.verifyAndSearch()
        }
        // My location
        myLocationFab?.setOnClickListener {
            presenter.locateMe()
        }
        // Map selector
        mapTypeSelectorFab?.setOnClickListener {
            appRater.onSignificantEvent(activity)
            presenter.showMapSettings()
        }
        // Map menu
        mapTypeSelectorView?.mapType = appPreferences.getMapType()
        mapTypeSelectorView?.setMapTypeSelected { mapType -> presenter.setMapType(mapType) }
    }

    private fun setUpDrawingFabs() {
        // Draw fab
        drawFab?.setOnClickListener {
            presenter.startDrawing()
        }
        // Close fab
        closeFab?.setOnClickListener {
            appRater.onSignificantEvent(activity)
            presenter.close()
        }
        // Undo fab
        undoFab?.setOnClickListener {
            appRater.onSignificantEvent(activity)
            presenter.undo()
        }
    }

    private fun setUpRouteButtons() {
        // Save route button
        saveRouteButton?.setOnClickListener {
            appRater.onSignificantEvent(activity)
            presenter.requestSave()
        }
        // Share route button
        shareRouteButton?.setOnClickListener {
            presenter.verifyAndShare()
        }
        // GPX route button
        gpxRouteButton?.setOnClickListener {
            presenter.verifyAndExportGpx()
        }
    }

    /**
     * Open so subclasses can add listeners; an override has to call super to keep the fab, button
     * and touch wiring.
     */
    open fun setUpListeners() {
        setUpMapControls()
        setUpDrawingFabs()
        setUpRouteButtons()
        // Upgrade
        upgradeFab?.setOnClickListener { presenter.openUpgrade() }
        // OSM search
        osmExtendedFab?.setOnClickListener { presenter.openUpgrade(true) }
        // Touch on end of the route to cancel the drawing
        routeEndCap?.setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                presenter.continueDrawing()
            }
            false
        }
        // Drawing listener
        drawableView?.setOnTouchListener { _, event ->
            val geoPoint = toGeoPoint(event)
            if (geoPoint != null) presenter.handleMapEvent(event.toMapEvent(), geoPoint) else false
        }
    }

    /**
     * Search options use a light transparent background and, when a location is known, proximity
     * to it; Point.fromLngLat takes longitude before latitude.
     */
    private fun createPlaceOptions(): PlaceOptions {
        val placeOptionsBuilder = PlaceOptions.builder()
        placeOptionsBuilder.backgroundColor(colorResolver.resolve(R.color.transparent_10))
        coordinates?.let {
            placeOptionsBuilder.proximity(Point.fromLngLat(it.longitude, it.latitude))
        }
        placeOptionsBuilder.build()
        // Built in cards mode, which is the form the places fragment receives.
        return placeOptionsBuilder.build(PlaceOptions.MODE_CARDS)
    }

    /**
     * Returns the host activity when it implements UpgradeView; otherwise it records a non-fatal
     * exception in Crashlytics and returns null so callers skip the action.
     */
    private fun findUpgradeView(): UpgradeView? {
        return (activity as? UpgradeView) ?: run {
            FirebaseCrashlytics.getInstance()
                .recordException(RuntimeException("HomeFragment listener is null"))
            null
        }
    }

    protected fun updateCoordinates(coordinates: Coordinates?) {
        this.coordinates = coordinates
    }

    /**
     * Returning null tells the drawing listener to let the touch fall through rather than start a
     * map event.
     */
    abstract fun toGeoPoint(motionEvent: MotionEvent): GeoPoint?

    /**
     * True once the camera followed a location fix or the user touched the map: only the first fix
     * moves the camera.
     */
    protected fun isRouteCentered(): Boolean = (isCameraSet || isTouchDown).also { isCameraSet = true }

    /** True when the user refused the location permission. */
    protected fun isPermissionDenied(): Boolean = isLocationRefused && isLocationPermissionDenied(this)

    /** Asks for the location permission, or refreshes the location layer when it is granted. */
    protected fun requestPermission() {
        // The permission dialog appears only while permission is missing; when it is granted, the
        // location layer is refreshed instead.
        if (isLocationPermissionDenied(this)) requestLocationPermission(this) else refreshLocationUi()
    }

    /**
     * These accessors pair up on the same dimensions: side and horizontal padding share the
     * default padding, top and bottom padding share their own values.
     */
    protected fun sidePadding() = mapDefaultPadding
    protected fun paddingHorizontal() = mapDefaultPadding
    protected fun topPadding() = mapTopPadding
    protected fun paddingTop() = mapTopPadding
    protected fun bottomPadding() = mapBottomPadding
    protected fun paddingBottom() = mapBottomPadding
    protected fun markerPadding() = designFourDp
    protected fun isDrawing() = isDrawingEnabled
    protected fun isRouteLocked() = isDrawingEnabled
    /**
     * Delegates to isRouteCentered, so calling it also marks the camera as set; a first call can
     * return false, and every call after that returns true.
     */
    protected fun isTracking() = isRouteCentered()
    /**
     * Both location callbacks only store the coordinates for later search proximity; neither draws
     * anything here.
     */
    protected fun setDistanceInfo(location: Coordinates) = updateCoordinates(location)
    protected fun drawLocationMarker(location: Coordinates) = updateCoordinates(location)
    open fun clearViewCache() {}
    /**
     * A plain lookup on the root view each time; it returns null before onCreateView or after the
     * view is destroyed, and clearViewCache has nothing to clear.
     */
    open fun findViewCached(viewId: Int): View? = view?.findViewById(viewId)

    override fun showLoading() {
        routeEndCap?.scaleDownHide()
    }

    override fun hideProgress() = hideMapOverlay()

    /**
     * Unlocks the drawer and turns drawing off through showHint, then brings back the map fabs.
     */
    override fun hideSummary() {
        showHint()
        showMapControls()
    }

    /**
     * Each of these callbacks reuses another method here: hideMenu only hides the progress bar,
     * resetMap clears the drawing overlay, and openUri shares through a short dynamic link.
     */
    override fun showLocationButton() = showMapControls()
    override fun showRouteToolbar() = showDrawingFabs()
    override fun hideMenu() = hideMapProgress()
    override fun hideHint() = showHint()
    override fun showRouteActions() = hideRouteSaved()
    override fun resetMap() = hideMapOverlay()
    override fun hideSaveButton() = updateButton()
    override fun openUri(uri: Uri) = shareRoute(uri)

    override fun showInterstitial() {
        AdManager.showInterstitial()
    }

    override fun onSingleTap() {
        // A single tap does not change views here; the presenter decides what toggling the clean
        // view shows.
        presenter.toggleCleanView()
    }

    override fun onTouchDown() {
        // The flag is set before the presenter runs so isRouteCentered already sees the touch
        // during that call.
        isTouchDown = true
        presenter.onTouchDown()
    }

    override fun onTouchUp() {
        presenter.showRouteEnd()
    }

    override fun resetCamera() {
        // Lets taps pass the blocking view and re-enables the three drawing fabs;
        // hideLocationMarker below does the opposite and makes blockingView swallow taps.
        blockingView?.isClickable = false
        undoFab?.makeClickable()
        closeFab?.makeClickable()
        drawFab?.makeClickable()
    }

    override fun hideLocationMarker() {
        blockingView?.isClickable = true
        undoFab?.makeNotClickable()
        closeFab?.makeNotClickable()
        drawFab?.makeNotClickable()
    }

    override fun confirmRemoveMarker(geoPoint: GeoPoint) {
        // No dialog when the fragment is detached; the marker is removed only on OK, and cancel
        // does nothing.
        MaterialDialog(activity ?: return).show {
            message(R.string.dialog_marker_delete_confirmation_text)
            positiveButton(R.string.word_ok) { presenter.removeMarker(geoPoint) }
            negativeButton(R.string.word_cancel) { }
        }
    }

    override fun setMapType(mapType: Int) {
    }

    override fun showTileSource(mapTileSource: String) {
    }

    override fun showMapControls() {
        // The drawer button only pulses, while the three fabs are shown again; hideMapControls
        // reverses this and also collapses the selector menu.
        navigationMenu?.pulse()
        searchFab?.show()
        myLocationFab?.show()
        mapTypeSelectorFab?.show()
    }

    override fun showPurchaseMessage() {
        // Alternates the highlight between the two fabs: the first call (-1) animates upgradeFab
        // and points at osmExtendedFab, the next animates osmExtendedFab and points back. If
        // osmExtendedFab is null the id falls to -1, so upgradeFab is animated every time.
        if (activeFabId == -1 || activeFabId == upgradeFab?.id) {
            upgradeFab?.pulse()
            upgradeFab?.wobble()
            // Restores the clickability that showTutorial removed, but only for the fab animated
            // on this call.
            upgradeFab?.makeClickable()
            activeFabId = osmExtendedFab?.id ?: -1
        } else if (activeFabId == osmExtendedFab?.id) {
            osmExtendedFab?.pulse()
            osmExtendedFab?.wobble()
            osmExtendedFab?.makeClickable()
            activeFabId = upgradeFab?.id ?: -1
        }
    }

    override fun addStartMarker(geoPoint: GeoPoint) {
        // Bottom-sheet form titled with the point in DMS notation; the title is made selectable so
        // the coordinates can be copied.
        MaterialDialog(activity ?: return, BottomSheet(LayoutMode.WRAP_CONTENT)).show {
            title(text = geoPoint.toDMS())
            customView(R.layout.snippet_save_marker, scrollable = true)
            findViewById<TextView>(R.id.md_text_title)?.setTextIsSelectable(true)
            // Empty or null text fields are sent to the presenter as empty strings.
            positiveButton(R.string.word_save) { dialog ->
                presenter.saveNamedPoint(
                    geoPoint,
                    dialog.getCustomView().findViewById<EditText>(R.id.markerName).text?.toString().orEmpty(),
                    dialog.getCustomView().findViewById<EditText>(R.id.markerDesc).text?.toString().orEmpty()
                )
            }
            negativeButton(android.R.string.cancel)
        }
    }

    override fun showRecordedSegment(marker: RouteMarker) {
        // Same form as addStartMarker, but pre-filled with the marker's name and description and
        // sent to editMarker rather than saveNamedPoint.
        MaterialDialog(activity ?: return, BottomSheet(LayoutMode.WRAP_CONTENT)).show {
            title(text = marker.geoPoint.toDMS())
            customView(R.layout.snippet_save_marker, scrollable = true)
            findViewById<TextView>(R.id.md_text_title)?.setTextIsSelectable(true)
            val nameEditText = getCustomView().findViewById<EditText>(R.id.markerName)
            val descEditText = getCustomView().findViewById<EditText>(R.id.markerDesc)
            nameEditText.setText(marker.name)
            descEditText.setText(marker.desc)
            positiveButton(R.string.word_save) {
                presenter.editMarker(
                    marker.geoPoint,
                    nameEditText.text?.toString().orEmpty(),
                    descEditText.text?.toString().orEmpty()
                )
            }
            negativeButton(android.R.string.cancel)
            // Delete goes back through the presenter instead of removing the marker directly.
            neutralButton(R.string.word_delete) {
                presenter.confirmRemoveMarker(marker.geoPoint)
            }
            // Action buttons exist only once the dialog is shown, so the red delete colour is
            // applied in onShow.
            onShow {
                it.getActionButton(WhichButton.NEUTRAL)?.updateTextColor(colorResolver.resolve(R.color.errorColor))
            }
            // Dismissing by cancel asks the presenter to show the route end again.
            onCancel {
                presenter.showRouteEnd()
            }
        }
    }

    /**
     * Returns true when the press was handled here. A visible search fragment is hidden first;
     * otherwise the first press only shows a snackbar, and a second press within two seconds
     * returns false so the host handles it.
     */
    override fun onBackPressed(): Boolean {
        activity?.let { activity ->
            // Close the search fragment
            childFragmentManager.findFragmentByTag("SEARCH_FRAGMENT")?.let { fragment ->
                if (fragment.isVisible) {
                    val transaction = childFragmentManager.beginTransaction()
                    transaction.hide(fragment)
                    transaction.commit()
                    return true
                }
            }
            // Require a second back press to close the application
            if (exitArmed) {
                Snackbar.make(
                    activity.findViewById(android.R.id.content),
                    R.string.message_exit_back_pressed,
                    Snackbar.LENGTH_LONG
                ).show()
                exitArmed = false
                // A Handler built without a looper argument uses the current thread's looper;
                // exitArmed becomes true again after 2000 ms.
                Handler().postDelayed({
                    exitArmed = true
                }, 2000)
                return true
            }
        } ?: return false
        return false
    }

    override fun showProgress() {
        // Swaps the GPX icon for a progress animation; hideControls puts the plain GPX icon back.
        gpxRouteButton?.let {
            it.setAnimatedIcon(R.drawable.avd_circle_progress)
        }
    }

    override fun updateRouteLine() {
        // Translations go back to zero before hiding, which undoes the offsets set by
        // showDrawingFabs.
        closeFab?.animate()?.translationY(0f)
        undoFab?.animate()?.translationY(0f)
        closeFab?.hide()
        undoFab?.hide()
    }

    override fun showDrawingFabs() {
        closeFab?.show()
        undoFab?.show()
        // Negative translationY moves upward, stacking undo and then close above the draw fab.
        closeFab?.animate()?.translationY(-fabSecondItemMargin)
        undoFab?.animate()?.translationY(-fabFirstItemMargin)
    }

    override fun showUpgradeDialog(product: Product?) {
        // The analytics event is logged even when no UpgradeView is found; the banner is hidden in
        // every case.
        analytics.logEvent(UpgradeFromMap)
        findUpgradeView()?.upgrade(product)
        adBanner?.makeGone()
    }

    override fun hideControls() {
        gpxRouteButton?.let { it.setAnimatedIcon(R.drawable.ic_gpx) }
    }

    override fun startTimer() {
        mapProgress?.makeVisible()
    }

    override fun hideMapProgress() {
        mapProgress?.makeGone()
    }

    override fun showDistanceWarning() {
        // Informational only; OK closes the sheet without calling the presenter.
        MaterialDialog(activity ?: return, BottomSheet(LayoutMode.WRAP_CONTENT)).show {
            title(R.string.dialog_promo_marker_title)
            message(R.string.dialog_promo_marker_text)
            positiveButton(R.string.word_ok) { }
        }
    }

    override fun stopRecording() {
        // Hides the distance bubble that moveCamera makes visible.
        bubble?.makeGone()
    }

    override fun requestLocation() {
        // Shows the same generic error text as showError.
        val activity = activity ?: return
        Snackbar.make(
            activity.findViewById(android.R.id.content),
            R.string.message_generic_error,
            Snackbar.LENGTH_LONG
        ).show()
    }

    override fun showError() {
        val activity = activity ?: return
        Snackbar.make(
            activity.findViewById(android.R.id.content),
            R.string.message_generic_error,
            Snackbar.LENGTH_LONG
        ).show()
    }

    override fun clearDrawing() {
        // Hidden state; showRouteMenu below brings the sheet back in the collapsed state.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    override fun showTutorial() {
        // The fabs become visible but not clickable; showPurchaseMessage later enables one at a
        // time.
        upgradeFab?.fadeIn()
        upgradeFab?.makeNotClickable()
        osmExtendedFab?.fadeIn()
        osmExtendedFab?.makeNotClickable()
    }

    override fun onMapHidden() {
    }

    override fun onMapIdle() {
    }

    override fun onMapShown() {
        // The banner is loaded each time the map is shown, not just the first time.
        AdManager.loadBanner(adBanner)
    }

    override fun showHint() {
        // Turning drawing off also unlocks the drawer, so edge swipes open it again.
        isDrawingEnabled = false
        activity?.findViewById<DrawerLayout>(R.id.drawerLayout)?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    override fun showStartButton() {
        // While drawing, the drawer is locked closed so swipes stay with the drawing view.
        isDrawingEnabled = true
        activity?.findViewById<DrawerLayout>(R.id.drawerLayout)?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    override fun showStatus(routeName: String) {
        // An empty name hides the label instead of showing blank text.
        if (routeName.isNotEmpty()) {
            routeNameTextView?.text = routeName
            routeNameTextView?.visibility = View.VISIBLE
        } else {
            routeNameTextView?.visibility = View.GONE
        }
    }

    override fun showMapSettings() {
        // Reveals the map type menu from the fab; nothing happens if the fab is missing.
        mapTypeSelectorView?.circularRevealFrom(mapTypeSelectorFab ?: return)
    }

    override fun showRouteSaved() {
        drawFab?.fadeIn()
    }

    override fun hideRouteSaved() {
        drawFab?.pulse()
    }

    override fun clearSummary() {
        // Save button life cycle: clearSummary shows progress, stopTimer shows the done state in
        // the success colour, updateButton restores the plain save state.
        saveRouteButton?.setAnimatedIcon(R.drawable.avd_circle_progress)
    }

    override fun showArea(area: String) {
        areaTextView?.text = area
    }

    override fun showMapOverlay() {
        val activity = activity ?: return
        // The overlay drawable marks drawing mode; hideMapOverlay clears it by setting the
        // background to null.
        drawableView?.background = activity.getDrawable(R.drawable.bg_map_drawing_overlay)
    }

    override fun hideMapOverlay() {
        drawableView?.background = null
    }

    override fun updateButton() {
        saveRouteButton?.update(R.string.route_action_save, R.drawable.ic_bookmark, R.color.colorAccent)
    }

    override fun showRouteMenu() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    override fun showDialog(title: String, description: String) {
        // Posted to the UI thread so the presenter may call these from another thread; a detached
        // fragment shows nothing.
        activity?.runOnUiThread {
            showTapTarget(
                anchor = routeEndCap,
                activity = activity,
                title = title,
                content = description,
                colorRes = textColorRes,
                fontRes = fontRes
            )
        }
    }

    override fun showAlert(title: String, description: String) {
        activity?.runOnUiThread {
            // Anchored on the draw fab; tapping the target starts drawing. showInfo below does
            // exactly the same.
            showTapTarget(
                anchor = drawFab,
                activity = activity,
                title = title,
                content = description,
                colorRes = textColorRes,
                fontRes = fontRes
            ) { presenter.startDrawing() }
        }
    }

    override fun showInfo(title: String, description: String) {
        activity?.runOnUiThread {
            showTapTarget(
                anchor = drawFab,
                activity = activity,
                title = title,
                content = description,
                colorRes = textColorRes,
                fontRes = fontRes
            ) { presenter.startDrawing() }
        }
    }

    override fun hideMapControls() {
        navigationMenu?.fadeIn()
        searchFab?.hide()
        myLocationFab?.hide()
        mapTypeSelectorView?.makeGone()
        mapTypeSelectorFab?.hide()
    }

    override fun moveCamera(x: Float, y: Float) {
        bubble?.run {
            // Puts the bubble above and left of the touch. Example: x 500, y 800, width 200,
            // height 80, margin 16 gives move(284, 704).
            move(x - width - bubbleExtraMargin, y - height - bubbleExtraMargin)
            makeVisible()
        }
    }

    override fun panCamera(x: Float, y: Float) {
        bubble?.run {
            move(x - width - bubbleExtraMargin, y - height - bubbleExtraMargin)
            // minWidth only grows to the widest width seen, so the bubble does not shrink when the
            // distance text gets shorter.
            minWidth = if (width > minWidth) width else minWidth
        }
    }

    override fun showDistanceText(text: String) {
        bubble?.setText(text)
    }

    /**
     * The banner is attached before it is shown; hideBanner and showUpgradeDialog hide it
     * again.
     */
    override fun showBanner() {
        // Load and show happen together; hideBanner and showUpgradeDialog hide it again.
        AdManager.loadBanner(adBanner)
        adBanner.makeVisible()
    }

    override fun hideMapSettings() {
        mapTypeSelectorView?.circularHideTo(mapTypeSelectorFab ?: return)
    }

    override fun highlightRouteEnd() {
        routeEndCap?.bounce()
    }

    override fun showSearch() {
        // An existing search fragment is shown again rather than recreated, so its place options,
        // including proximity, stay as they were when it was first added.
        childFragmentManager.findFragmentByTag("SEARCH_FRAGMENT")?.let { fragment ->
            val transaction = childFragmentManager.beginTransaction()
            transaction.show(fragment)
            transaction.commit()
            return
        }
        // The fragment gets a string from remote config under SnapMbKey together with the options
        // built from the current coordinates.
        val placesFragment = PlacesFragment.newInstance(remoteConfig.getString(SnapMbKey), createPlaceOptions())
        placesFragment.setOnPlaceSelectedListener(object : PlaceSelectionListener {
            // Cancel and selection both hide rather than remove the fragment, so showSearch and
            // onBackPressed can find it again by its tag.
            override fun onCancel() {
                val transaction = childFragmentManager.beginTransaction()
                transaction.hide(placesFragment)
                transaction.commit()
            }

            override fun onPlaceSelected(carmenFeature: CarmenFeature) {
                val transaction = childFragmentManager.beginTransaction()
                transaction.hide(placesFragment)
                transaction.commit()
                // After hiding the search, the presenter gets the selected place's point and name.
                presenter.showPlace(carmenFeature.toGeoPoint(), carmenFeature.placeName())
            }
        })
        val transaction = childFragmentManager.beginTransaction()
        transaction.add(R.id.areaPlaceAutoCompleteFragment, placesFragment, "SEARCH_FRAGMENT")
        transaction.commit()
    }

    override fun showSaveDialog(routeName: String) {
        MaterialDialog(activity ?: return, BottomSheet(LayoutMode.WRAP_CONTENT)).show {
            title(R.string.dialog_save_route_title)
            customView(R.layout.snippet_save_route, scrollable = true)
            val editText = getCustomView().findViewById<EditText>(R.id.routeName)
            // An empty name leaves the field empty rather than setting blank text.
            if (routeName.isNotEmpty()) {
                editText.setText(routeName)
            }
            positiveButton(android.R.string.ok) {
                presenter.saveRoute(editText.text?.toString().orEmpty())
            }
            negativeButton(android.R.string.cancel)
        }
    }

    override fun hideBanner() {
        adBanner.makeGone()
    }

    override fun stopTimer() {
        saveRouteButton?.update(R.string.route_action_save_done, R.drawable.avd_bookmark, R.color.successColor)
    }

    override fun exportGpx(file: File) {
        activity?.run {
            Intent(Intent.ACTION_SEND).apply {
                // FileProvider turns the file into a content URI; getUriForFile throws
                // IllegalArgumentException when no provider declared with this authority covers
                // the file's path.
                val uri = FileProvider.getUriForFile(this@run, "com.jallalio.area.provider", file)
                // GPX MIME type, with the file name as subject and a fixed info text in the body.
                type = "application/gpx+xml"
                putExtra(Intent.EXTRA_STREAM, uri)
                putExtra(Intent.EXTRA_SUBJECT, file.name)
                putExtra(Intent.EXTRA_TEXT, getString(R.string.gpx_info))
                startActivity(Intent.createChooser(this, getString(R.string.gpx_export)))
            }
        }
    }

    override fun shareRoute(create: Uri) {
        val activity = activity ?: return
        // Shortens the long link asynchronously; nothing is shared when the request fails.
        val builder = FirebaseDynamicLinks.getInstance().createDynamicLink()
        builder.setLongLink(create)
        // Registering with the activity removes the listener when that activity stops; getActivity
        // is checked again because the fragment may have detached meanwhile.
        builder.buildShortDynamicLink().addOnCompleteListener(activity) { task ->
            if (getActivity() != null && task.isSuccessful) {
                // A missing short link becomes an empty string in the share text.
                val shortLink: Any = task.result?.shortLink ?: ""
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_route_subject))
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_route_text, shortLink))
                startActivity(Intent.createChooser(intent, getString(R.string.word_share)))
            }
        }
    }

    override fun setIconColors(background: Int, color: Int) {
        // Recolours the draw fab with the given background and foreground colours.
        drawFab?.changeColors(background, color)
    }

    override fun showPerimeter(perimeter: String) {
        perimeterTextView?.text = perimeter
    }
}
