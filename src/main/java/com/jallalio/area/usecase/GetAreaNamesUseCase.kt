/*
 * Reads every stored route from AppPreferences and serializes each one through the repository,
 * keeping the stored order. The strings come back in Right, and an empty store gives Right of an
 * empty list.
 */
package com.jallalio.area.usecase

import app.core.usecase.UseCase
import arrow.core.Either
import arrow.core.Right
import com.jallalio.area.data.network.AppPreferences
import com.jallalio.area.data.network.RouteRepository
import com.jallalio.area.model.LengthUnit

class GetAreaNamesUseCase(
    private val localDataSource: AppPreferences,
    private val repository: RouteRepository
) : UseCase<Either<LengthUnit, List<String>>, Unit>() {

    override suspend fun run(unit: Unit): Either<LengthUnit, List<String>> {
        val routes = localDataSource.getRoutes().map {
            repository.serializeRoute(it)
        }
        return Right(routes)
    }
}
