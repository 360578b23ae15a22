/*
 * Route repository that hands every call straight to NetworkDataSource. getRoutes and getRoute
 * return Either, with a LengthUnit on the left. deleteRoute and updateRoute return the same route
 * they were given, so callers can chain on it.
 */
package com.jallalio.area.data.network

import arrow.core.Either
import com.jallalio.area.model.LengthUnit
import com.jallalio.area.model.Route

class RouteRepository(
    private val networkDataSource: NetworkDataSource
) {
    fun getRoutes(): Either<LengthUnit, List<Route>> = networkDataSource.getRoutes()

    fun getRoute(id: String): Either<LengthUnit, Route> = networkDataSource.getSharedRoute(id)

    fun deleteRoute(route: Route): Route = networkDataSource.run {
        deleteRoute(route)
        route
    }

    fun updateRoute(route: Route): Route {
        networkDataSource.saveRoute(route)
        return route
    }

    fun serializeRoute(route: Route): String = networkDataSource.saveSharedRoute(route)
}
