package com.jallalio.area.ui.map

import app.billing.model.Product
import com.jallalio.area.model.GeoPoint

/**
 * Map view
 */
interface MapView {
    /**
     * Show the ad banner
     */
    fun showBanner()

    /**
     * Show map configuration
     */
    fun showMapSettings()

    /**
     * Show selected map tile source
     * @param newValue current map tile source
     */
    fun showTileSource(newValue: String)

    /**
     * Hide the ad banner
     */
    fun hideBanner()

    /**
     * Show products to upgrade
     * @param product nullable product of interest
     */
    fun showUpgradeDialog(product: Product? = null)

    /**
     * Purchase or subscription message
     */
    fun showPurchaseMessage()

    /**
     * Ask before removing the marker at the point
     * @param point the marker's point
     */
    fun confirmRemoveMarker(point: GeoPoint)

    /**
     * Show generic error
     */
    fun showError()

    /**
     * Show an interstitial ad
     */
    fun showInterstitial()

    /**
     * Show onboarding tutorial
     */
    fun showTutorial()

    /**
     * Show the user's location, or why it can't be shown
     */
    fun showMyLocation()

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
     * Hide map configuration
     */
    fun hideMapSettings()

    /**
     * Set the map type
     *
     * @param type the selected map type value
     */
    fun setMapType(type: Int)

    /** Search places */
    fun showSearch()

    /** The map came into view, went out of it, or came to rest */
    fun onMapShown()
    fun onMapHidden()
    fun onMapIdle()
}
