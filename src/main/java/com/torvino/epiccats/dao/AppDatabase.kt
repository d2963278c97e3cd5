/*
 * Room database for sketches and their paths, built once per process through getInstance.
 * Converters store Calendar and DrawMode columns, and the three migrations bring older files from
 * version 1 up to 4.
 */
package com.torvino.epiccats.dao

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.torvino.epiccats.utils.DATABASE_NAME

@Database(
    entities = [Sketch::class, SketchPath::class],
    version = 4,
    exportSchema = false
)

@TypeConverters(DateConverter::class, DrawModeConverter::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun SketchDao(): SketchDao
    abstract fun SketchPathDao(): SketchPathDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * Double-checked locking: the volatile field is checked without a lock, then again inside
         * synchronized, so only one caller builds the database.
         */
        fun getInstance(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                return INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
            }
        }

        private fun buildDatabase(context: Context): AppDatabase {
            return Room.databaseBuilder(
                context,
                AppDatabase::class.java,
                DATABASE_NAME
            )
                .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4)
                .build()
        }
    }
}
