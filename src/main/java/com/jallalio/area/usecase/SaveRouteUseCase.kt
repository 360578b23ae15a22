package com.jallalio.area.usecase

import app.core.usecase.UseCase
import arrow.core.Either
import arrow.core.Right
import com.jallalio.area.data.network.AppPreferences
import com.jallalio.area.model.LengthUnit
import com.jallalio.area.model.Route

/**
 * Stores a copy of the route under a new id, so the original stays as it was; Right holds the copy.
 */
class SaveRouteUseCase(
    private val localDataSource: AppPreferences
) : UseCase<Either<LengthUnit, Route>, Route>() {

    override suspend fun run(route: Route): Either<LengthUnit, Route> {
        val now = System.currentTimeMillis()
        // maxOf keeps the copy's id above the original's even when the clock is behind it, so the
        // copy never takes the original's id.
        val copy = route.copy(id = maxOf(now, route.id + 1), created = now)
        localDataSource.saveRouteAsync(copy)
        return Right(copy)
    }
}
