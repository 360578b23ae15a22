package com.jallalio.area.ui.savedroutes

import android.net.Uri
import com.jallalio.area.model.Route
import java.io.File

/**
 * Screen contract for the saved routes list: loading, empty, error and result states, plus
 * sharing, export and navigation requests.
 */
interface SavedRoutesView {

    fun showLoading()

    fun hideLoading()

    fun showEmptyState()

    fun showRoutes(items: List<Route>)

    fun showError()

    fun showRetry()

    fun showDeleteConfirmation()

    fun showDuplicateResult()

    fun navigateBack()

    fun showSharePrompt()

    fun shareFile(file: File)

    fun exportGpxToUri(uri: Uri)

    fun importGpxFromUri(uri: Uri)

    fun refreshList()

    fun onRouteSelected()

    fun onRefresh()

    fun clearSelection()

    fun dismissDialog()
}
