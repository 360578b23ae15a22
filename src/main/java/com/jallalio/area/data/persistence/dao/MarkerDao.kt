/*
 * Reads the markers of one route by routeId and inserts markers in batches. An empty result list
 * means the route has no markers.
 */
package com.jallalio.area.data.persistence.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.jallalio.area.data.persistence.entity.MarkerEntity

@Dao
interface MarkerDao {

    @Query("SELECT * FROM marker WHERE routeId = :routeId")
    fun getByRouteId(routeId: Long): List<MarkerEntity>

    @Insert
    fun insertAll(items: List<MarkerEntity>)

}
