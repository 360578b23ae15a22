package com.jallalio.area.ui.savedroutes

import android.net.Uri
import com.jallalio.area.model.Route
import java.io.File

/**
 * Actions the saved-routes screen must provide: switching between loading, empty, error, retry and
 * list states, sharing a file or route links, going back, sign-in, GPX import, and banner,
 * interstitial and upgrade prompts.
 */
interface SavedRoutesView {

    fun showLoading()

    fun hideLoading()

    fun showEmptyState()

    fun showRoutes(items: List<Route>)

    fun showError()

    fun showRetry()

    fun importGpx()

    fun hideBanner()

    fun navigateBack()

    fun showSharePrompt()

    fun shareFile(file: File)

    fun shareRouteLink(uri: Uri)

    fun shareRoutesLink(uri: Uri)

    fun signIn()

    fun showBanner()

    fun onRefresh()

    fun showInterstitial()

    fun showUpgrade()
}
