/*
 * Route table access: insert, update, list, look up, delete and existence check, all keyed by the
 * route id the caller supplies.
 */
package com.jallalio.area.data.persistence.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.jallalio.area.data.persistence.entity.RouteEntity

@Dao
interface RouteDao {

    /**
     * Returns the row id. Because the Long primary key is not generated, this equals the id passed
     * in. A duplicate id aborts with an exception under the default conflict strategy.
     */
    @Insert
    fun insert(item: RouteEntity): Long

    @Update
    fun update(item: RouteEntity)

    @Query("SELECT * FROM route")
    fun getAll(): List<RouteEntity>

    /**
     * Null when no route has this id.
     */
    @Query("SELECT * FROM route WHERE id = :id")
    fun getById(id: Long): RouteEntity?

    /**
     * Segments, points and markers go with the route (ON DELETE CASCADE).
     */
    @Delete
    fun deleteRoute(item: RouteEntity)

    /**
     * Answers true or false without loading the row.
     */
    @Query("SELECT EXISTS (SELECT 1 FROM route WHERE id = :id)")
    fun exists(id: Long): Boolean

}
