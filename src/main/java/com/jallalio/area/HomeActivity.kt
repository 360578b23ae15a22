/*
 * Hosts the app's screens in one container, switched from a navigation drawer; each screen is put
 * into R.id.container under a fixed tag so later code can reuse it or reach it by that tag. On
 * first creation the launch intent is read: a file Uri is imported as a GPX route, otherwise a
 * Firebase dynamic link may carry one route id or a comma list of ids, and every path ends by
 * showing either the map or the saved routes screen. Upgrade requests open UpgradeActivity, whose
 * result comes back through onActivityResult and picks a purchase flow or a rewarded ad. Purchase,
 * sign-in and reward results then reach the purchases, saved routes and settings fragments through
 * their tags. The Bundle kept from onCreate goes into showMapFragment, so a restored activity
 * keeps its current fragment unless a route has to be shown.
 */
package com.jallalio.area

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import arrow.core.Either
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.jallalio.area.data.network.AppPreferences
import com.jallalio.area.data.network.LocalRepository
import com.jallalio.area.data.network.RouteRepository
import com.jallalio.area.auth.AuthManager
import com.jallalio.area.model.MapProvider
import com.jallalio.area.model.Product
import com.jallalio.area.model.Route
import com.jallalio.area.usecase.GetRouteUseCase
import com.jallalio.area.usecase.GpxTrackImporter
import com.jallalio.area.usecase.IsProductPurchasedUseCase
import com.jallalio.area.usecase.PurchaseStatusUseCase
import com.jallalio.area.usecase.SyncAreasUseCase
import com.jallalio.area.usecase.SyncItemsUseCase
import com.jallalio.area.events.ClickRate
import com.jallalio.area.events.ClickSavedRoute
import com.jallalio.area.events.ClickShare
import com.jallalio.area.events.OpenSharedRoute
import com.jallalio.area.events.OpenSharedRoutes
import com.jallalio.area.events.UpgradeFail
import com.jallalio.area.events.UpgradeSuccess
import com.jallalio.area.events.ViewUpgrade
import com.jallalio.area.ui.UpgradeActivity
import com.jallalio.area.ui.about.AboutFragment
import com.jallalio.area.ui.map.BaseAreaFragment
import com.jallalio.area.ui.map.RouteMapFragment
import com.jallalio.area.ui.map.OsmRouteMapFragment
import com.jallalio.area.ui.map.ShareLinkBuilder
import com.jallalio.area.ui.map.UpgradeView
import com.jallalio.area.ui.purchases.PurchasesFragment
import com.jallalio.area.ui.savedroutes.SavedRoutesFragment
import com.jallalio.area.ui.settings.SettingsFragment
import com.jallalio.billing.persistence.PurchaseRepository
import kotlinx.android.synthetic.main.home_activity.*
import kotlinx.android.synthetic.main.nav_header.*
import app.analytics.Analytics
import app.analytics.EventName
import app.billing.manager.BillingManager
import app.rate.AppRater
import app.animation.close
import app.animation.isOpen
import app.animation.open
import app.resources.ResourcesProvider
import org.koin.android.ext.android.get

/**
 * Request codes for startActivityForResult; onActivityResult dispatches on them, so the three
 * values must stay distinct.
 */
private const val RC_SELECTED_UPGRADE = 1000
private const val RC_IMPORT_GPX = 1001
private const val RC_SIGN_IN = 1002

/**
 * Fragment tags. findFragmentByTag on these reuses a screen already in the container and reaches
 * it for reloads, reward unlocks and back handling.
 */
private const val MAP_BASE_FRAGMENT = "MAP_BASE_FRAGMENT"
private const val SAVED_ROUTES_FRAGMENT = "SAVED_ROUTES_FRAGMENT"
private const val PURCHASES_FRAGMENT = "PURCHASES_FRAGMENT"
private const val SETTINGS_FRAGMENT = "SETTINGS_FRAGMENT"
private const val ABOUT_FRAGMENT = "ABOUT_FRAGMENT"

/**
 * UpgradeView carries the callbacks fragments make into the host (upgrade, importGpx, showRoute,
 * showMap, openDrawer); the reward listener receives rewarded ad results from AdManager.
 */
class HomeActivity : AppCompatActivity(), UpgradeView, AdManager.RewardListener, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Kept from onCreate so the asynchronous launch paths (dynamic link, GPX import) can still
     * pass it to showMapFragment after onCreate has returned.
     */
    private var savedState: Bundle? = null

    /**
     * Dependencies are resolved lazily from Koin, so each is looked up only when first used.
     */
    private val analytics: Analytics by lazy { get<Analytics>() }

    /**
     * Supplies the map provider type and feeds the item and area sync use cases.
     */
    private val routeRepository: AppPreferences by lazy { get<AppPreferences>() }

    private val authManager: AuthManager by lazy { AuthManager(this) }

    private val billingStore: PurchaseRepository by lazy { get<PurchaseRepository>() }

    /**
     * routeStore and routeCache are both requested from Koin as RouteRepository: routeStore serves
     * shared-link lookups and item sync, routeCache the area sync after sign-in.
     */
    private val routeStore: RouteRepository by lazy { get<RouteRepository>() }

    private val billingClient: BillingManager by lazy { get<BillingManager>() }

    private val appRater: AppRater by lazy { get<AppRater>() }

    private val session: ResourcesProvider by lazy { get<ResourcesProvider>() }

    private val mapSettings: LocalRepository by lazy { get<LocalRepository>() }

    private val routeCache: RouteRepository by lazy { get<RouteRepository>() }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs on every onCreate, recreations included, so APP_OPEN counts creations, not only
        // cold starts.
        analytics.logEvent(EventName.AppOpen.APP_OPEN, bundleOf("origin" to "HomeActivity"))
        // The theme must be set before super.onCreate and setContentView so the inflated views use
        // it.
        setTheme(R.style.AppTheme_TransparentTheme)
        super.onCreate(savedInstanceState)
        this.savedState = savedInstanceState
        setContentView(R.layout.home_activity)
        // Registered before any fragment transaction so the first screen's resume already sets the
        // toolbar. False limits the callback to direct children of supportFragmentManager.
        supportFragmentManager.registerFragmentLifecycleCallbacks(toolbarVisibility, false)
        // The setup calls need the views inflated by setContentView, so they come after it.
        setupNavigation()
        setupToolbar()
        setupBilling()
        setupAds()
        appRater.onLaunch(this)
        // A file handed in through VIEW or SEND takes priority over a dynamic link, so the dynamic
        // link lookup only runs when no file URI came with the launch intent. A recreated activity
        // keeps its screen: the launch intent was handled when it was first created.
        if (savedInstanceState != null) return
        val uri = getRouteUriFromIntent()
        if (uri != null) {
            // The importer shows the map itself on both success and failure. Example: a SEND
            // intent whose EXTRA_STREAM holds a content Uri lands here, while a launcher start
            // gives null and goes to the dynamic link path.
            importGpxFile(uri)
        } else {
            openDynamicLinkRoute()
        }
    }

    /**
     * Returns a file Uri only for VIEW and SEND. Example: VIEW with a content Uri returns it; VIEW
     * with an https link returns null.
     */
    private fun getRouteUriFromIntent(): Uri? {
        return when (intent?.action) {
            // A web link is a shared area, read by the dynamic link path, not a file.
            Intent.ACTION_VIEW -> intent?.data?.takeUnless { it.scheme == "https" || it.scheme == "http" }
            // A SEND intent without an EXTRA_STREAM Uri falls through to the dynamic link path.
            Intent.ACTION_SEND -> intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
            else -> null
        }
    }

    private fun openDynamicLinkRoute() {
        // With no dynamic link in the intent the success callback gets null data, which shows the
        // plain map. If a link carries both parameters, "id" is checked first and "ids" is
        // ignored.
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent).addOnSuccessListener { data: PendingDynamicLinkData? ->
            val routeId = data?.link?.getQueryParameter("id")
            val routeIds = data?.link?.getQueryParameter("ids")
            if (routeId == null && routeIds == null) {
                showMapFragment(savedState, null)
            } else if (routeId != null) {
                analytics.logEvent(OpenSharedRoute, bundleOf("id" to routeId))
                // A failed lookup still shows the map, without a route, so the container is never
                // left empty after launch.
                GetRouteUseCase(routeStore).execute(routeId) { either ->
                    when (either) {
                        is Either.Left -> showMapFragment(savedState, null)
                        is Either.Right -> showMapFragment(savedState, either.b)
                    }
                }
            } else if (routeIds != null) {
                // Example: "a,b,c" gives three ids, and total 3 is logged.
                val items = routeIds.split(",")
                analytics.logEvent(OpenSharedRoutes, bundleOf("total" to items.size))
                // The sync stores the listed routes so the saved routes screen can list them; if
                // the sync fails, the plain map is shown instead.
                SyncItemsUseCase(routeRepository, routeStore).execute(items) { either ->
                    when (either) {
                        is Either.Left -> showMapFragment(savedState, null)
                        is Either.Right -> showSavedRoutes()
                    }
                }
            } else {
                showMapFragment(savedState, null)
            }
        }.addOnFailureListener {
            // A link that cannot be resolved falls back to the plain map.
            showMapFragment(savedState, null)
        }
    }

    private fun showSavedRoutes() {
        // commitAllowingStateLoss lets this run from an async callback after onSaveInstanceState
        // without throwing, at the cost that the transaction may be lost on restore.
        supportFragmentManager.beginTransaction().replace(R.id.container, SavedRoutesFragment.newInstance(), SAVED_ROUTES_FRAGMENT).commitAllowingStateLoss()
        // Keeps the drawer's highlighted item in step with the visible screen.
        navigationView.setCheckedItem(R.id.navMyRoutes)
    }

    private fun setupNavigation() {
        navigationView?.setNavigationItemSelectedListener(this)
        // Fills the miscellaneous item's title from the app_version format string.
        navigationView?.menu?.findItem(R.id.navMiscellaneous)?.title = getString(R.string.app_version, "1.0.3")
        drawerLayout.addDrawerListener(
                object : DrawerLayout.SimpleDrawerListener() {
                    override fun onDrawerStateChanged(state: Int) {
                        // Refresh the VIP chip while the drawer starts to open
                        if (state == DrawerLayout.STATE_SETTLING && !drawerLayout.isDrawerOpen(GravityCompat.START)) {
                            updateVipChip()
                        }
                    }
                })
        // Header tap: a VIP Plus owner who is signed in is asked to confirm logout, and one who is
        // signed out starts sign-in. Anyone without VIP Plus is taken to the purchases screen. If
        // the purchase lookup fails, the tap does nothing.
        navigationView?.getHeaderView(0)?.findViewById<ConstraintLayout>(R.id.navHeaderLayout)
                ?.setOnClickListener {
                    IsProductPurchasedUseCase(billingStore).execute(Product.VipPlusProduct) { either ->
                        when (either) {
                            is Either.Left -> {
                            }
                            is Either.Right -> if (either.b) {
                                if (authManager.getCurrentUser() != null) {
                                    MaterialDialog(this).show {
                                        title(R.string.logout_dialog_title)
                                        message(R.string.logout_dialog_info)
                                        positiveButton(R.string.logout_dialog_action) {
                                            authManager.signOut()
                                            updateNavHeaderDefault()
                                        }
                                        negativeButton(R.string.word_cancel)
                                    }
                                } else {
                                    // The spinner stays visible until onActivityResult hides it on
                                    // cancel or failure, or updateNavHeaderUser hides it on
                                    // success.
                                    navHeaderProgress.visibility = View.VISIBLE
                                    startActivityForResult(authManager.getSignInIntent(), RC_SIGN_IN)
                                }
                            } else {
                                // Goes through onNavigationItemSelected so the purchases screen is
                                // reused by its tag, as for a drawer tap.
                                navigationView?.menu?.findItem(R.id.navPurchases)?.let { onNavigationItemSelected(it) }
                                closeDrawer()
                            }
                        }
                    }
                }
    }

    /**
     * Fills the header from the Firebase user's photo, name and email.
     */
    private fun updateNavHeaderUser(user: FirebaseUser) {
        // Ends the sign-in spinner shown by the header tap.
        navHeaderProgress.visibility = View.GONE
        Glide.with(this@HomeActivity)
                .load(user.photoUrl)
                .apply(RequestOptions().centerCrop())
                .into(navHeaderImageView)
        navHeaderTitle?.text = user.displayName
        navHeaderSubtitle?.text = user.email
    }

    /**
     * Restores the logo and login prompt; used after sign-out and when a VIP Plus owner has no
     * signed-in user.
     */
    private fun updateNavHeaderDefault() {
        navHeaderImageView?.setImageResource(R.drawable.ic_area_logo)
        navHeaderTitle?.setText(R.string.app_name)
        navHeaderSubtitle?.setText(R.string.login_info)
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun setupBilling() {
        // A successful purchase reloads the purchases screen only if it is currently attached
        // under its tag; a failed one logs and shows the generic snackbar.
        billingClient.startConnection(object : BillingManager.BillingCallback {
            override fun onPurchaseSucceeded() {
                analytics.logEvent(UpgradeSuccess)
                (supportFragmentManager.findFragmentByTag(PURCHASES_FRAGMENT) as? PurchasesFragment)?.reloadPurchases()
            }

            override fun onPurchaseFailed() {
                analytics.logEvent(UpgradeFail)
                showGenericError()
            }
        })
    }

    // Shows an ad to users without the VIP product
    private fun refreshPurchases() {
        // A failed lookup shows no ad. This runs from showRoute, so each opening of a saved route
        // may show an interstitial.
        IsProductPurchasedUseCase(billingStore).execute(Product.VipProduct) { either ->
            when (either) {
                is Either.Left -> {
                }
                is Either.Right -> if (!either.b) {
                    AdManager.showInterstitial()
                }
            }
        }
    }

    private fun setupAds() {
        AdManager.initialize(this)
    }

    private fun updateVipChip() {
        // Left hides the chip. Right shows it labelled VIP, or VIP Plus for the plus product,
        // which also refreshes the header and makes the purchases item visible. No branch here
        // hides that item again.
        PurchaseStatusUseCase(billingStore).execute(Unit) { either ->
            when (either) {
                is Either.Left -> {
                    inAppChip.visibility = View.GONE
                }
                is Either.Right -> {
                    inAppChip.visibility = View.VISIBLE
                    if (either.b == Product.VipPlusProduct) {
                        authManager.getCurrentUser()?.let(::updateNavHeaderUser) ?: updateNavHeaderDefault()
                        inAppChip.setText(R.string.word_vip_plus)
                        navigationView?.menu?.findItem(R.id.navPurchases)?.isVisible = true
                    } else {
                        inAppChip.setText(R.string.word_vip)
                    }
                }
            }
        }
    }

    // The host's GPX picker (My routes' import)
    override fun importGpx() {
        openGpxPicker()
    }

    private fun openGpxPicker() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        try {
            startActivityForResult(Intent.createChooser(intent, getString(R.string.import_gpx_chooser_title)), RC_IMPORT_GPX)
        } catch (ex: ActivityNotFoundException) {
            // Reached when no activity on the device can handle the content chooser.
            Snackbar.make(findViewById(android.R.id.content),
                    R.string.message_file_manager_missing_error,
                    Snackbar.LENGTH_LONG).show()
        }
    }

    private fun importGpxFile(uri: Uri) {
        val contentResolver = this@HomeActivity.contentResolver
        val analytics = this@HomeActivity.analytics
        // The importer reads the Uri through the content resolver. On failure the map is shown
        // without a route, followed by the error snackbar. On success the imported route is shown,
        // and because a route is passed the map replaces the container even after a restore.
        GpxTrackImporter(contentResolver, analytics).execute(uri) { result ->
            when (result) {
                is Either.Left -> {
                    showMapFragment(savedState, null)
                    Snackbar.make(findViewById(android.R.id.content), R.string.message_import_gpx_error, Snackbar.LENGTH_LONG).show()
                }
                is Either.Right -> {
                    showMapFragment(savedState, result.b)
                }
            }
        }
    }

    // The upgrade screen; the second flag offers the rewarded ad as well
    override fun upgrade(minProduct: app.billing.model.Product?, showReward: Boolean) {
        // UpgradeActivity reads both extras and returns its choice through RC_SELECTED_UPGRADE as
        // CHIP_ID_EXTRA.
        analytics.logEvent(ViewUpgrade)
        Intent(this, UpgradeActivity::class.java).run {
            putExtra("MIN_PRODUCT_EXTRA", minProduct)
            putExtra("AD_REWARD_EXTRA", showReward)
            startActivityForResult(this, RC_SELECTED_UPGRADE)
        }
        // Applied right after the start so the upgrade screen slides up over a still home screen.
        overridePendingTransition(R.anim.slide_up, R.anim.hold)
    }

    // The rewarded ad was watched: the locked settings open
    override fun onRewardEarned() {
        (supportFragmentManager.findFragmentByTag(SETTINGS_FRAGMENT) as SettingsFragment?)?.enableLockedPreferences()
    }

    // The map's menu button
    override fun openDrawer() {
        drawerLayout.open()
    }

    // A saved area opened from My routes
    override fun showRoute(route: Route) {
        // The interstitial check runs before the route is shown.
        refreshPurchases()
        analytics.logEvent(ClickSavedRoute)
        // A non-null route always replaces the container, even with a saved Bundle.
        showMapFragment(savedState, route)
    }

    // My routes' empty state goes to the map
    override fun showMap() {
        // A null Bundle forces a fresh map fragment.
        showMapFragment(null, null)
    }

    override fun onBackPressed() {
        when {
            // Order matters: an open drawer consumes back first; then the map fragment, or its
            // absence, decides; only then does the activity finish.
            drawerLayout.isOpen() -> closeDrawer()
            // Example: on Settings, back shows the map; on the map, back goes to the fragment, and
            // a false result falls through to finishing the activity.
            closeMapFragment() -> return
            else -> super.onBackPressed()
        }
    }

    private fun closeMapFragment(): Boolean {
        // Only createMapFragment results are committed under this tag, so the nullable cast
        // matches what can be there.
        val mapFragment = supportFragmentManager.findFragmentByTag(MAP_BASE_FRAGMENT) as BaseAreaFragment?
        return if (mapFragment != null) {
            mapFragment.onBackPressed()
        } else {
            // From any non-map screen, back returns to a new map and is consumed.
            showMapFragment(null, null)
            true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any cancelled result hides the header spinner, whichever request it was, and stops here.
        if (resultCode != Activity.RESULT_OK) {
            navHeaderProgress?.visibility = View.GONE
            return
        }
        // A missing data Intent is treated as an error for all three request codes.
        if (data == null) {
            showGenericError()
            return
        }
        when (requestCode) {
            RC_SIGN_IN -> {
                // After login the header shows the user and the areas sync; only a successful sync
                // reloads the saved routes screen, and only if that screen is attached. A failed
                // login hides the spinner and shows the generic error.
                authManager.handleSignInResult(
                        intent = data,
                        onLogged = {
                            updateNavHeaderUser(it)
                            SyncAreasUseCase(routeRepository, routeCache).execute(Unit) { either ->
                                when (either) {
                                    is Either.Left -> {
                                    }
                                    is Either.Right ->
                                        (supportFragmentManager.findFragmentByTag(SAVED_ROUTES_FRAGMENT) as? SavedRoutesFragment)
                                                ?.reloadRoutes()
                                }
                            }
                        },
                        onFailure = {
                            navHeaderProgress?.visibility = View.GONE
                            showGenericError()
                        })
            }
            RC_SELECTED_UPGRADE -> {
                // A missing extra yields 0, which no resource id equals, so that case falls to
                // buying VipProduct.
                when (data.getIntExtra("CHIP_ID_EXTRA", 0)) {
                    R.id.chipVIP -> billingClient.launchPurchaseFlow(this, Product.VipProduct)
                    R.id.chipVIPPlus -> billingClient.launchPurchaseFlow(this, Product.VipPlusProduct)
                    // This activity is the reward listener, so a watched ad ends in
                    // onRewardEarned.
                    R.id.rewardedAdAction -> AdManager.showRewardedAd(this, this)
                    else -> billingClient.launchPurchaseFlow(this, Product.VipProduct)
                }
            }
            RC_IMPORT_GPX -> {
                // The Uri of the file chosen in the GPX picker.
                val gpxUri = data.data
                if (gpxUri != null) {
                    importGpxFile(gpxUri)
                } else {
                    showGenericError()
                }
            }
        }
    }

    private fun showGenericError() {
        Snackbar.make(findViewById(android.R.id.content), R.string.message_generic_error, Snackbar.LENGTH_LONG).show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                openDrawer()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Each screen item reuses the fragment already under its tag or builds a new one. Rate, share
     * and unknown items run their action, if any, and give null with an empty tag, so no
     * transaction is made. Returning true marks the tapped item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val fragmentManager = supportFragmentManager
        val tag: String
        var fragment = when (item.itemId) {
            R.id.navMap -> {
                tag = MAP_BASE_FRAGMENT
                fragmentManager.findFragmentByTag(MAP_BASE_FRAGMENT)
                        ?: createMapFragment(null)
            }
            R.id.navMyRoutes -> {
                tag = SAVED_ROUTES_FRAGMENT
                fragmentManager.findFragmentByTag(SAVED_ROUTES_FRAGMENT)
                        ?: SavedRoutesFragment.newInstance()
            }
            R.id.navPurchases -> {
                tag = PURCHASES_FRAGMENT
                fragmentManager.findFragmentByTag(PURCHASES_FRAGMENT)
                        ?: PurchasesFragment.newInstance()
            }
            R.id.navSettings -> {
                tag = SETTINGS_FRAGMENT
                fragmentManager.findFragmentByTag(SETTINGS_FRAGMENT)
                        ?: SettingsFragment.newInstance(AdManager.rewardGranted)
            }
            R.id.navAbout -> {
                tag = ABOUT_FRAGMENT
                fragmentManager.findFragmentByTag(ABOUT_FRAGMENT)
                        ?: AboutFragment.newInstance()
            }
            R.id.navRate -> {
                tag = ""
                rateApp()
                null
            }
            R.id.navShare -> {
                tag = ""
                shareApp()
                null
            }
            else -> {
                tag = ""
                null
            }
        }
        fragment?.let {
            // Replacing with a fragment found by its tag reuses that instance rather than building
            // a new one.
            fragmentManager.beginTransaction().replace(R.id.container, it, tag).commitAllowingStateLoss()
        }
        // The drawer closes for every item, unknown ones included.
        drawerLayout.close()
        return true
    }

    private fun shareApp() {
        analytics.logEvent(ClickShare)
        val builder = ShareLinkBuilder(session, mapSettings)
        // The long default link is shortened by Firebase before sharing. Passing this as the
        // listener's activity scopes the listener to this activity.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLongLink(builder.buildDefaultLink())
                .buildShortDynamicLink()
                .addOnCompleteListener(this) { task ->
                    if (task.isSuccessful) {
                        // Without a short link the shared text ends with a space and an empty
                        // string.
                        val shareLink: Any = task.result?.shortLink ?: ""
                        val intent = Intent(Intent.ACTION_SEND)
                        intent.type = "text/plain"
                        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject))
                        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + " " + shareLink)
                        startActivity(Intent.createChooser(intent, getString(R.string.nav_menu_share)))
                    } else {
                        showGenericError()
                    }
                }
    }

    private fun rateApp() {
        analytics.logEvent(ClickRate)
        val uri = Uri.parse("market://details?id=com.jallalio.area")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // NO_HISTORY keeps the store page out of the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it in its own task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            // Opens the store's web page in a browser when no app handles the market scheme.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.jallalio.area")))
        }
    }

    /**
     * Also called from the header's purchases path.
     */
    fun closeDrawer() {
        drawerLayout.close()
    }

    private fun createMapFragment(route: Route?): BaseAreaFragment =
            when (routeRepository.getMapProviderType()) {
                MapProvider.GoogleMapsProvider -> RouteMapFragment.newInstance(route)
                MapProvider.OsmProvider -> OsmRouteMapFragment.newInstance(route)
                else -> RouteMapFragment.newInstance(route)
            }

    private fun showMapFragment(savedInstanceState: Bundle?, route: Route?) {
        // A restored activity keeps its fragment unless a route has to be shown
        savedInstanceState?.let { if (route == null) return }
        // Always builds a new fragment under the map tag, so back handling and the toolbar
        // callback can find it.
        supportFragmentManager.beginTransaction().replace(R.id.container, createMapFragment(route), MAP_BASE_FRAGMENT).commitAllowingStateLoss()
        navigationView.setCheckedItem(R.id.navMap)
    }

    // The map draws under the status bar with its own menu button; the other screens show the toolbar.
    private val toolbarVisibility = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
            // Only the fragment in R.id.container counts. Example: SavedRoutesFragment resumed
            // shows the toolbar; RouteMapFragment resumed hides it.
            if (f.id == R.id.container) toolbar.visibility = if (f is BaseAreaFragment) View.GONE else View.VISIBLE
        }
    }
}
