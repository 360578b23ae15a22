/*
 * Shows the user's purchases in a list backed by a presenter. When the activity is created, the
 * fragment starts a shimmer placeholder, attaches an adapter whose item clicks go to the
 * presenter, and asks the presenter to load purchases. The presenter answers through showPurchases
 * or showEmpty, and each stops the shimmer and switches between the list and the empty layout. The
 * empty layout's button logs an analytics event and asks the host activity to upgrade.
 */
package com.jallalio.area.ui.purchases

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import app.analytics.Analytics
import app.animation.makeGone
import app.animation.makeVisible
import commons.android.ui.fragment.BaseFragment
import app.resources.ResourcesProvider

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jallalio.area.R
import com.jallalio.area.events.UpgradeFromPurchases
import com.jallalio.area.model.AreaPurchase
import com.jallalio.area.ui.map.UpgradeView
import com.jallalio.area.ui.purchases.presenter.PurchasesPresenter
import com.jallalio.billing.persistence.PurchaseRepository

import kotlinx.android.synthetic.main.purchases_fragment.*

import org.koin.android.ext.android.inject

/**
 * Displays the list of purchases the user has.
 */
class PurchasesFragment : BaseFragment(), PurchasesView {

    private val billingRepository: PurchaseRepository by inject()
    private val resourcesProvider: ResourcesProvider by inject()
    /**
     * Built on first access and given this fragment as its view, so its results come back through
     * the PurchasesView methods below.
     */
    private val presenter: PurchasesPresenter by lazy {
        PurchasesPresenter(this, provideBillingRepository())
    }
    private val analytics: Analytics by inject()
    /**
     * Assigned in onActivityCreated before loadPurchases runs, because showPurchases uses it
     * without a null check.
     */
    private lateinit var adapter: PurchasesAdapter

    private fun activityListener(): UpgradeView? {
        // If the host activity does not implement UpgradeView, a non-fatal exception is recorded
        // and null is returned, so the upgrade click does nothing.
        val listener = activity as? UpgradeView ?: run {
            FirebaseCrashlytics.getInstance()
                .recordException(java.lang.RuntimeException("PurchasesFragment listener is null"))
            return null
        }

        return listener
    }

    override fun openUrl(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun showPurchases(purchases: List<AreaPurchase>) {
        shimmerLayout?.stopShimmer()
        shimmerLayout?.makeGone()
        emptyLayout?.makeGone()
        recyclerView?.makeVisible()
        adapter.setPurchases(purchases)
    }

    override fun showEmpty() {
        shimmerLayout?.stopShimmer()
        shimmerLayout?.makeGone()
        recyclerView?.makeGone()
        emptyLayout?.makeVisible()
    }

    /**
     * Takes the same path as the first load, so the result still arrives through showPurchases or
     * showEmpty.
     */
    fun reloadPurchases() {
        providePresenter().loadPurchases()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.activity?.title = getString(R.string.nav_menu_my_purchases)

        emptyButton?.setOnClickListener {
            provideAnalytics().logEvent(UpgradeFromPurchases)
            activityListener()?.upgrade()
        }

        recyclerView?.layoutManager = LinearLayoutManager(context)
        shimmerLayout?.startShimmer()
        // The click lambda passes the tapped item straight to the presenter.
        adapter = PurchasesAdapter(provideResourcesProvider(), {
            presenter.openSubscriptionManagement(it)
        })
        recyclerView?.adapter = adapter
        providePresenter().loadPurchases()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Passing false leaves attaching the view to the parent container to the fragment manager.
        return inflater.inflate(R.layout.purchases_fragment, container, false)
    }

    private fun providePresenter(): PurchasesPresenter {
        return presenter
    }

    private fun provideBillingRepository(): PurchaseRepository {
        return billingRepository
    }

    private fun provideResourcesProvider(): ResourcesProvider {
        return resourcesProvider
    }

    private fun provideAnalytics(): Analytics {
        return analytics
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance() = PurchasesFragment()
    }
}
