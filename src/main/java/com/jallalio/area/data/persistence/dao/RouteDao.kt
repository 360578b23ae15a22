package com.jallalio.area.data.persistence.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Delete
import androidx.room.OnConflictStrategy
import com.jallalio.area.data.persistence.entity.RouteEntity

@Dao
interface RouteDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRoute(item: RouteEntity): Long

    /**
     * Matches on primary key; a route not yet stored is left unchanged with no error.
     */
    @Delete
    fun deleteRoute(item: RouteEntity)

    @Query("SELECT * FROM routes ORDER BY created DESC")
    fun getAllRoutes(): List<RouteEntity>

    /**
     * Null when no route has this id.
     */
    @Query("SELECT * FROM routes WHERE id = :id")
    fun getRouteById(id: Long): RouteEntity?

    @Query("SELECT count(*) FROM routes WHERE id = :id LIMIT 1")
    fun routeExists(id: Long): Boolean

}
