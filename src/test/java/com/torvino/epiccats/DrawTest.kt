/*
 * Drives the drawing screen with synthetic touch events and toolbar clicks, then checks the sketch
 * model, the rendered pixels, whether toolbar items are enabled, their tints and the analytics
 * events. Each test launches a fresh app and opens a new sketch through openNewSketch, which waits
 * for the draw objects and closes the settings dialog. It then draws with stroke or with raw touch
 * calls. Pixel checks render the view into a bitmap and compare points on and off a stroke against
 * white. Menu checks read the top and bottom toolbars, whose ids the two fields hold.
 */
package com.torvino.epiccats

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.view.MotionEvent
import androidx.lifecycle.MutableLiveData
import com.torvino.epiccats.AppTestSupport.clickMenu
import com.torvino.epiccats.AppTestSupport.menuItem
import com.torvino.epiccats.AppTestSupport.openNewSketch
import com.torvino.epiccats.AppTestSupport.render
import com.torvino.epiccats.AppTestSupport.stroke
import com.torvino.epiccats.AppTestSupport.tintOf
import com.torvino.epiccats.AppTestSupport.touch
import com.torvino.epiccats.model.DrawMode
import io.appmetrica.analytics.AppMetrica
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DrawTest {
    private val top = R.id.top_toolbar
    private val bottom = R.id.bottom_toolbar

    @Before
    fun setUp() = AppTestSupport.freshApp()

    @Test
    fun aStrokeIsPaintedAndTheToolbarFollows() {
        val activity = AppTestSupport.launch()
        val drawing = openNewSketch(activity)
        // On a sketch with no strokes yet, undo and share both start disabled.
        assertFalse(menuItem(activity, bottom, R.id.action_undo).isEnabled)
        assertFalse(menuItem(activity, top, R.id.action_share).isEnabled)

        // A horizontal stroke along y=60 from x=40 to x=200, so (120,60) lies on it and (120,150)
        // is blank.
        stroke(drawing, 40f to 60f, 120f to 60f, 200f to 60f)

        assertEquals(1, drawing.sketch.paths.size)
        assertEquals(DrawMode.Paint, drawing.sketch.paths[0].drawMode)
        assertTrue(drawing.sketch.modified)
        assertNotEquals(Color.WHITE, render(drawing).getPixel(120, 60))
        assertEquals(Color.WHITE, render(drawing).getPixel(120, 150))
        assertTrue(menuItem(activity, bottom, R.id.action_undo).isEnabled)
        // Enabled undo is tinted colorInactive and disabled redo colorDisable, while share has its
        // own colorShare; tintOf compares the icon's SRC_ATOP color filter.
        assertTrue(tintOf(activity, bottom, R.id.action_undo, R.color.colorInactive))
        assertFalse(menuItem(activity, bottom, R.id.action_redo).isEnabled)
        assertTrue(tintOf(activity, bottom, R.id.action_redo, R.color.colorDisable))
        assertTrue(menuItem(activity, top, R.id.action_share).isEnabled)
        assertTrue(tintOf(activity, top, R.id.action_share, R.color.colorShare))
        assertTrue(menuItem(activity, bottom, R.id.action_erase).isEnabled)

        // With the draw objects dialog open, the editing items clear, share, undo and draw are all
        // disabled.
        clickMenu(activity, top, R.id.action_draw_objects)
        listOf(top to R.id.action_clear, top to R.id.action_share, bottom to R.id.action_undo, bottom to R.id.action_draw)
            .forEach { (bar, item) -> assertFalse(menuItem(activity, bar, item).isEnabled) }
        // Keeps only the draw-panel events, in the order they were reported: screen shown, draw
        // objects loaded, then the dialog click.
        assertEquals(
            listOf("draw-panel.show", "draw-panel.load-draw-objects-finished-successful", "draw-panel.click-draw-objects"),
            AppMetrica.reportedEvents.filter { it.startsWith("draw-panel") }
        )
    }

    @Test
    fun undoAndRedoStepThroughStrokesUntilANewStrokeIsDrawn() {
        val activity = AppTestSupport.launch()
        val drawing = openNewSketch(activity)
        // Three strokes, one on each of the rows y=20, 40 and 60.
        stroke(drawing, 20f to 20f, 60f to 20f)
        stroke(drawing, 20f to 40f, 60f to 40f)
        stroke(drawing, 20f to 60f, 60f to 60f)

        // Two undos leave one visible path, and one redo brings the count back to two.
        clickMenu(activity, bottom, R.id.action_undo)
        clickMenu(activity, bottom, R.id.action_undo)
        assertEquals(1, drawing.sketch.paths.count { it.visible })
        assertTrue(menuItem(activity, bottom, R.id.action_redo).isEnabled)
        clickMenu(activity, bottom, R.id.action_redo)
        assertEquals(2, drawing.sketch.paths.count { it.visible })

        // A new stroke after an undo clears the redo history: the count is two restored paths plus
        // the new one, redo is disabled and a redo click changes nothing.
        stroke(drawing, 20f to 80f, 60f to 80f)
        assertEquals(3, drawing.sketch.paths.count { it.visible })
        assertFalse(menuItem(activity, bottom, R.id.action_redo).isEnabled)
        clickMenu(activity, bottom, R.id.action_redo)
        assertEquals(3, drawing.sketch.paths.count { it.visible })
        assertTrue(AppMetrica.reportedEvents.containsAll(listOf("draw-panel.click-undo", "draw-panel.click-redo")))
    }

    @Test
    fun eraseWorksOnlyWhereSomethingIsPainted() {
        val activity = AppTestSupport.launch()
        val drawing = openNewSketch(activity)
        // Erase starts disabled while the sketch is empty.
        assertFalse(menuItem(activity, bottom, R.id.action_erase).isEnabled)
        (drawing.drawMode as MutableLiveData).value = DrawMode.Erase
        stroke(drawing, 40f to 60f, 200f to 60f)
        assertTrue(drawing.sketch.paths.isEmpty())

        // Back to paint, and a real stroke that turns erase on.
        clickMenu(activity, bottom, R.id.action_draw)
        stroke(drawing, 40f to 60f, 200f to 60f)
        assertNotEquals(Color.WHITE, render(drawing).getPixel(120, 60))
        assertTrue(menuItem(activity, bottom, R.id.action_erase).isEnabled)
        clickMenu(activity, bottom, R.id.action_erase)
        assertTrue(tintOf(activity, bottom, R.id.action_erase, R.color.colorActive))
        // A vertical erase stroke at x=120 that crosses the painted line at (120,60).
        stroke(drawing, 120f to 20f, 120f to 100f)

        // The erase is kept as its own path after the paint path, in drawing order.
        assertEquals(listOf(DrawMode.Paint, DrawMode.Erase), drawing.sketch.paths.map { it.drawMode })
        // The crossing point is white again while x=60 on the line keeps its paint, so the erase
        // acts only along its own stroke.
        assertEquals(Color.WHITE, render(drawing).getPixel(120, 60))
        assertNotEquals(Color.WHITE, render(drawing).getPixel(60, 60))
    }

    @Test
    fun twoFingersPanAndZoomWithinLimitsAndDropTheUnfinishedStroke() {
        val activity = AppTestSupport.launch()
        val drawing = openNewSketch(activity)
        // A short stroke that gives a known bound to measure the zoom against.
        stroke(drawing, 100f to 100f, 140f to 100f)
        val before = drawing.sketch.summaryBound

        // A single finger going down and moving begins a stroke.
        touch(drawing, MotionEvent.ACTION_DOWN, 50f to 50f)
        touch(drawing, MotionEvent.ACTION_MOVE, 60f to 50f)
        // The second finger goes down at pointer index 1, which is packed above
        // ACTION_POINTER_INDEX_SHIFT. The count stays 1, so the unfinished one-finger stroke is
        // dropped instead of saved.
        touch(drawing, MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60f to 50f, 160f to 50f)
        assertEquals(1, drawing.sketch.paths.size)
        // The fingers start 100 apart (60 and 160) and move to 140 apart (40 and 180), so the
        // scale is 140 / 100 = 1.4 and the sketch bound widens by the same factor.
        touch(drawing, MotionEvent.ACTION_MOVE, 60f to 50f, 160f to 50f)
        touch(drawing, MotionEvent.ACTION_MOVE, 40f to 50f, 180f to 50f)
        assertEquals(1.4f, drawing.fingerAction.scaleAbs, 0.001f)
        assertEquals(before.width() * 1.4f, drawing.sketch.summaryBound.width(), 0.5f)

        // Spreading far past the limit keeps the zoom at ten times at most.
        for (spread in 2..40) touch(drawing, MotionEvent.ACTION_MOVE, 100f - spread * 10f to 50f, 100f + spread * 10f to 50f)
        // At the last spread the fingers are 800 apart, from x=-300 to x=500, and the zoom must
        // end above 5 and no higher than 10.
        assertTrue(drawing.fingerAction.scaleAbs <= 10f)
        assertTrue(drawing.fingerAction.scaleAbs > 5f)
        // The second finger lifts at index 1 and then the first, and neither the pinch nor the
        // lifts add a path.
        touch(drawing, MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0f to 50f, 200f to 50f)
        touch(drawing, MotionEvent.ACTION_UP, 0f to 50f)
        assertEquals(1, drawing.sketch.paths.size)
    }

    @Test
    fun clearEmptiesTheSketchAndPinMarksItModified() {
        val activity = AppTestSupport.launch()
        val drawing = openNewSketch(activity)
        // Goes to erase and back to paint before drawing, so the stroke is a paint path.
        clickMenu(activity, bottom, R.id.action_erase)
        clickMenu(activity, bottom, R.id.action_draw)
        stroke(drawing, 40f to 60f, 200f to 60f)
        // Clear removes every path, leaves paint mode set, turns the canvas white and disables
        // undo.
        clickMenu(activity, top, R.id.action_clear)
        assertTrue(drawing.sketch.paths.isEmpty())
        assertEquals(DrawMode.Paint, drawing.drawMode.value)
        assertEquals(Color.WHITE, render(drawing).getPixel(120, 60))
        assertFalse(menuItem(activity, bottom, R.id.action_undo).isEnabled)

        // On a new sketch the pin item is tinted colorActive, and clicking it reports unpin, sets
        // modified and turns the tint colorInactive.
        assertTrue(tintOf(activity, top, R.id.action_pin, R.color.colorActive))
        // modified is reset first so that the pin click alone is shown to set it.
        drawing.sketch.modified = false
        clickMenu(activity, top, R.id.action_pin)
        assertTrue(drawing.sketch.modified)
        assertTrue(tintOf(activity, top, R.id.action_pin, R.color.colorInactive))
        assertTrue(AppMetrica.reportedEvents.containsAll(listOf("draw-panel.click-clear-sketch", "draw-panel.click-unpin")))
    }

    @Test
    fun shareWritesThePictureWithTheLabelAndStartsTheChooser() {
        val activity = AppTestSupport.launch()
        val drawing = openNewSketch(activity)
        stroke(drawing, 40f to 60f, 200f to 60f)
        clickMenu(activity, top, R.id.action_share)

        // Robolectric records the started intent instead of launching it: a chooser that wraps an
        // ACTION_SEND.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/png", send.type)
        // The read grant lets the receiving app open the content URI.
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The picture is written to images/EpicCats.png under filesDir and shared through the
        // com.torvino.fileprovider authority.
        assertEquals("content://com.torvino.fileprovider/images/EpicCats.png", uri.toString())
        assertTrue(File(activity.filesDir, "images/EpicCats.png").isFile)

        // Reading it back through the content resolver shows that the URI resolves to the written
        // PNG.
        val picture = activity.contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
        // Same width as the view, so the stroke sits at the same pixel coordinates as on screen.
        assertEquals(drawing.width, picture.width)
        assertNotEquals(Color.WHITE, picture.getPixel(120, 60))
        assertEquals(Color.WHITE, picture.getPixel(120, 150))
        // Some pixel in the top-left 40 by 12 corner is not white, well away from the stroke at
        // y=60; this is the label the test name refers to.
        assertTrue((0 until 40).any { x -> (0 until 12).any { y -> picture.getPixel(x, y) != Color.WHITE } })
        assertTrue(AppMetrica.reportedEvents.contains("draw-panel.click-share"))
    }
}
