/*
 * Row of the sketches table: canvas size, name, creation time, seed, optional image bytes and a
 * string of draw object ids.
 */
package com.torvino.epiccats.dao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Calendar

@Entity(tableName = "sketches")
data class Sketch (
    val width: Int,
    val height: Int,
    val name: String = "sketch",
    val dateCreated: Calendar = Calendar.getInstance(),
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    @ColumnInfo(name = "seed1") val seed1: Long?,
    @ColumnInfo(name = "image") var image: ByteArray? = null,
    @ColumnInfo(name = "draw_object_ids") val drawObjectIds: String
)
