/*
 * Room access to the sketch_paths table: reads one sketch's paths ordered by position, writes one
 * path, and deletes either one path or every path of a sketch.
 */
package com.torvino.epiccats.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface SketchPathDao {

    @Query("select * from sketch_paths where sketch_id = :sketchId order by position")
    fun getAllSketchPaths(sketchId: Int): List<SketchPath>

    /**
     * Returns the new row id, and a row with a clashing key is overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSketchPath(sketchPath: SketchPath): Long

    @Delete
    fun deleteSketchPath(sketchPath: SketchPath): Int

    @Query("delete from sketch_paths where sketch_id = :sketchId")
    fun deleteSketchPaths(sketchId: Long): Int
}
