package com.jallalio.area.repository.local.mapping

import com.jallalio.area.data.persistence.entity.GeoPointEntity
import com.jallalio.area.model.GeoPoint

/**
 * Funciones que se encargan de mappear un objeto de
 * [GeoPoint] en su correspondiente [GeoPointEntity]
 * así como la función que indica cómo mapear a un objeto
 * de [GeoPoint] un [GeoPointEntity] dado.
 */
internal fun GeoPoint.toGeoPointEntity(segmentId: Long) : GeoPointEntity {
    // The segment id comes from the caller, so the owning segment row must already have its id.
    return GeoPointEntity(
            latitude = latitude,
            longitude = longitude,
            segmentId = segmentId
    )
}

/**
 * The segment link is dropped; only the coordinates reach the domain model.
 */
internal fun GeoPointEntity.toGeoPoint() : GeoPoint {
    return GeoPoint (
            latitude = latitude,
            longitude = longitude
    )
}
