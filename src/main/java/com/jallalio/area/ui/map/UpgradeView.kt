package com.jallalio.area.ui.map

import app.billing.model.Product
import com.jallalio.area.model.Route

interface UpgradeView {
    fun importGpx()
    fun openDrawer()
    fun showMap()
    /**
     * The osm flag defaults to false, matching the default in openUpgrade.
     */
    fun upgrade(product: Product? = null, osm: Boolean = false)
    fun showRoute(route: Route)
}
