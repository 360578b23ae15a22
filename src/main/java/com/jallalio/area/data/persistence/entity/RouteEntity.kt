/*
 * A route row whose id is supplied by the caller rather than generated. It also holds name,
 * created and distance values.
 */
package com.jallalio.area.data.persistence.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "route")
data class RouteEntity(

        @PrimaryKey
        val id: Long,

        val name: String,

        val created: Long,

        val distance: Int
)
