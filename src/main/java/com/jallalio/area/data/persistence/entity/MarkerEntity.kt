/*
 * A named marker with info text at a latitude and longitude, tied to a route by routeId. Room
 * generates its id.
 */
package com.jallalio.area.data.persistence.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "marker")
data class MarkerEntity(

        val latitude: Double,

        val longitude: Double,

        val name: String,

        val info: String,

        val routeId: Long
) {

    /**
     * Kept out of the constructor, so equals and hashCode ignore it, and a copy starts again at 0.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

}
