package com.torvino.epiccats.dao

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Each migration only adds a column, so existing rows need no copying: they get NULL, or "" (no
 * draw objects) for draw_object_ids, which the schema keeps NOT NULL.
 */
val MIGRATION_1_2: Migration = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            "ALTER TABLE sketches " +
                    "ADD COLUMN seed1 INTEGER"
        )
    }
}

val MIGRATION_2_3: Migration = object : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            "ALTER TABLE sketches " +
                    "ADD COLUMN image BLOB"
        )
    }
}

val MIGRATION_3_4: Migration = object : Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            "ALTER TABLE sketches " +
                    "ADD COLUMN draw_object_ids TEXT NOT NULL DEFAULT ''"
        )
    }
}
