/*
 * Downloads the routes for the given ids and merges them into the local route store. A remote
 * route is saved when it is missing locally or newer than the local copy. Ids whose fetch fails
 * are dropped, and saveRouteAsync results are not awaited or checked.
 */
package com.jallalio.area.usecase

import app.core.usecase.UseCase
import arrow.core.Either
import arrow.core.extensions.either.applicative.applicative
import arrow.core.fix
import arrow.core.identity
import arrow.core.k
import com.jallalio.area.model.LengthUnit
import com.jallalio.area.model.Route
import com.jallalio.area.data.network.AppPreferences
import com.jallalio.area.data.network.RouteRepository

class SyncItemsUseCase constructor(
    private val localDataSource: AppPreferences,
    private val repository: RouteRepository
) : UseCase<Either<LengthUnit, Unit>, List<String>>() {

    // For each route of the first list that has a match in the second, keeps the one created later.
    private fun selectNewest(
        serverRoutes: List<Route>,
        localRoutes: List<Route>
    ): List<Route> = serverRoutes.flatMap { serverRoute ->
        localRoutes.firstOrNull { it.id == serverRoute.id }?.let {
            if (it.created < serverRoute.created) listOf(serverRoute) else listOf(it)
        } ?: emptyList()
    }

    // Routes of the first list that have no match in the second.
    private fun selectUnmatched(
        serverRoutes: List<Route>,
        selectedRoutes: List<Route>
    ): List<Route> = serverRoutes.flatMap { serverRoute ->
        selectedRoutes.firstOrNull { it.id == serverRoute.id }?.let {
            emptyList<Route>()
        } ?: listOf(serverRoute)
    }

    // Matches from the second list that were created after their counterpart in the first.
    private fun selectStale(localRoutes: List<Route>, serverRoutes: List<Route>): List<Route> =
        localRoutes.flatMap { localRoute ->
            serverRoutes.firstOrNull { it.id == localRoute.id }?.let { serverRoute ->
                if (localRoute.created < serverRoute.created) listOf(serverRoute) else emptyList()
            } ?: emptyList()
        }

    /**
     * Filtering to Right values before the traverse means a failed fetch can never make the whole
     * result a Left. The traverse only turns the list of Rights into one Right list.
     */
    override suspend fun run(params: List<String>): Either<LengthUnit, Unit> =
        params.map { repository.getRoute(it) }.filter { it.isRight() }.k()
            .traverse(Either.applicative(), ::identity).fix().map { remote ->
                val localRoutes = localDataSource.getRoutes()
                // This covers routes known on both sides, keeping the newest version; on equal
                // created values the remote copy wins. Local routes with no remote match are left
                // out and not rewritten.
                val selectedRoutes = selectNewest(localRoutes, remote)

                // Remote routes absent locally are new, so they are saved as they are.
                selectUnmatched(remote, selectedRoutes).map { selected ->
                    localDataSource.saveRouteAsync(selected)
                }

                // For example, local A created 5 and remote A created 8 keeps remote A, and 5 < 8
                // saves it. Local C created 9 and remote C created 3 keeps local C, and 9 < 9
                // fails, so nothing is written.
                selectStale(localRoutes, selectedRoutes).map { selected ->
                    localDataSource.saveRouteAsync(selected)
                }

                Unit
            }
}
