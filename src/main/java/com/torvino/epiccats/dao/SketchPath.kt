/*
 * One stored path of a sketch, in table sketch_paths, tied to its parent sketch by sketch_id.
 * Deleting the sketch deletes these rows.
 */
package com.torvino.epiccats.dao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import com.torvino.epiccats.model.DrawMode

@Entity(
    tableName = "sketch_paths",
    foreignKeys = [ForeignKey(entity = Sketch::class,
        parentColumns = ["id"],
        childColumns = ["sketch_id"],
        onDelete = ForeignKey.CASCADE,)]
)

data class SketchPath(
    @ColumnInfo(name = "sketch_id", index = true) val sketchId: Int,
    val path: String,
    val position: Int,
    val type: DrawMode,
    val scale: Float,
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float,
    @PrimaryKey(autoGenerate = true) val id: Int = 0
)
