/*
 * Idle state with no route: build resets the map controls and starts drawing by returning a
 * RouteDrawingState without a route.
 */
package com.jallalio.area.ui.map.drawing

import com.jallalio.area.R

internal class RouteViewState(bundle: RouteBuilderBundle) : RouteBuilder(bundle) {

    override fun build(): RouteBuilder {
        actions.setIconColors(R.color.colorAccent, R.color.colorIcons)
        actions.hideMapControls()
        actions.showMapOverlay()
        actions.showStartButton()
        return RouteDrawingState(bundle)
    }
}
