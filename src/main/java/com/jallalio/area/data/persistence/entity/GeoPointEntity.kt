/*
 * One stored point of a segment, linked by segmentId. Its id is generated by Room on insert, so
 * new instances keep id 0.
 */
package com.jallalio.area.data.persistence.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "geoPoint")
data class GeoPointEntity(

        val latitude: Double,

        val longitude: Double,

        val segmentId: Long
) {

    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

}
