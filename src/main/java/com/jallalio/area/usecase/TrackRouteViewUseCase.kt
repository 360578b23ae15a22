package com.jallalio.area.usecase

import android.os.Bundle
import app.analytics.Analytics
import app.core.usecase.UseCase
import arrow.core.Either
import arrow.core.Right
import com.jallalio.area.data.network.AppPreferences
import com.jallalio.area.events.ViewRoute
import com.jallalio.area.model.LengthUnit
import com.jallalio.area.model.Route

/**
 * Right(true) when the route is already stored on the device; with a tracker, the view of the
 * route is logged under its name.
 */
class TrackRouteViewUseCase(
    private val preferences: AppPreferences,
    private val tracker: Analytics? = null,
    private val routeName: String? = null
) : UseCase<Either<LengthUnit, Boolean>, Route>() {

    override suspend fun run(route: Route): Either<LengthUnit, Boolean> {
        // The routeName given to the constructor is logged in place of the route's own name.
        // Without a tracker nothing is logged, but the stored check still runs.
        tracker?.logEvent(ViewRoute, Bundle().apply { putString("name", routeName ?: route.name) })
        return Right(preferences.hasRoute(route))
    }
}
