/*
 * Inserts segments one at a time so that each generated id comes back for linking points. All of a
 * route's segments are then fetched by routeId.
 */
package com.jallalio.area.data.persistence.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.jallalio.area.data.persistence.entity.SegmentEntity

@Dao
interface SegmentDao {

    @Query("SELECT * FROM segment WHERE routeId = :routeId")
    fun getByRouteId(routeId: Long): List<SegmentEntity>

    @Insert
    fun insert(item: SegmentEntity): Long

}
