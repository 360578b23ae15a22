/*
 * Stores the points of a segment: points are written in batches and read back only by segmentId.
 * An empty list means the segment has no points.
 */
package com.jallalio.area.data.persistence.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.jallalio.area.data.persistence.entity.GeoPointEntity

@Dao
interface GeoPointDao {

    @Query("SELECT * FROM geoPoint WHERE segmentId = :segmentId")
    fun getBySegmentId(segmentId: Long): List<GeoPointEntity>

    @Insert
    fun insertAll(items: List<GeoPointEntity>)

}
