package com.jallalio.area.repository.local.mapping

import com.jallalio.area.data.persistence.entity.MarkerEntity
import com.jallalio.area.model.GeoPoint
import com.jallalio.area.model.RouteMarker

/**
 * Funciones que se encargan de mappear un objeto de
 * [RouteMarker] en su correspondiente [MarkerEntity]
 * así como la función que indica cómo mapear a un objeto
 * de [RouteMarker] un [MarkerEntity] dado.
 */
internal fun RouteMarker.toMarkerEntity(routeId: Long) : MarkerEntity {
    // The point is flattened into latitude and longitude columns, and description is stored as
    // info.
    return MarkerEntity(
            latitude = geoPoint.latitude,
            longitude = geoPoint.longitude,
            name = name,
            info = desc,
            routeId = routeId
    )
}

/**
 * The route id is dropped; info returns as description and the coordinates are rebuilt into a
 * GeoPoint.
 */
internal fun MarkerEntity.toMarker() : RouteMarker {
    return RouteMarker (
            geoPoint = GeoPoint (
                    latitude = latitude,
                    longitude = longitude
            ),
            name = name,
            desc = info
    )
}
