package com.jallalio.area.repository.local.mapping

import com.jallalio.area.data.persistence.entity.RouteEntity
import com.jallalio.area.model.Route
import com.jallalio.area.model.RouteMarker
import com.jallalio.area.model.Segment

/**
 * Funciones que se encargan de mappear un objeto de
 * [Route] en su correspondiente [RouteEntity]
 * así como la función que indica cómo mapear a un objeto
 * de [Route] un [RouteEntity] dado.
 */
internal fun Route.toRouteEntity() : RouteEntity {
    // Segments and markers are not part of the route row and must be stored separately.
    return RouteEntity(
            id = id,
            name = name,
            created = created,
            distance = distance
    )
}

/**
 * Segments and markers are loaded by the caller and passed in, since the route row holds neither.
 */
internal fun RouteEntity.toRoute(segments: List<Segment>, markers: List<RouteMarker>) : Route {
    return Route(
            id = id,
            name = name,
            segments = segments,
            created = created,
            distance = distance,
            markers = markers
    )
}
