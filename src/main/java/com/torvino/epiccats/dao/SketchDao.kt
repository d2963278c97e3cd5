/*
 * Room access to the sketches table. Callers must run these queries off the main thread.
 */
package com.torvino.epiccats.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface SketchDao {
    /**
     * With REPLACE, inserting a row with an existing id overwrites it. Returns the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSketch(sketch: Sketch) : Long

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateSketch(sketch: Sketch)

    /**
     * Returns null when no row has that id.
     */
    @Query("SELECT * FROM sketches WHERE id = :sketchId")
    fun getSketch(sketchId: Long): Sketch?

    @Query("SELECT * FROM sketches")
    fun getAllSketches(): List<Sketch>

    /**
     * Also removes that sketch's sketch_paths rows through their cascading foreign key.
     */
    @Query("DELETE FROM sketches WHERE id = :sketchId")
    fun deleteSketch(sketchId: Long)
}
