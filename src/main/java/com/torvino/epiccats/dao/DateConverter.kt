/*
 * Lets Room store Calendar as epoch-millisecond Long values, rebuilt as Calendar instances in the
 * default time zone.
 */
package com.torvino.epiccats.dao

import androidx.room.TypeConverter
import java.util.Calendar

class DateConverter {
    @TypeConverter
    fun calendarToDatestamp(calendar: Calendar): Long = calendar.timeInMillis

    @TypeConverter
    fun datestampToCalendar(value: Long): Calendar = Calendar.getInstance().apply { timeInMillis = value }
}
