/*
 * Serializes a single route through the repository and returns the resulting String wrapped in
 * Right. This run itself never builds a Left.
 */
package com.jallalio.area.usecase

import app.core.usecase.UseCase
import arrow.core.Either
import arrow.core.Right
import com.jallalio.area.data.network.RouteRepository
import com.jallalio.area.model.LengthUnit
import com.jallalio.area.model.Route

class GetAreaNameUseCase(
    private val repository: RouteRepository
) : UseCase<Either<LengthUnit, String>, Route>() {

    override suspend fun run(route: Route): Either<LengthUnit, String> {
        return Right(repository.serializeRoute(route))
    }
}
