/*
 * Checks that sketches survive in the Room database across a schema change and across save and
 * load, with each test starting from the empty database freshApp leaves. The first test writes a
 * version 1 file by hand with raw SQLite and then reads it through UserSketchRepository, so Room
 * has to migrate it. The second saves a SmartPathEx through the repository and loads it back. The
 * third inserts through the DAOs directly to show that a repeated id replaces the row. Database
 * calls go through offMain because Room refuses the main thread, and runBlocking waits for the
 * repository's suspend functions inside that worker thread.
 */
package com.torvino.epiccats

import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.Color
import androidx.core.graphics.PathParser
import com.torvino.epiccats.AppTestSupport.database
import com.torvino.epiccats.AppTestSupport.offMain
import com.torvino.epiccats.dao.Sketch
import com.torvino.epiccats.dao.SketchPath
import com.torvino.epiccats.model.DrawMode
import com.torvino.epiccats.model.PowerPath
import com.torvino.epiccats.model.SmartPathEx
import com.torvino.epiccats.repositories.UserSketchRepository
import com.torvino.epiccats.utils.DATABASE_NAME
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseUpgradeTest {
    @Before
    fun setUp() = AppTestSupport.freshApp()

    @Test
    fun aVersionOneDatabaseOpensThroughTheMigrationsWithItsRowsKept() {
        // The file has to sit at the app's own database path before Room opens it, or Room would
        // create a current database and run no migration.
        val file = RuntimeEnvironment.getApplication().getDatabasePath(DATABASE_NAME)
        file.parentFile!!.mkdirs()
        // The hand-built version 1 layout has no seed, image or draw object columns, and the
        // assertions below expect those to read back as null or empty.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE `sketches` (`width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `name` TEXT NOT NULL, `date_created` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
            db.execSQL("CREATE TABLE `sketch_paths` (`sketch_id` INTEGER NOT NULL, `path` TEXT NOT NULL, `position` INTEGER NOT NULL, `type` INTEGER NOT NULL, `scale` REAL NOT NULL, `left` REAL NOT NULL, `top` REAL NOT NULL, `right` REAL NOT NULL, `bottom` REAL NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`sketch_id`) REFERENCES `sketches`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            db.execSQL("CREATE INDEX `index_sketch_paths_sketch_id` ON `sketch_paths` (`sketch_id`)")
            // The row gets the explicit id 7 so the migrated sketch can be matched by id.
            db.execSQL("INSERT INTO sketches (width, height, name, date_created, id) VALUES (?, ?, ?, ?, ?)", arrayOf(320, 400, "sketch", 0L, 7))
            db.execSQL(
                "INSERT INTO sketch_paths (sketch_id, path, position, type, scale, left, top, right, bottom) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                arrayOf(7, "M10,10 L60,60", 0, 0, 1.0, 10.0, 10.0, 60.0, 60.0)
            )
            // Sets SQLite's user_version to 1, which tells Room to migrate this file from version
            // 1.
            db.version = 1
        }

        // database() builds a new AppDatabase because freshApp cleared the old instance, and the
        // first query through it opens the file and runs the migrations.
        val repository = UserSketchRepository.getInstance(database().SketchDao(), database().SketchPathDao(), Dispatchers.IO)
        val sketches = offMain { runBlocking { repository.getSketches() } }

        val sketch = sketches.single()
        assertEquals(7, sketch.id)
        // Columns added after version 1 come back as no seed, no image and an empty draw object
        // list.
        assertEquals(null, sketch.seed1)
        assertEquals(null, sketch.image)
        assertEquals(emptyList<Int>(), sketch.drawObjectIds)
        assertEquals("M10,10 L60,60", sketch.paths.single().asText)
        // The file ends at version 4, so the migrations run in a chain from 1 all the way up.
        assertEquals(4, offMain { database().openHelper.readableDatabase.version })
    }

    @Test
    fun aSavedSketchComesBackWithItsVisiblePathsDrawObjectsSeedAndImage() {
        // A 4 by 3 red bitmap: pixel (3,2) is its bottom-right corner and is checked after the
        // round trip.
        val image = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        // The 99L, the image and [3, 17, 42] given here are the values later asserted as seed1,
        // image and drawObjectIds.
        val sketch = SmartPathEx(0, true, true, 99L, image, listOf(3, 17, 42))
        // Three paths with the middle one hidden, so a reload should return only the two visible
        // ones.
        for ((data, visible) in listOf("M10,10 L60,60" to true, "M20,20 L30,30" to false, "M5,50 L50,5" to true)) {
            sketch.addPath(PowerPath(data, PathParser.createPathFromPathData(data), DrawMode.Paint, 2f, visible, false, false))
        }
        val repository = UserSketchRepository.getInstance(database().SketchDao(), database().SketchPathDao(), Dispatchers.IO)
        // Saved with the same 320 by 400 size as the hand-written version 1 row.
        offMain { runBlocking { repository.insertSketch(sketch, 320 to 400) } }

        val loaded = offMain { runBlocking { repository.getSketches() } }.single()
        assertEquals(sketch.id, loaded.id)
        assertEquals(listOf(3, 17, 42), loaded.drawObjectIds)
        assertEquals(99L, loaded.seed1)
        assertEquals(Color.RED, loaded.image!!.getPixel(3, 2))
        // Only the visible paths come back, in their original order.
        assertEquals(listOf("M10,10 L60,60", "M5,50 L50,5"), loaded.paths.map { it.asText })
        assertEquals(2f, loaded.paths[0].scaleAbs)
        // The stored positions are 0 and 2, so the visible paths keep their index in the list of
        // three and the hidden one leaves a gap at 1.
        assertEquals(listOf(0, 2), offMain { database().SketchPathDao().getAllSketchPaths(sketch.id) }.map { it.position })
    }

    @Test
    fun insertingAnExistingIdReplacesTheSketchOrPathRow() {
        val sketches = database().SketchDao()
        val paths = database().SketchPathDao()
        // insertSketch returns the new row id as a Long, and it is narrowed to Int for the id
        // fields of Sketch and SketchPath.
        val id = offMain { sketches.insertSketch(Sketch(320, 400, seed1 = null, drawObjectIds = "")) }.toInt()
        // Same id with a new name, seed and draw object list, so this must replace the row rather
        // than add a second one.
        offMain { sketches.insertSketch(Sketch(320, 400, "again", id = id, seed1 = 5L, drawObjectIds = "1")) }
        val pathId = offMain { paths.insertSketchPath(SketchPath(id, "M1,1 L2,2", 0, DrawMode.Paint, 1f, 1f, 1f, 2f, 2f)) }.toInt()
        // Passing pathId as the last argument reuses the first path's row id, so this insert
        // replaces that path.
        offMain { paths.insertSketchPath(SketchPath(id, "M3,3 L4,4", 0, DrawMode.Paint, 1f, 3f, 3f, 4f, 4f, pathId)) }

        // One sketch row is left, carrying the name and seed from the second insert.
        assertEquals(listOf("again" to 5L), offMain { sketches.getAllSketches() }.map { it.name to it.seed1 })
        assertEquals(listOf("M3,3 L4,4"), offMain { paths.getAllSketchPaths(id) }.map { it.path })
    }
}
