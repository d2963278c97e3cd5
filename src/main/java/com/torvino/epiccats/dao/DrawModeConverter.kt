/*
 * Stores DrawMode as its Int value and reads it back through DrawMode.valueOf.
 */
package com.torvino.epiccats.dao

import androidx.room.TypeConverter
import com.torvino.epiccats.model.DrawMode

class DrawModeConverter {
    @TypeConverter
    fun drawModeToValue(mode: DrawMode): Int = mode.value

    @TypeConverter
    fun valueToDrawMode(value: Int): DrawMode = DrawMode.valueOf(value)
}
