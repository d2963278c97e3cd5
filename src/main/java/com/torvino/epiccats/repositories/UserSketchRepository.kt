/*
 * Saves drawn sketches to a database through two DAOs and rebuilds them as in-memory sketch
 * objects. A sketch row holds the viewport size, the seed, an optional PNG image and a
 * space-separated list of draw object ids. Each visible path is stored as its own row, with its
 * path data text, type, scale and bounds. Reading rebuilds each path from that text with
 * PathParser. Writing stores the sketch row first, so its generated id can key the path rows, and
 * getInstance hands out one shared repository.
 */
package com.torvino.epiccats.repositories

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.graphics.PathParser
import com.torvino.epiccats.dao.Sketch
import com.torvino.epiccats.dao.SketchDao
import com.torvino.epiccats.dao.SketchPath
import com.torvino.epiccats.dao.SketchPathDao
import com.torvino.epiccats.model.PowerPath
import com.torvino.epiccats.model.SmartPathEx
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Built only through getInstance. The suspend methods move DAO work onto ioDispatcher, while
 * getSketch and updateSketch run on the caller's thread.
 */
class UserSketchRepository private constructor(
    private val sketchDao: SketchDao,
    private val sketchPathDao: SketchPathDao,
    private val ioDispatcher: CoroutineDispatcher
) :
    SketchRepository {
    override suspend fun getSketches(): ArrayList<SmartPathEx> {

        return withContext(ioDispatcher) {

            val sketches = arrayListOf<SmartPathEx>()

            val dbSketches = sketchDao.getAllSketches()
            for (dbSketch in dbSketches) {

                val image = dbSketch.image
                val bmp = if (image != null) {
                    // decodeStream returns null if the stored bytes cannot be decoded, so the
                    // sketch then has no bitmap.
                    BitmapFactory.decodeStream(ByteArrayInputStream(image))
                } else null

                // For example, a stored "3 7 12" comes back as [3, 7, 12].
                val drawObjectIds = fromString(dbSketch.drawObjectIds)

                val sketch = SmartPathEx(
                    dbSketch.id, true, false, dbSketch.seed1, bmp,
                    drawObjectIds = drawObjectIds
                )

                // The stored index of each path is its position among all paths, hidden ones
                // included, so the indexes read back can have gaps.
                val dbPaths = sketchPathDao.getAllSketchPaths(sketchId = dbSketch.id)
                for (dbPath in dbPaths) {
                    val pp = PowerPath(
                        dbPath.path,
                        PathParser.createPathFromPathData(dbPath.path),
                        dbPath.type,
                        dbPath.scale,
                        dbPath.left,
                        dbPath.top,
                        dbPath.right,
                        dbPath.bottom
                    )
                    sketch.addPath(pp)
                }

                sketches.add(sketch)
            }

            return@withContext sketches
        }
    }

    /**
     * Does the same rebuild as getSketches for a single row, but does not switch to ioDispatcher
     * and does not decode the stored image, so no bitmap is passed to the sketch.
     */
    override fun getSketch(sketchId: Int): SmartPathEx? {

        // Returns null when no row has that id.
        val dbSketch = sketchDao.getSketch(sketchId.toLong()) ?: return null
        val drawObjectIds = fromString(dbSketch.drawObjectIds)

        val sketch = SmartPathEx(
            dbSketch.id,
            true,
            false,
            dbSketch.seed1,
            drawObjectIds = drawObjectIds
        )

        val dbPaths = sketchPathDao.getAllSketchPaths(sketchId = dbSketch.id)
        for (dbPath in dbPaths) {
            val pp = PowerPath(
                dbPath.path,
                PathParser.createPathFromPathData(dbPath.path),
                dbPath.type,
                dbPath.scale,
                dbPath.left,
                dbPath.top,
                dbPath.right,
                dbPath.bottom
            )
            sketch.addPath(pp)
        }

        return sketch
    }

    override suspend fun insertSketch(sketch: SmartPathEx, sketchViewPort: Pair<Int, Int>?) {

        withContext(ioDispatcher) {
            var array: ByteArray? = null
            val image = sketch.image
            if (image != null) {
                val baos = ByteArrayOutputStream()
                // PNG is lossless, so the quality value of 100 is ignored for it.
                image.compress(Bitmap.CompressFormat.PNG, 100, baos)
                array = baos.toByteArray()
            }
            var drawObjectIds = toString(sketch.drawObjectIds)

            // sketchViewPort must be non-null here; a null pair throws before anything is written.
            val dbSketch = Sketch(
                sketchViewPort!!.first, sketchViewPort.second,
                seed1 = sketch.seed1, image = array,
                drawObjectIds = drawObjectIds
            )
            // The row id created by the insert is written back into the sketch, because
            // insertSketchPaths uses sketch.id as the key for each path row.
            val sketchId = sketchDao.insertSketch(dbSketch).toInt()
            sketch.id = sketchId
            insertSketchPaths(sketch)
        }
    }

    /**
     * Replaces the sketch row, then deletes all of its path rows and inserts the currently visible
     * paths again, so paths removed in memory do not stay in the table.
     */
    override fun updateSketch(sketch: SmartPathEx, sketchViewPort: Pair<Int, Int>?) {

        var array: ByteArray? = null
        val image = sketch.image
        if (image != null) {
            val baos = ByteArrayOutputStream()
            image.compress(Bitmap.CompressFormat.PNG, 100, baos)
            array = baos.toByteArray()
        }
        val drawObjectIds = toString(sketch.drawObjectIds)

        val dbSketch = Sketch(
            sketchViewPort!!.first, sketchViewPort.second,
            id = sketch.id, seed1 = sketch.seed1, image = array,
            drawObjectIds = drawObjectIds
        )
        sketchDao.updateSketch(dbSketch);
        sketchPathDao.deleteSketchPaths(sketchId = sketch.id.toLong())
        insertSketchPaths(sketch)
    }

    override suspend fun deleteSketch(sketchId: Long) {
        withContext(ioDispatcher) {
            sketchDao.deleteSketch(sketchId)
        }
    }

    /**
     * Joins the ids with single spaces, so [3, 7, 12] becomes "3 7 12". reduce throws on an empty
     * list, so an empty list is handled first, and fromString maps the empty result back to an
     * empty list.
     */
    private fun toString(drawObjectIds: List<Int>): String {

        return if (drawObjectIds.isEmpty()) {
            ""
        } else {
            val list: List<String> = drawObjectIds.map { it.toString() }
            list.reduce { acc, s -> "$acc $s" }
        }
    }

    /**
     * Does the reverse of toString. A token that is not a number throws NumberFormatException.
     */
    private fun fromString(str: String): List<Int> =
        if (str.isEmpty()) emptyList() else str.split(" ").map { it.toInt() }

    private fun insertSketchPaths(sketch: SmartPathEx) {
        for (path in sketch.paths.withIndex()) {
            // Hidden paths are not saved, but path.index still records each path's position in the
            // full list.
            if (!path.value.visible) continue

            val bound = path.value.bound
            val sketchPath = SketchPath(
                sketch.id, path.value.asText, path.index,
                path.value.drawMode, path.value.scaleAbs,
                bound.left,
                bound.top,
                bound.right,
                bound.bottom
            )
            sketchPathDao.insertSketchPath(sketchPath)
        }
    }

    companion object {

        @Volatile
        private var instance: UserSketchRepository? = null

        fun getInstance(
            sketchDao: SketchDao,
            sketchPathDao: SketchPathDao,
            ioDispatcher: CoroutineDispatcher
        ): UserSketchRepository {

            // if instance != null then return instance
            // otherwise create instance and return
            return instance ?: synchronized(this) {
                // Checked again inside the lock so two threads racing past the first check create
                // only one repository. Once it exists, later calls ignore their arguments.
                instance ?: UserSketchRepository(sketchDao, sketchPathDao, ioDispatcher).also { instance = it }
            }
        }
    }
}
