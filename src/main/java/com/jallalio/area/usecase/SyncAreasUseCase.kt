/*
 * Runs a two-way route sync between AppPreferences and the RouteRepository, at most once per hour
 * based on the stored last sync time. For each id present on both sides, the copy with the later
 * created value wins and is written to whichever side held the older one. Ids found on only one
 * side are copied to the other side. A network failure returns its Left unchanged and leaves the
 * sync time untouched.
 */
package com.jallalio.area.usecase

import app.core.usecase.UseCase
import arrow.core.Either
import arrow.core.Left
import arrow.core.Right
import com.jallalio.area.data.network.AppPreferences
import com.jallalio.area.data.network.RouteRepository
import com.jallalio.area.model.LengthUnit
import com.jallalio.area.model.Route

class SyncAreasUseCase(
    private val localDataSource: AppPreferences,
    private val repository: RouteRepository
) : UseCase<Either<LengthUnit, Unit>, Unit>() {

    private fun isCacheExpired(): Boolean {
        // For example, a last sync 3,600,001 ms ago exceeds the 3,600,000 ms limit, so the sync
        // runs. Exactly one hour ago does not, and the call returns Right without any work.
        return (System.currentTimeMillis() - localDataSource.getLastSyncRouteDate()) > expirationTimeMs
    }

    override suspend fun run(unit: Unit): Either<LengthUnit, Unit> {
        if (!isCacheExpired()) return Right(unit)

        return when (val networkRoutesOrErrors = repository.getRoutes()) {
            is Either.Right -> {
                val networkRoutes = networkRoutesOrErrors.b
                val localRoutes = localDataSource.getRoutes()

                // Holds one winner per id present on both sides. When created values are equal,
                // the network copy is kept.
                val newerLocalRoutes = selectNewerAreas(localRoutes, networkRoutes)

                // Because newerLocalRoutes covers every shared id, only network-only routes pass
                // this filter and get saved locally. The next call does the same for local-only
                // routes, which get pushed remotely.
                selectMissingAreas(networkRoutes, newerLocalRoutes)
                    .forEach { localDataSource.saveRouteAsync(it) }
                selectMissingAreas(localRoutes, newerLocalRoutes).forEach {
                    repository.updateRoute(it)
                }

                selectOlderAreas(localRoutes, newerLocalRoutes).forEach {
                    localDataSource.saveRouteAsync(it)
                }
                selectOlderAreas(networkRoutes, newerLocalRoutes).forEach {
                    repository.updateRoute(it)
                }

                // The sync time is stamped only when either side had routes. With both sides
                // empty, the next call syncs again instead of waiting an hour.
                if (networkRoutes.isNotEmpty() || localRoutes.isNotEmpty())
                    localDataSource.setLastSyncRouteDate()
                Right(unit)
            }
            is Either.Left -> Left(networkRoutesOrErrors.a)
        }
    }

    // Areas of fromList that have no area with the same id in containedInList
    private fun selectMissingAreas(
        fromList: List<Route>,
        containedInList: List<Route>
    ): List<Route> {
        // Matching is by id alone, so a route present in both lists is dropped whatever its
        // content.
        return fromList.flatMap { net ->
            containedInList.find { it.id == net.id }?.let { listOf() } ?: listOf(net)
        }
    }

    // The matching area from comparedTo, where it was created later than the area from areas
    private fun selectOlderAreas(
        areas: List<Route>,
        comparedTo: List<Route>
    ): List<Route> {
        return areas.flatMap { source ->
            comparedTo.find { it.id == source.id }
                ?.let {
                    // For example, a source created at 5 and a winner created at 9 yield the
                    // winner. Equal values yield nothing, so ties are never rewritten.
                    if (source.created < it.created) listOf(it) else listOf()
                } ?: listOf()
        }
    }

    // For every area present in both lists, the one created later
    private fun selectNewerAreas(
        areas: List<Route>,
        comparedTo: List<Route>
    ): List<Route> {
        return areas.flatMap { source ->
            comparedTo.find { it.id == source.id }
                ?.let {
                    if (it.created < source.created) listOf(source) else listOf(it)
                } ?: listOf()
        }
    }

    companion object {
        private const val expirationTimeMs = 60 * 60 * 1000L
    }
}
