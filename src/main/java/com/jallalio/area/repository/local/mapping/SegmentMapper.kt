package com.jallalio.area.repository.local.mapping

import com.jallalio.area.data.persistence.entity.SegmentEntity
import com.jallalio.area.model.GeoPoint
import com.jallalio.area.model.Segment

/**
 * Funciones que se encargan de mappear un objeto de
 * [Segment] en su correspondiente [SegmentEntity]
 * así como la función que indica cómo mapear a un objeto
 * de [Segment] un [SegmentEntity] dado.
 */
internal fun Segment.toSegmentEntity(routeId: Long) : SegmentEntity {
    // The segment row keeps only its route link; its points are stored as separate GeoPoint rows.
    return SegmentEntity(routeId = routeId)
}

/**
 * Points are passed in by the caller, and their order in the list is the order the segment gets.
 */
internal fun SegmentEntity.toSegment(geoPoints: List<GeoPoint>) : Segment {
    return Segment(geoPoints = geoPoints)
}
