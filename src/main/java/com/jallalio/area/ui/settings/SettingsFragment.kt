/*
 * A settings screen that loads its preferences from XML, logs analytics when the map provider,
 * theme and three switches change, and enables a fixed set of keys only when a VIP product is
 * purchased or a rewarded flag is set. The rewarded flag lives in the fragment arguments:
 * onCreateView reads it, and enableLockedPreferences sets it and writes it back. The purchase
 * check runs after the billing connection reports success or failure, and once more on the list's
 * first layout pass. A shared-preferences listener, registered between onAttach and onDetach,
 * stamps a last-update time on every other key change. Tapping a row at position 7 or later asks
 * the host activity to start the upgrade flow when the product is neither purchased nor rewarded.
 */
package com.jallalio.area.ui.settings

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.DropDownPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import androidx.recyclerview.widget.RecyclerView
import app.analytics.Analytics
import app.billing.manager.BillingManager
import app.animation.getStatusBarHeight
import arrow.core.Either
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jallalio.area.R
import com.jallalio.area.data.network.AppPreferences
import com.jallalio.area.model.MapProvider as MapProviderType
import com.jallalio.area.model.Product
import com.jallalio.area.usecase.IsProductPurchasedUseCase
import com.jallalio.area.events.AppTheme
import com.jallalio.area.events.DistanceHighAccuracy
import com.jallalio.area.events.DistancePerimeters
import com.jallalio.area.events.MapProvider
import com.jallalio.area.events.ThreeDBuildings
import com.jallalio.area.events.UpgradeFromSettings
import com.jallalio.area.ui.map.UpgradeView
import com.jallalio.area.utils.ui.RecyclerTouchListener
import com.jallalio.billing.persistence.PurchaseRepository
import org.koin.android.ext.android.inject

class SettingsFragment : PreferenceFragmentCompat() {

    /**
     * Each dependency is resolved from Koin on first use, not when the fragment is built.
     */
    private val adController: BillingManager by lazy { inject<BillingManager>().value }
    private val preferencesStore: AppPreferences by lazy { inject<AppPreferences>().value }
    private val billingStore: PurchaseRepository by lazy { inject<PurchaseRepository>().value }
    private val analyticsLogger: Analytics by lazy { inject<Analytics>().value }

    /**
     * When true, the locked keys are enabled whatever the purchase result says.
     */
    private var rewarded: Boolean = false

    /**
     * Returns the host activity as an UpgradeView. If the activity is not one, or is null, it
     * records a non-fatal exception to Crashlytics and returns null, so callers must use a safe
     * call.
     */
    private fun getSettingsListener() =
        activity as? UpgradeView ?: run {
            FirebaseCrashlytics.getInstance().recordException(RuntimeException("SettingsFragment listener is null"))
            null
        }

    /**
     * The resource must be inflated first, because each setup method finds its preference by key
     * and does nothing if the key is absent.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings, rootKey)
        setupMapProviderPreference()
        setupThemePreference()
        setupPerimeterPreference()
        setupHighAccuracyPreference()
        setup3dBuildingsPreference()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stays registered until onDetach, so changes are stamped even while no view exists.
        preferencesStore.registerPreferenceListener(preferenceListener)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.title = getString(R.string.nav_menu_settings)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Missing arguments or a missing key both give false.
        rewarded = arguments?.getBoolean(ARG_KEY_REWARDED, false) ?: false
        val view = super.onCreateView(inflater, container, savedInstanceState)
        adjustToolbarMargin(container)
        adjustListContainerMargin(view)
        setupRecyclerView(view)
        val adCallback = object : BillingManager.BillingCallback {
            override fun onSetupSucceeded() {
                updateLockedPreferences()
            }

            override fun onSetupFailed() {
                updateLockedPreferences()
            }
        }
        // Success and failure both refresh the locked keys, so the check runs even when billing
        // could not connect.
        adController.startConnection(adCallback)
        return view
    }

    /**
     * Enables each locked key on the screen when the use case returns Right and either purchased
     * or rewarded is true. For example, purchased false with rewarded true enables it, while both
     * false disables it. A Left result leaves every key's enabled state as it was.
     */
    private fun updateLockedPreferences() {
        IsProductPurchasedUseCase(billingStore).execute(Product.VipProduct) { result ->
            when (result) {
                is Either.Right -> {
                    val purchased = result.b
                    lockedKeys.forEach { key ->
                        preferenceScreen.findPreference<Preference>(key)?.let {
                            it.isEnabled = purchased || rewarded
                        }
                    }
                }
                is Either.Left -> {
                    // Nothing to update
                }
            }
        }
    }

    /**
     * Unlocks every key on the screen at once, without asking billing.
     */
    fun enableLockedPreferences() {
        rewarded = true
        // Kept in the arguments too, which onCreateView reads again when the view is recreated.
        arguments?.putBoolean(ARG_KEY_REWARDED, true)
        lockedKeys.forEach { key ->
            preferenceScreen.findPreference<Preference>(key)?.let {
                it.isEnabled = rewarded
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        preferencesStore.unregisterPreferenceListener(preferenceListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Any key change other than last_update_settings stores the current time. Changes to that key
     * itself are ignored, and a null prefs or key is skipped.
     */
    private val preferenceListener = object : SharedPreferences.OnSharedPreferenceChangeListener {
        override fun onSharedPreferenceChanged(prefs: SharedPreferences?, key: String?) {
            if (prefs == null || key == null) return
            if (key != "last_update_settings") {
                preferencesStore.setLastUpdateSettings(System.currentTimeMillis())
            }
        }
    }

    private fun setupMapProviderPreference() {
        findPreference<DropDownPreference>("map_provider")
            ?.setOnPreferenceChangeListener { _, newValue ->
                val previousMapProvider: MapProviderType? = preferencesStore.getMapProviderType()
                val providerValue = newValue as String
                preferencesStore.setMapProvider(providerValue)
                val currentMapProvider: MapProviderType? = preferencesStore.getMapProviderType()
                // The stored type is read back before and after saving, so the event is logged
                // only when the parsed provider really changes. Returning true lets the
                // DropDownPreference keep newValue.
                if (previousMapProvider != currentMapProvider) {
                    val bundle = Bundle().apply {
                        putString("selected_map_provider", providerValue)
                    }
                    analyticsLogger.logEvent(MapProvider, bundle)
                }
                true
            }
    }

    private fun setupThemePreference() {
        findPreference<DropDownPreference>("app_theme")
            ?.setOnPreferenceChangeListener { _, newValue ->
                val previousTheme: Int = preferencesStore.getNightMode()
                val themeValue = newValue as String
                preferencesStore.setAppTheme(themeValue)
                val currentTheme: Int = preferencesStore.getNightMode()
                // Picking a value that maps to the same night mode does nothing beyond saving it.
                // A real change applies the mode app-wide and recreates the activity, which also
                // rebuilds this fragment.
                if (previousTheme != currentTheme) {
                    val bundle = Bundle().apply {
                        putString("selected_theme", themeValue)
                    }
                    analyticsLogger.logEvent(AppTheme, bundle)
                    // Apply the new theme right away and recreate the activity
                    AppCompatDelegate.setDefaultNightMode(preferencesStore.getNightMode())
                    activity?.recreate()
                }
                true
            }
    }

    private fun setupPerimeterPreference() {
        findPreference<SwitchPreference>("distance_markers")
            ?.setOnPreferenceChangeListener { _, newValue ->
                val isOn = newValue as Boolean
                // Each switch handler logs the new state and returns true, so the change is always
                // accepted.
                val bundle = Bundle().apply { putBoolean("distance_perimeters", isOn) }
                analyticsLogger.logEvent(DistancePerimeters, bundle)
                true
            }
    }

    private fun setupHighAccuracyPreference() {
        findPreference<SwitchPreference>("distance_high_accuracy")
            ?.setOnPreferenceChangeListener { _, newValue ->
                val isOn = newValue as Boolean
                val bundle = Bundle().apply { putBoolean("distance_high_accuracy_on", isOn) }
                analyticsLogger.logEvent(DistanceHighAccuracy, bundle)
                true
            }
    }

    private fun setup3dBuildingsPreference() {
        findPreference<SwitchPreference>("3d_buildings")
            ?.setOnPreferenceChangeListener { _, newValue ->
                val isOn = newValue as Boolean
                val bundle = Bundle().apply { putBoolean("3d_buildings_on", isOn) }
                analyticsLogger.logEvent(ThreeDBuildings, bundle)
                true
            }
    }

    private fun adjustListContainerMargin(view: View?): View? {
        val listContainer = view?.findViewById<View>(android.R.id.list_container)
        (listContainer?.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // Moves the list down by the Design_56dp dimension.
            setMargins(0, resources.getDimension(R.dimen.Design_56dp).toInt(), 0, 0)
            listContainer?.layoutParams = this
        }
        return listContainer
    }

    private fun adjustToolbarMargin(container: ViewGroup?) {
        // The parent of the container gets a top margin equal to the status bar height, and the
        // toolbar inside it is made visible.
        val view = container?.parent as View
        (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
            val statusBarHeight = resources.getStatusBarHeight()
            setMargins(0, statusBarHeight, 0, 0)
            view.layoutParams = this
        }
        val toolbar = view.findViewById<View>(R.id.toolbar)
        toolbar.visibility = View.VISIBLE
    }

    private fun setupRecyclerView(view: View?) {
        val activity = activity ?: return
        val recyclerView: RecyclerView? = view?.findViewById<View>(android.R.id.list_container)?.findViewById(R.id.recycler_view)
        recyclerView?.isVerticalFadingEdgeEnabled = true
        // The fading edge length is given in pixels.
        recyclerView?.setFadingEdgeLength(60)
        val listener = object :
            RecyclerTouchListener.OnItemClickListener {
            // Taps at position 7 or later start an asynchronous purchase check, and earlier
            // positions do nothing. For example, position 9 with no purchase and rewarded false
            // logs UpgradeFromSettings and calls upgrade. Position 9 with rewarded true, or any
            // Left result, does nothing.
            override fun onItemClick(view: View, position: Int) {
                // Items from position 7 on offer the upgrade when not unlocked
                if (position >= 7) {
                    IsProductPurchasedUseCase(billingStore).execute(Product.VipProduct) { result ->
                        when (result) {
                            is Either.Right -> {
                                if (result.b.not() && rewarded.not()) {
                                    analyticsLogger.logEvent(UpgradeFromSettings)
                                    // If the host is not an UpgradeView, the call is skipped after
                                    // the Crashlytics record.
                                    getSettingsListener()?.upgrade(null, true)
                                }
                            }
                            is Either.Left -> {
                                // Nothing to do
                            }
                        }
                    }
                }
            }

            override fun onItemLongClick(view: View, position: Int) {
                // no-op
            }
        }
        recyclerView?.addOnItemTouchListener(
            RecyclerTouchListener(activity, recyclerView, listener)
        )
        // Update the locked preferences once the list has been laid out
        recyclerView?.let {
            it.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself first, so the check runs after the first layout
                    // pass only, not on every relayout.
                    it.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    updateLockedPreferences()
                }
            })
        }
    }

    companion object {
        /**
         * Argument key shared by newInstance, onCreateView and enableLockedPreferences.
         */
        private const val ARG_KEY_REWARDED = "rewarded"

        @JvmField
        val lockedKeys = arrayOf(
            "map_provider",
            "map_style",
            "app_theme",
            "center_route_on_save",
            "route_color",
            "route_pattern",
            "route_width"
        )

        /**
         * Stores the flag in the arguments, so it is read again whenever the view is created.
         */
        fun newInstance(rewarded: Boolean) =
            SettingsFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_KEY_REWARDED, rewarded)
                }
            }
    }
}
