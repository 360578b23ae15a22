/*
 * Wraps the stored routes as Right, in the order getRoutes gives them; there is no Left path, so
 * an empty store yields Right of an empty list.
 */
package com.jallalio.area.usecase

import app.core.usecase.UseCase
import arrow.core.Either
import arrow.core.Right
import com.jallalio.area.data.network.AppPreferences
import com.jallalio.area.model.LengthUnit
import com.jallalio.area.model.Route

/**
 * The routes stored on the device, newest first.
 */
class GetAllRoutesUseCase(
    private val localDataSource: AppPreferences
) : UseCase<Either<LengthUnit, List<Route>>, Unit>() {

    /**
     * Any exception from getRoutes is not caught here.
     */
    override suspend fun run(params: Unit): Either<LengthUnit, List<Route>> =
        Right(localDataSource.getRoutes())
}
