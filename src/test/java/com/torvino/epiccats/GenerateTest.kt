/*
 * Covers the generation flow: choosing draw objects in the settings dialog, sending a sketch to
 * the Cats API server and showing the returned photo beneath it, and how the screen behaves when
 * the server is stopped or never answers. Each test starts from freshApp. Tests that stop the
 * server restart it in finally, and because startCatsApi reuses the port it kept, later tests find
 * the same URL. Answers that arrive on other threads are awaited with idleUntil, which pumps the
 * main looper for up to 20 seconds. Plain idle is used where the result should already be on the
 * main thread.
 */
package com.torvino.epiccats

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvino.epiccats.AppTestSupport.clickMenu
import com.torvino.epiccats.AppTestSupport.idle
import com.torvino.epiccats.AppTestSupport.idleUntil
import com.torvino.epiccats.AppTestSupport.menuItem
import com.torvino.epiccats.AppTestSupport.nav
import com.torvino.epiccats.AppTestSupport.openNewSketch
import com.torvino.epiccats.AppTestSupport.render
import com.torvino.epiccats.AppTestSupport.stroke
import com.torvino.epiccats.views.DrawView
import io.appmetrica.analytics.AppMetrica
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.ServerSocket
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class GenerateTest {
    @Before
    fun setUp() = AppTestSupport.freshApp()

    @Test
    fun drawObjectsAreListedChosenAndWrittenToTheSketch() {
        val activity = AppTestSupport.launch()
        AppTestSupport.showMySketches(activity)
        activity.findViewById<View>(R.id.newSketchButton).performClick()
        AppTestSupport.awaitSettingsDialog(activity)
        val dialog = activity.findViewById<View>(R.id.generationSettingsDialog)
        val grid = activity.findViewById<RecyclerView>(R.id.drawObjects)
        val sketch = activity.findViewById<DrawView>(R.id.drawing).sketch
        assertEquals(View.VISIBLE, dialog.visibility)
        // Three columns holding five objects from the server's list.
        assertEquals(3, (grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals(5, grid.adapter!!.itemCount)
        // A new sketch starts with object 0, which the server lists: it stays chosen, unmodified.
        assertEquals(listOf(0), sketch.drawObjectIds)
        assertFalse(sketch.modified)

        // Reads the bound view holders, so positions 0 to 3 must be laid out;
        // findViewHolderForAdapterPosition returns null otherwise and the !! throws.
        fun item(position: Int) = grid.findViewHolderForAdapterPosition(position)!!.itemView
        fun name(position: Int) = item(position).findViewById<TextView>(R.id.drawObjectName)
        val selected = ContextCompat.getColor(activity, R.color.colorDrawObjectCardTextSelected)
        assertEquals(selected, name(0).currentTextColor)
        assertEquals("Kitten", name(1).text)
        // Clicking 0 unselects the default and 1 selects Kitten, while two clicks on 3 select it
        // and then unselect it, so only 1 is left chosen.
        item(0).performClick()
        idle()
        item(1).performClick()
        idle()
        item(3).performClick()
        idle()
        item(3).performClick()
        idle()
        assertEquals(selected, name(1).currentTextColor)
        assertEquals(ContextCompat.getColor(activity, R.color.colorDrawObjectCardText), name(3).currentTextColor)
        // Select applies the choice: the dialog becomes INVISIBLE, the ids become [1] and the
        // sketch is marked modified.
        activity.findViewById<View>(R.id.selectDrawObjectsButton).performClick()
        assertEquals(View.INVISIBLE, dialog.visibility)
        assertEquals(listOf(1), sketch.drawObjectIds)
        assertTrue(sketch.modified)

        // Reopening the dialog and confirming the same choice leaves modified false, so only a
        // changed selection counts as a change.
        sketch.modified = false
        clickMenu(activity, R.id.top_toolbar, R.id.action_draw_objects)
        assertEquals(View.VISIBLE, dialog.visibility)
        assertEquals(selected, name(1).currentTextColor)
        activity.findViewById<View>(R.id.selectDrawObjectsButton).performClick()
        assertEquals(listOf(1), sketch.drawObjectIds)
        assertFalse(sketch.modified)
    }

    @Test
    fun sendPostsTheSketchAndShowsTheReturnedPhotoUnderIt() {
        val activity = AppTestSupport.launch()
        val drawing = openNewSketch(activity)
        stroke(drawing, 40f to 60f, 200f to 60f)
        val progress = activity.findViewById<View>(R.id.generationProgressDialog)
        activity.findViewById<View>(R.id.sendSketchButton).performClick()
        // The progress dialog shows as soon as the button is clicked, before any answer comes
        // back.
        assertEquals(View.VISIBLE, progress.visibility)
        idleUntil { progress.visibility != View.VISIBLE }

        val photo = drawing.sketch.image!!
        // The photo is 512 wide and follows the view's aspect ratio in integer arithmetic; a 320
        // by 480 view, for example, gives 480 * 512 / 320 = 768.
        assertEquals(512, photo.width)
        assertEquals(drawing.height * 512 / drawing.width, photo.height)
        assertNotNull(drawing.sketch.seed1)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.errorDialog).visibility)
        // The stand-in turns the white ground cream and the strokes brown: the photo shows under the sketch.
        val ground = render(drawing).getPixel(120, 200)
        // Cream here means red above 200 and blue at least 20 below red.
        assertTrue(Color.red(ground) > 200 && Color.blue(ground) < Color.red(ground) - 20)
        assertTrue(menuItem(activity, R.id.bottom_toolbar, R.id.action_show_sketch).isEnabled)
        // With the sketch drawn over the photo, the stroke pixel is bluer than it is red.
        val stroke = render(drawing).getPixel(120, 60)
        assertTrue(Color.blue(stroke) > Color.red(stroke))
        clickMenu(activity, R.id.bottom_toolbar, R.id.action_show_sketch)
        // After action_show_sketch the same point shows the brown photo underneath, which is
        // redder than it is blue.
        val underStroke = render(drawing).getPixel(120, 60)
        assertTrue(Color.red(underStroke) > Color.blue(underStroke))
        assertTrue(AppMetrica.reportedEvents.containsAll(listOf("draw-panel.click-generation", "draw-panel.generation-finished-successful")))
    }

    @Test
    fun aFailedRequestOpensTheErrorDialog() {
        val activity = AppTestSupport.launch()
        val drawing = openNewSketch(activity)
        stroke(drawing, 40f to 60f, 200f to 60f)
        // With the server stopped, the send cannot connect.
        AppTestSupport.stopCatsApi()
        try {
            activity.findViewById<View>(R.id.sendSketchButton).performClick()
            val error = activity.findViewById<View>(R.id.errorDialog)
            idleUntil { error.visibility == View.VISIBLE }
            // The error dialog replaces the progress dialog and shows error_unknown, and no image
            // is set.
            assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.generationProgressDialog).visibility)
            assertEquals(activity.getString(R.string.error_unknown), activity.findViewById<TextView>(R.id.errorMessage).text.toString())
            assertEquals(null, drawing.sketch.image)
            assertTrue(AppMetrica.reportedEvents.contains("draw-panel.generation-finished-error"))
        } finally {
            // Restarted even when an assertion fails, so later tests still have the server.
            AppTestSupport.startCatsApi()
        }
    }

    @Test
    fun backWhileARequestRunsCancelsItAndOffersTheSaveDialog() {
        val activity = AppTestSupport.launch()
        val drawing = openNewSketch(activity)
        stroke(drawing, 40f to 60f, 200f to 60f)
        activity.findViewById<View>(R.id.sendSketchButton).performClick()
        // Back is pressed right after the click, before any answer, which should hide the progress
        // dialog and offer the save dialog.
        AppTestSupport.back(activity)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.generationProgressDialog).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.saveSketchDialog).visibility)

        // Pumps the looper for about half a second (25 times 20 ms) so that a late answer would
        // land, then expects no image and no error dialog.
        repeat(25) { Thread.sleep(20); idle() }
        assertEquals(null, drawing.sketch.image)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.errorDialog).visibility)
    }

    @Test
    fun drawObjectsAreFetchedUntilTheServerAnswersThenKeptForTheSession() {
        val activity = AppTestSupport.launch()
        // The server stops after launch, so the first fetch of draw objects fails.
        AppTestSupport.stopCatsApi()
        try {
            AppTestSupport.showMySketches(activity)
            activity.findViewById<View>(R.id.newSketchButton).performClick()
            // The failure is reported from another thread, so the test waits for its analytics
            // event.
            idleUntil { AppMetrica.reportedEvents.contains("draw-panel.load-draw-objects-finished-error") }
            val drawing = activity.findViewById<DrawView>(R.id.drawing)
            // With no objects loaded, the draw objects item is disabled, yet drawing still adds a
            // path.
            assertEquals(0, activity.findViewById<RecyclerView>(R.id.drawObjects).adapter!!.itemCount)
            assertFalse(menuItem(activity, R.id.top_toolbar, R.id.action_draw_objects).isEnabled)
            stroke(drawing, 40f to 60f, 200f to 60f)
            assertEquals(1, drawing.sketch.paths.size)
            assertTrue(AppMetrica.reportedEvents.contains("draw-panel.load-draw-objects-finished-error"))
            // Presses back until navigation leaves the drawing destination, however many presses
            // that takes.
            while (activity.nav().currentDestination!!.id == R.id.nav_draw_sketch) AppTestSupport.back(activity)

            AppTestSupport.startCatsApi()
            // With the server back, a new sketch fetches again and lists all five objects.
            activity.findViewById<View>(R.id.newSketchButton).performClick()
            AppTestSupport.awaitSettingsDialog(activity)
            assertEquals(5, activity.findViewById<RecyclerView>(R.id.drawObjects).adapter!!.itemCount)
            while (activity.nav().currentDestination!!.id == R.id.nav_draw_sketch) AppTestSupport.back(activity)

            AppTestSupport.stopCatsApi()
            // The server is stopped again, yet after a plain idle the dialog is open with all five
            // objects, because the list was kept for the session and is not fetched again.
            activity.findViewById<View>(R.id.newSketchButton).performClick()
            idle()
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.generationSettingsDialog).visibility)
            assertEquals(5, activity.findViewById<RecyclerView>(R.id.drawObjects).adapter!!.itemCount)
        } finally {
            AppTestSupport.startCatsApi()
        }
    }

    @Test
    fun aServerThatDoesNotAnswerLeavesTheDrawingScreenWorking() {
        val activity = AppTestSupport.launch()
        AppTestSupport.showMySketches(activity)
        // Keeps the server's port so that a socket that never answers can take it over.
        val port = URI(System.getProperty("cats.api.url")).port
        AppTestSupport.stopCatsApi()
        try {
            // A ServerSocket on that port accepts connections but never replies, so the request
            // hangs instead of failing fast.
            ServerSocket(port).use {
                val start = System.currentTimeMillis()
                activity.findViewById<View>(R.id.newSketchButton).performClick()
                idle()
                // Opening the drawing screen must not wait on the request: the click and the idle
                // finish within 10 seconds.
                assertTrue(System.currentTimeMillis() - start < 10_000)
                val drawing = activity.findViewById<DrawView>(R.id.drawing)
                stroke(drawing, 40f to 60f, 200f to 60f)
                assertEquals(1, drawing.sketch.paths.size)
            }
            // Once the socket is closed, the fetch ends with the error event.
            idleUntil { AppMetrica.reportedEvents.contains("draw-panel.load-draw-objects-finished-error") }
        } finally {
            AppTestSupport.startCatsApi()
        }
    }
}
