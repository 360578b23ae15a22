package com.jallalio.area.ui.map

import app.billing.model.Product
import com.jallalio.area.model.GeoPoint

/**
 * Map view
 */
interface MapView {
    /**
     * Hide bottom sheet
     */
    fun hideSheet()

    /**
     * Show map configuration
     */
    fun showRouteForm()

    /**
     * Show selected map tile source
     * @param newValue current map tile source
     */
    fun showTileSource(newValue: String)

    /**
     * Prompt user to login
     */
    fun showLoginPrompt()

    /**
     * Show products to upgrade
     * @param product nullable product of interest
     */
    fun showUpgradeDialog(product: Product? = null)

    /**
     * Show saved routes
     */
    fun showRouteList()

    /**
     * Purchase or subscription message
     */
    fun showPurchaseMessage()

    /**
     * Center the map on specified point
     * @param point the point to center on
     */
    fun centerOn(point: GeoPoint)

    /**
     * Show generic error
     */
    fun showError()

    /**
     * Hide loading view
     */
    fun hideLoading()

    /**
     * Show onboarding tutorial
     */
    fun showTutorial()

    /**
     * Show system app permissions
     */
    fun showPermissionRequest()

    /**
     * Show place details view
     *
     * @param point the point to show
     * @param coordinates the coordinates of the point as text
     * @param name the name of the place, or the coordinates when there is none
     */
    fun showPlaceDetails(
        point: GeoPoint,
        coordinates: String,
        name: String
    )

    /**
     * Refresh map
     */
    fun refreshMap()

    /**
     * Set the map type
     *
     * @param type the selected map type value
     */
    fun setMapType(type: Int)

    /** Search places: what showRouteList opens */
    fun showSearch()

    /** The map came into view, went out of it, or came to rest */
    fun onMapShown()
    fun onMapHidden()
    fun onMapIdle()
}
