/*
 * A segment groups geo points under a route. Only its routeId is set by callers, and Room
 * generates the id.
 */
package com.jallalio.area.data.persistence.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "segment")
data class SegmentEntity(

        val routeId: Long
) {

    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

}
