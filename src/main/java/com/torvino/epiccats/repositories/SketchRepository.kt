/*
 * Declares the sketch store: lookup by Int id, a suspending bulk load, and insert, update and
 * delete, where insert and update take an optional viewport pair.
 */
package com.torvino.epiccats.repositories

import com.torvino.epiccats.model.SmartPathEx

interface SketchRepository {
    //non mutable
    fun getSketch(sketchId: Int): SmartPathEx?
    suspend fun getSketches(): ArrayList<SmartPathEx>
    //mutable
    suspend fun insertSketch(sketch: SmartPathEx, sketchViewPort: Pair<Int, Int>?)
    fun updateSketch(sketch: SmartPathEx, sketchViewPort: Pair<Int, Int>?)
    suspend fun deleteSketch(sketchId: Long)
}
