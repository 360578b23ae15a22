package com.jallalio.area.usecase

import app.core.usecase.UseCase
import arrow.core.Either
import com.jallalio.area.data.network.RouteRepository
import com.jallalio.area.model.LengthUnit
import com.jallalio.area.model.Route

/**
 * The shared route stored under the given id; Left when there is none.
 */
class GetRouteUseCase(
    private val repository: RouteRepository
) : UseCase<Either<LengthUnit, Route>, String>() {

    /**
     * Each call goes to the repository; its Left passes through unchanged, with nothing cached or
     * mapped here.
     */
    override suspend fun run(id: String): Either<LengthUnit, Route> = repository.getRoute(id)
}
