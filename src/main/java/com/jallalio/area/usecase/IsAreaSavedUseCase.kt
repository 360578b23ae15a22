/*
 * Saves the route through AppPreferences.saveRouteAsync and returns that call's Boolean wrapped in
 * Right. This run never builds a Left.
 */
package com.jallalio.area.usecase

import app.core.usecase.UseCase
import arrow.core.Either
import arrow.core.Right
import com.jallalio.area.data.network.AppPreferences
import com.jallalio.area.model.LengthUnit
import com.jallalio.area.model.Route

class IsAreaSavedUseCase(
    private val localDataSource: AppPreferences
) : UseCase<Either<LengthUnit, Boolean>, Route>() {

    override suspend fun run(route: Route): Either<LengthUnit, Boolean> {
        return Right(localDataSource.saveRouteAsync(route))
    }
}
