/*
 * Shows the user's saved routes in a list and serves as the view that a lazily built MainPresenter
 * drives, so the presenter's callbacks below toggle the shimmer placeholder, the list, the empty
 * layout and the content area. onActivityCreated wires the list and its adapter before asking the
 * presenter to load. Row actions and swipes are logged to analytics and then passed to the
 * presenter. Showing the map or a route, upgrading and GPX import go to the host activity when it
 * implements UpgradeView. Sharing goes through short dynamic links or a FileProvider uri, and the
 * sign-in result returns through onActivityResult.
 */
package com.jallalio.area.ui.savedroutes

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.Analytics
import app.config.AppRemoteConfig
import app.animation.makeGone as gone
import app.animation.makeVisible as visible
import commons.android.ui.fragment.BaseFragment
import app.resources.ResourcesProvider
import arrow.core.Either
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.AdView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.jallalio.area.R
import com.jallalio.area.ViewIds
import com.jallalio.area.AdManager
import com.jallalio.area.data.network.AppPreferences
import com.jallalio.area.data.network.LocalRepository
import com.jallalio.area.data.network.RouteRepository
import com.jallalio.area.auth.AuthManager
import com.jallalio.area.model.Route
import com.jallalio.area.model.Product.VipPlusProduct
import com.jallalio.area.model.Product.VipProduct
import com.jallalio.area.usecase.IsProductPurchasedUseCase
import com.jallalio.area.events.ClickRouteDelete
import com.jallalio.area.events.ClickRouteDuplicate
import com.jallalio.area.events.ClickRouteGpx
import com.jallalio.area.events.ClickRouteShare
import com.jallalio.area.events.DeleteRoute
import com.jallalio.area.events.UpgradeFromSavedRoutes
import com.jallalio.area.ui.map.UpgradeView
import com.jallalio.area.ui.main.presenter.MainPresenter
import com.jallalio.area.ui.savedroutes.SavedRouteViewHolder.RouteAction
import com.jallalio.billing.persistence.PurchaseRepository
import org.koin.android.ext.android.inject
import java.io.File

class SavedRoutesFragment : BaseFragment(), SavedRoutesView {

    private val appPreferences by inject<AppPreferences>()
    private val billingRepo by inject<PurchaseRepository>()
    private val routeRepository by inject<RouteRepository>()
    private val preferences by inject<ResourcesProvider>()
    private val routeStore by inject<LocalRepository>()
    private val analytics by inject<Analytics>()
    /**
     * Lazy because requireContext throws before the fragment is attached; the same instance is
     * handed to the presenter and used for sign-in.
     */
    private val authManager by lazy { AuthManager(requireContext()) }
    private val config by inject<AppRemoteConfig>()

    /**
     * Null until onCreateOptionsMenu runs, so showRoutes and showError skip the share item if the
     * presenter reports before the menu exists.
     */
    private var optionsMenu: Menu? = null
    /**
     * Created on first use, with this fragment as its view, so its callbacks can reach the view
     * methods below.
     */
    private val presenter: MainPresenter by lazy {
        MainPresenter(
            this,
            routeRepository,
            appPreferences,
            billingRepo,
            preferences,
            routeStore,
            authManager,
            analytics,
            config
        )

    }
    /**
     * Assigned in onActivityCreated before presenter.onLoad; a showRoutes call before that would
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var adapter: SavedRoutesAdapter

    companion object {
        // Request code of the sign-in screen
        private const val RC_SIGN_IN = 1010

        fun newInstance() = SavedRoutesFragment()
    }

    /**
     * Returns the host activity when it implements UpgradeView; otherwise it records a non-fatal
     * exception and returns null, so callers' safe calls make the action a no-op.
     */
    private fun getListener(): UpgradeView? {
        if (activity is UpgradeView)
            return activity as UpgradeView
        FirebaseCrashlytics.getInstance().recordException(RuntimeException("SavedRoutesFragment listener is null"))
        return null
    }

    fun reloadRoutes() = presenter.onLoad()

    /**
     * Despite its name, this shows the successful-sync snackbar on the activity's content root,
     * and does nothing when the fragment is detached.
     */
    override fun showLoading() {
        activity?.let {
            Snackbar.make(it.findViewById(android.R.id.content), R.string.message_successfully_sync, Snackbar.LENGTH_LONG).show()
        }
    }

    /**
     * Stops and hides the shimmer and reveals the content; requireView throws if the view is
     * already destroyed.
     */
    override fun showEmptyState() {
        view?.findViewById<ShimmerFrameLayout>(ViewIds.shimmerLayout)?.stopShimmer()
        view?.findViewById<ShimmerFrameLayout>(ViewIds.shimmerLayout)?.gone()
        requireView().findViewById<RelativeLayout>(ViewIds.content).visible()
    }

    override fun shareRoutesLink(create: Uri) {
        activity?.let {
            val builder = FirebaseDynamicLinks.getInstance().createDynamicLink()
            builder.setLongLink(create)
            // Passing the activity scopes the listener to its lifecycle, and the completion check
            // below is needed because getString and startActivity fail once the fragment is
            // detached; a failed task shows nothing.
            builder.buildShortDynamicLink().addOnCompleteListener(it) { task ->
                if (activity == null) return@addOnCompleteListener
                if (task.isSuccessful) {
                    // Typed Any so the short link or an empty string can fill the format argument
                    // of the share text.
                    val link: Any = task.result?.shortLink ?: ""
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "text/plain"
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_routes_subject))
                    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_routes_text, link))
                    startActivity(Intent.createChooser(intent, getString(R.string.word_share)))
                }
            }
        }
    }


    /**
     * Only scrolls the list back to the first row.
     */
    override fun hideLoading() {
        view?.findViewById<RecyclerView>(ViewIds.recyclerView)?.scrollToPosition(0)
    }

    /**
     * Makes the banner visible before loading the ad into it; requireView throws if no view
     * exists.
     */
    override fun showBanner() {
        view?.findViewById<AdView>(ViewIds.adView)?.visible()
        AdManager.loadBanner(requireView().findViewById(ViewIds.adView))
    }

    /**
     * The reverse of showEmptyState: hides the content and starts the shimmer placeholder.
     */
    override fun onRefresh() {
        // hide
        requireView().findViewById<RelativeLayout>(ViewIds.content).gone()
        // show shimmer
        view?.findViewById<ShimmerFrameLayout>(ViewIds.shimmerLayout)?.startShimmer()
        view?.findViewById<ShimmerFrameLayout>(ViewIds.shimmerLayout)?.visible()
    }

    /**
     * Shows the progress overlay; navigateBack hides the same overlay.
     */
    override fun showRetry() {
        view?.findViewById<FrameLayout>(ViewIds.progress)?.visibility = View.VISIBLE
    }

    override fun shareFile(file: File) {
        activity?.let {
            val share = Intent(Intent.ACTION_SEND)
            // getUriForFile needs this authority to match a FileProvider declared in the manifest
            // and the file to sit in its configured paths, or it throws IllegalArgumentException.
            val uri = FileProvider.getUriForFile(it, "com.jallalio.area.provider", file)
            share.type = "application/gpx+xml"
            share.putExtra(Intent.EXTRA_STREAM, uri)
            share.putExtra(Intent.EXTRA_SUBJECT, file.name)
            share.putExtra(Intent.EXTRA_TEXT, it.getString(R.string.gpx_info))
            it.startActivity(Intent.createChooser(share, it.getString(R.string.gpx_export)))
        }
    }

    /**
     * Shows a generic error snackbar; onActivityResult uses it for missing data and sign-in
     * failure.
     */
    override fun showSharePrompt() {
        activity?.let {
            Snackbar.make(it.findViewById(android.R.id.content), R.string.message_generic_error, Snackbar.LENGTH_LONG).show()
        }
    }

    override fun showInterstitial() {
        AdManager.showInterstitial()
    }


    /**
     * Clears the shimmer and empty layout before filling the adapter, then enables the share-all
     * menu item, which showError hides again.
     */
    override fun showRoutes(savedRoutes: List<Route>) {
        view?.findViewById<ShimmerFrameLayout>(ViewIds.shimmerLayout)?.stopShimmer()
        view?.findViewById<ShimmerFrameLayout>(ViewIds.shimmerLayout)?.gone()
        requireView().findViewById<LinearLayout>(ViewIds.emptyLayout).gone()
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).visible()
        adapter.updateItems(savedRoutes)
        optionsMenu?.findItem(R.id.action_share)?.isVisible = true
    }

    /**
     * Same flow as shareRoutesLink, but with the single-route subject and text.
     */
    override fun shareRouteLink(create: Uri) {
        activity?.let {
            val builder = FirebaseDynamicLinks.getInstance().createDynamicLink()
            builder.setLongLink(create)
            builder.buildShortDynamicLink().addOnCompleteListener(it) { task ->
                if (activity == null) return@addOnCompleteListener
                if (task.isSuccessful) {
                    val link: Any = task.result?.shortLink ?: ""
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "text/plain"
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_route_subject))
                    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_route_text, link))
                    startActivity(Intent.createChooser(intent, getString(R.string.word_share)))
                }
            }
        }
    }



    /**
     * Import is carried out by the host activity, not by this fragment.
     */
    override fun importGpx() {
        getListener()?.importGpx()
    }

    /**
     * Uses safe calls throughout, so it is a no-op on a fragment whose view is gone.
     */
    override fun showError() {
        view?.findViewById<ShimmerFrameLayout>(ViewIds.shimmerLayout)?.stopShimmer()
        view?.findViewById<ShimmerFrameLayout>(ViewIds.shimmerLayout)?.gone()
        view?.findViewById<RecyclerView>(ViewIds.recyclerView)?.gone()
        view?.findViewById<LinearLayout>(ViewIds.emptyLayout)?.visible()
        optionsMenu?.findItem(R.id.action_share)?.isVisible = false
    }

    override fun navigateBack() {
        view?.findViewById<FrameLayout>(ViewIds.progress)?.visibility = View.GONE
    }

    /**
     * The event is logged even when no listener exists to show the upgrade.
     */
    override fun showUpgrade() {
        analytics.logEvent(UpgradeFromSavedRoutes)
        getListener()?.upgrade(VipProduct)
    }

    override fun hideBanner() {
        view?.findViewById<AdView>(ViewIds.adView)?.gone()
    }

    /**
     * Order matters: the layout manager and adapter are attached before presenter.onLoad so that
     * results can be rendered.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.setTitle(getString(R.string.nav_menu_my_routes))

        requireView().findViewById<Button>(ViewIds.emptyButton).setOnClickListener {
            getListener()?.showMap()
        }

        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = LinearLayoutManager(context)

        requireView().findViewById<ShimmerFrameLayout>(ViewIds.shimmerLayout).startShimmer()

        // Maps each RouteAction from a row to the host activity for LOAD and to the presenter
        // otherwise, logging an analytics event first for each presenter action.
        adapter = SavedRoutesAdapter(preferences, routeStore, appPreferences) { route, action ->
            when (action) {
                RouteAction.LOAD -> getListener()?.showRoute(route)
                RouteAction.EXPORT_GPX -> {
                    analytics.logEvent(ClickRouteGpx)
                    presenter.onExportRequested(route)
                }
                RouteAction.DELETE -> {
                    analytics.logEvent(ClickRouteDelete)
                    presenter.deleteRoute(route)
                }
                RouteAction.DUPLICATE -> {
                    analytics.logEvent(ClickRouteDuplicate)
                    presenter.duplicateRoute(route)
                }

                RouteAction.SHARE -> {
                    analytics.logEvent(ClickRouteShare)
                    presenter.onShareClick(route)
                }
            }
        }

        view?.findViewById<RecyclerView>(ViewIds.recyclerView)?.adapter = adapter

        // Runs only after the adapter is assigned, as showRoutes requires.
        presenter.onLoad()

        ItemTouchHelper(object : SwipeToDeleteCallback(requireContext()) {
            // Deletes the item at the swiped row's adapter position through the presenter; the
            // adapter is not updated here.
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                analytics.logEvent(DeleteRoute)
                presenter.deleteRoute(adapter.getItem(viewHolder.adapterPosition))
            }
        }).attachToRecyclerView(requireView().findViewById(ViewIds.recyclerView))
    }

    /**
     * Any non-OK result shows the content via showEmptyState, whatever the request code. Null data
     * shows the error snackbar. Only RC_SIGN_IN is handled: success syncs routes and failure shows
     * the error.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            showEmptyState()
            return
        }
        if (data == null) {
            showSharePrompt()
            return
        }
        when (requestCode) {
            RC_SIGN_IN -> authManager.handleSignInResult(data, { presenter.syncRoutes() }, { showSharePrompt() })
        }
    }

    /**
     * Keeps the menu so presenter callbacks can toggle the share item later.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.saved_routes, menu)
        optionsMenu = menu
    }

    /**
     * setHasOptionsMenu is set before inflation so that onCreateOptionsMenu and
     * onPrepareOptionsMenu are called for this fragment.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setHasOptionsMenu(true)
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.saved_routes_fragment, container, false)
    }

    /**
     * Each handled item returns true to consume the event; others fall through to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.action_sync -> {
            presenter.syncRoutes()
            true
        }

        R.id.action_import -> {
            presenter.importGpx()
            true
        }

        R.id.action_share -> {
            presenter.shareAllRoutes()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // The sync item becomes visible only when the VipPlus product is reported purchased; a
        // Left result leaves the visibility as inflated.
        IsProductPurchasedUseCase(billingRepo).execute(VipPlusProduct) { either ->
            when (either) {
                is Either.Right -> menu.findItem(R.id.action_sync).isVisible = either.b
                is Either.Left -> Unit
            }
        }
    }

    /**
     * The result comes back through onActivityResult under RC_SIGN_IN.
     */
    override fun signIn() {
        startActivityForResult(authManager.getSignInIntent(), RC_SIGN_IN)
    }
}
