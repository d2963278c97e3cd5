/*
 * Drives the gallery and the user's sketch list through the launched activity and checks both the
 * screens and the database rows behind them. Strokes are drawn on the DrawView and a back press
 * raises the save dialog; the button pressed there decides whether a row is inserted, updated in
 * place or copied. Row counts are read back through the sketch and path DAOs. Sketches a test
 * needs beforehand are written straight through UserSketchRepository by insertSketch, without the
 * screens. Reported analytics events are checked against AppMetrica's in-memory reportedEvents
 * list.
 */
package com.torvino.epiccats

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.torvino.epiccats.AppTestSupport.back
import com.torvino.epiccats.AppTestSupport.database
import com.torvino.epiccats.AppTestSupport.idle
import com.torvino.epiccats.AppTestSupport.idleUntil
import com.torvino.epiccats.AppTestSupport.nav
import com.torvino.epiccats.AppTestSupport.offMain
import com.torvino.epiccats.AppTestSupport.openNewSketch
import com.torvino.epiccats.AppTestSupport.showMySketches
import com.torvino.epiccats.AppTestSupport.stroke
import com.torvino.epiccats.dao.Sketch
import com.torvino.epiccats.model.DrawMode
import com.torvino.epiccats.model.PowerPath
import com.torvino.epiccats.model.SmartPathEx
import com.torvino.epiccats.repositories.UserSketchRepository
import com.torvino.epiccats.viewmodels.MySketchesViewModel
import com.torvino.epiccats.views.DrawView
import io.appmetrica.analytics.AppMetrica
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SketchesTest {
    @Before
    fun setUp() = AppTestSupport.freshApp()

    @Test
    fun galleryShowsTheTemplatesAndOpensOneForDrawing() {
        val activity = AppTestSupport.launch()
        val list = activity.findViewById<RecyclerView>(R.id.sketchesGalleryList)
        assertEquals(20, list.adapter!!.itemCount)
        val card = list.findViewHolderForAdapterPosition(3)!!.itemView
        val image = (card.findViewById<ImageView>(R.id.sketch_item_image).drawable as BitmapDrawable).bitmap
        // Scans every pixel of the fourth card's preview, and at least one must be Color.DKGRAY,
        // so the preview is not blank.
        assertTrue((0 until image.width).any { x -> (0 until image.height).any { y -> image.getPixel(x, y) == Color.DKGRAY } })

        card.performClick()
        idle()
        val args = activity.nav().currentBackStackEntry!!.arguments!!
        assertEquals(R.id.nav_draw_sketch, activity.nav().currentDestination!!.id)
        // A gallery card opens with repositoryType 1, and position 3 carries template id 3, the
        // same id the DrawView's sketch reports.
        assertEquals(1, args.getInt("repositoryType"))
        assertEquals(3, args.getInt("templateSketchId"))
        val sketch = activity.findViewById<DrawView>(R.id.drawing).sketch
        assertEquals(3, sketch.id)
        assertEquals(1, sketch.paths.size)
        // The template holds a single path, and its text is path data that begins with a move
        // command.
        assertTrue(sketch.paths[0].asText.startsWith("M"))
        // Only the first two reported events are compared: showing the gallery, then opening the
        // card.
        assertEquals(listOf("sketches-gallery.show", "sketches-gallery.open-sketch"), AppMetrica.reportedEvents.take(2))
    }

    @Test
    fun aNewSketchIsSavedShownFirstThenReopenedAndUpdatedInPlace() {
        val activity = AppTestSupport.launch()
        val drawing = openNewSketch(activity)
        stroke(drawing, 40f to 60f, 200f to 60f)
        back(activity)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.saveSketchDialog).visibility)
        // For a sketch that has no row yet, the dialog hides Save as copy; the third test shows it
        // appearing for a reopened saved sketch.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.saveAsCopyButton).visibility)
        activity.findViewById<View>(R.id.saveButton).performClick()
        idleUntil { activity.nav().currentDestination!!.id == R.id.nav_my_sketches }

        val list = activity.findViewById<RecyclerView>(R.id.mySketchesList)
        idleUntil { list.adapter!!.itemCount == 1 }
        // single() fails unless exactly one row exists, and that row's id is used below to check
        // where later paths land.
        val saved = offMain { database().SketchDao().getAllSketches() }.single()
        assertEquals(1, offMain { database().SketchPathDao().getAllSketchPaths(saved.id) }.size)

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        // Reopening a saved sketch passes its database id as templateSketchId.
        assertEquals(saved.id, activity.nav().currentBackStackEntry!!.arguments!!.getInt("templateSketchId"))
        val reopened = activity.findViewById<DrawView>(R.id.drawing)
        assertEquals(1, reopened.sketch.paths.size)
        stroke(reopened, 40f to 120f, 200f to 120f)
        back(activity)
        activity.findViewById<View>(R.id.saveButton).performClick()
        idleUntil { activity.nav().currentDestination!!.id == R.id.nav_my_sketches }

        assertEquals(1, offMain { database().SketchDao().getAllSketches() }.size)
        // There is still one sketch row but two path rows under the same id, so the second save
        // updated the existing sketch instead of inserting one.
        assertEquals(2, offMain { database().SketchPathDao().getAllSketchPaths(saved.id) }.size)
        assertEquals(1, list.adapter!!.itemCount)
        assertTrue(AppMetrica.reportedEvents.containsAll(listOf("my-sketches.show", "draw-panel.add-sketch", "draw-panel.update-sketch")))
    }

    @Test
    fun untouchedTemplatesLeaveAtOnceSaveAsCopyAndSavedTemplatesInsertRowsAndASecondBackLeavesWithoutSaving() {
        // The user's own sketch, inserted before launch so the list has it from the start.
        val id = insertSketch(0)
        val activity = AppTestSupport.launch()
        fun openTemplate() {
            activity.findViewById<RecyclerView>(R.id.sketchesGalleryList).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            AppTestSupport.awaitSettingsDialog(activity)
            // The settings dialog opens with the template, and this back closes it, leaving the
            // drawing screen shown.
            back(activity)
        }
        openTemplate()
        // Nothing was drawn, so this back leaves at once for the gallery and the count stays at
        // the one inserted sketch.
        back(activity)
        assertEquals(R.id.nav_sketches_gallery, activity.nav().currentDestination!!.id)
        assertEquals(1, offMain { database().SketchDao().getAllSketches() }.size)

        openTemplate()
        stroke(activity.findViewById(R.id.drawing), 40f to 60f, 200f to 60f)
        back(activity)
        activity.findViewById<View>(R.id.saveButton).performClick()
        idleUntil { activity.nav().currentDestination!!.id == R.id.nav_sketches_gallery }
        // Saving a touched template returns to the gallery, not to my sketches, and inserts a
        // second row.
        assertEquals(2, offMain { database().SketchDao().getAllSketches() }.size)

        val list = showMySketches(activity)
        idleUntil { list.adapter!!.itemCount == 2 }
        // Position 1 holds the sketch inserted first, as the templateSketchId check confirms, so
        // the template saved later is listed above it.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        assertEquals(id, activity.nav().currentBackStackEntry!!.arguments!!.getInt("templateSketchId"))
        stroke(activity.findViewById(R.id.drawing), 40f to 60f, 200f to 60f)
        back(activity)
        // A reopened saved sketch gets Save as copy; using it adds a third row and leaves the
        // original with its single path.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.saveAsCopyButton).visibility)
        activity.findViewById<View>(R.id.saveAsCopyButton).performClick()
        idleUntil { activity.nav().currentDestination!!.id == R.id.nav_my_sketches }
        assertEquals(3, offMain { database().SketchDao().getAllSketches() }.size)
        assertEquals(1, offMain { database().SketchPathDao().getAllSketchPaths(id) }.size)

        activity.findViewById<View>(R.id.newSketchButton).performClick()
        idle()
        activity.findViewById<View>(R.id.selectDrawObjectsButton).performClick()
        stroke(activity.findViewById(R.id.drawing), 40f to 60f, 200f to 60f)
        // Two backs return to my sketches and the count stays at 3: the second back leaves without
        // saving the stroke.
        back(activity)
        back(activity)
        assertEquals(R.id.nav_my_sketches, activity.nav().currentDestination!!.id)
        assertEquals(3, offMain { database().SketchDao().getAllSketches() }.size)
    }

    @Test
    fun anEmptyDatabaseIsLoadedOnceAndNotQueriedAgain() {
        val activity = AppTestSupport.launch()
        val list = showMySketches(activity)
        idleUntil { AppMetrica.reportedEvents.contains("my-sketches.show") }
        // After the list has loaded empty, a sketch is inserted directly; ten rounds of a 20 ms
        // sleep and idle, 200 ms in all, give any requery time to show it, yet the adapter stays
        // at 0.
        Thread.sleep(200)
        idle()
        insertSketch(0)
        repeat(10) { Thread.sleep(20); idle() }
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun selectedSketchesAreDeletedWithTheirPaths() {
        val kept = insertSketch(0)
        val gone = insertSketch(1)
        val activity = AppTestSupport.launch()
        val list = showMySketches(activity)
        idleUntil { list.adapter!!.itemCount == 2 }
        val toolbar = activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        // With no card selected, the toolbar menu has no delete item at all.
        assertEquals(null, toolbar.menu.findItem(R.id.action_delete_sketch))

        val card = (0..1).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        // Picks the card by assuming the adapter lists sketches in the order getAllSketches
        // returns them: index 0 if gone is the first row, otherwise 1.
        val goneCard = card[if (offMain { database().SketchDao().getAllSketches() }[0].id == gone) 0 else 1]
        goneCard.performLongClick()
        idle()
        // A long click selects the card, shows its decorator and brings the delete action into the
        // menu.
        assertEquals(View.VISIBLE, goneCard.findViewById<View>(R.id.select_decorator).visibility)
        assertTrue(toolbar.menu.findItem(R.id.action_delete_sketch).isVisible)

        toolbar.menu.performIdentifierAction(R.id.action_delete_sketch, 0)
        // The same card deleted again before the first delete ends is found gone.
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!
        ViewModelProvider(fragment)[MySketchesViewModel::class.java].deleteSketches(listOf(gone))
        idleUntil { list.adapter!!.itemCount == 1 }
        assertEquals(listOf(kept), offMain { database().SketchDao().getAllSketches() }.map { it.id })
        // The deleted sketch's path rows went with it, and with the selection cleared the delete
        // action left the menu.
        assertEquals(0, offMain { database().SketchPathDao().getAllSketchPaths(gone) }.size)
        assertEquals(null, toolbar.menu.findItem(R.id.action_delete_sketch))
        assertTrue(AppMetrica.reportedEvents.contains("my-sketches.click-delete-sketch"))
    }

    @Test
    fun aPhotoWiderThanTallCoversItsCardInItsOwnProportions() {
        // A 400 by 300 photo: red for x 0 to 199, blue from 200 to 399.
        val photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.RED)
            Canvas(this).drawRect(200f, 0f, 400f, 300f, Paint().apply { color = Color.BLUE })
        }
        insertSketch(0, photo)
        val list = showMySketches(AppTestSupport.launch())
        idleUntil { list.adapter!!.itemCount == 1 }
        val view = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ImageView>(R.id.sketch_item_image)
        val card = (view.drawable as BitmapDrawable).bitmap
        // The card bitmap is made at the image view's own size.
        assertEquals(view.width to view.height, card.width to card.height)
        // The photo's height fills the card, its left part shows: red up to 200 photo pixels, then blue.
        val scale = card.height / 300f
        // For a card 150 px high, scale is 0.5 and the samples fall at x 95 and 105, on either
        // side of the colour boundary at 100.
        assertEquals(Color.RED, card.getPixel((190 * scale).toInt(), card.height / 2))
        assertEquals(Color.BLUE, card.getPixel((210 * scale).toInt(), card.height / 2))
    }

    /** A saved sketch of one stroke, written through the app's repository. */
    private fun insertSketch(offset: Int, image: Bitmap? = null): Int {
        val sketch = SmartPathEx(0, true, true, image = image, drawObjectIds = emptyList())
        // Offset 0 gives M10,10 L60,60 and offset 1 gives M30,10 L60,80, so sketches inserted with
        // different offsets have different paths.
        val data = "M${10 + offset * 20},10 L60,${60 + offset * 20}"
        sketch.addPath(PowerPath(data, androidx.core.graphics.PathParser.createPathFromPathData(data), DrawMode.Paint, 1f, true, false, false))
        val repository = UserSketchRepository.getInstance(database().SketchDao(), database().SketchPathDao(), Dispatchers.IO)
        // runBlocking waits until the insert has finished, so the row exists before the caller
        // launches the app or reads the list.
        runBlocking { repository.insertSketch(sketch, 320 to 400) }
        // The sketch was built with id 0; callers compare this value with database ids, so it is
        // read after the insert.
        return sketch.id
    }
}
