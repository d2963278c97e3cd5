package com.torvino.epiccats

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Looper
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.recyclerview.widget.RecyclerView
import androidx.navigation.findNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.sun.net.httpserver.HttpServer
import com.torvino.epiccats.dao.AppDatabase
import com.torvino.epiccats.repositories.UserSketchRepository
import com.torvino.epiccats.services.WorkStorage
import com.torvino.epiccats.views.DrawView
import io.appmetrica.analytics.AppMetrica
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.nio.file.Path
import kotlin.concurrent.thread

/** Starts the app as Robolectric's host does and drives it; shared by the tests. */
object AppTestSupport {
    private var server: HttpServer? = null
    private var port = 0

    /** The Cats API stand-in on this machine; the app's base URL points at it before its first request. */
    fun startCatsApi() {
        if (server != null) return
        server = CatsApiServer.start(port, Path.of("stubs", "cats-api", "draw-objects.txt"))
        port = server!!.address.port
        System.setProperty("cats.api.url", "http://127.0.0.1:$port/api/v2/")
    }

    fun stopCatsApi() {
        server?.stop(0)
        server = null
    }

    /**
     * Each test starts on a fresh database and empty session state, as a new install would. The
     * singletons that keep an Application (Robolectric makes one per test) are dropped too.
     */
    fun freshApp() {
        startCatsApi()
        // What would crash the app on a device fails the test, coroutines on the main thread included.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> throw e }
        AppMetrica.reportedEvents.clear()
        database().close()
        for (holder in listOf(AppDatabase::class.java to "INSTANCE", UserSketchRepository::class.java to "instance", WorkStorage::class.java to "instance",
                ViewModelProvider.AndroidViewModelFactory::class.java to "sInstance")) {
            holder.first.getDeclaredField(holder.second).apply { isAccessible = true }.set(null, null)
        }
    }

    fun launch(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return activity
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until the condition holds, for work that answers from other threads. */
    fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met in time" }
            Thread.sleep(20)
        }
    }

    fun MainActivity.nav(): NavController = findNavController(R.id.my_nav_host_fragment)

    /** My sketches through the bottom navigation; its grid. */
    fun showMySketches(activity: MainActivity): RecyclerView {
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = R.id.nav_my_sketches
        idle()
        return activity.findViewById(R.id.mySketchesList)
    }

    /** The generation settings dialog, once the draw objects that open it have come. */
    fun awaitSettingsDialog(activity: MainActivity) =
        idleUntil { activity.findViewById<View>(R.id.generationSettingsDialog).visibility == View.VISIBLE }

    /** My sketches, then its button: the drawing screen on a new sketch, settings dialog closed. */
    fun openNewSketch(activity: MainActivity): DrawView {
        showMySketches(activity)
        activity.findViewById<View>(R.id.newSketchButton).performClick()
        awaitSettingsDialog(activity)
        activity.findViewById<View>(R.id.selectDrawObjectsButton).performClick()
        idle()
        return activity.findViewById(R.id.drawing)
    }

    /** One finger from the first point through the others, in the view's coordinates. */
    fun stroke(view: View, vararg points: Pair<Float, Float>) {
        touch(view, MotionEvent.ACTION_DOWN, points.first())
        points.drop(1).forEach { touch(view, MotionEvent.ACTION_MOVE, it) }
        touch(view, MotionEvent.ACTION_UP, points.last())
        idle()
    }

    fun touch(view: View, action: Int, vararg fingers: Pair<Float, Float>) {
        val properties = Array(fingers.size) { MotionEvent.PointerProperties().apply { id = it } }
        val coords = Array(fingers.size) { MotionEvent.PointerCoords().apply { x = fingers[it].first; y = fingers[it].second } }
        val event = MotionEvent.obtain(0, 0, action, fingers.size, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    fun menuItem(activity: MainActivity, toolbar: Int, item: Int): MenuItem =
        activity.findViewById<Toolbar>(toolbar).menu.findItem(item)

    fun clickMenu(activity: MainActivity, toolbar: Int, item: Int) {
        activity.findViewById<Toolbar>(toolbar).menu.performIdentifierAction(item, 0)
        idle()
    }

    /** The tint the screen gave a toolbar item's icon. */
    fun tintOf(activity: MainActivity, toolbar: Int, item: Int, color: Int) =
        menuItem(activity, toolbar, item).icon!!.colorFilter ==
            PorterDuffColorFilter(ContextCompat.getColor(activity, color), PorterDuff.Mode.SRC_ATOP)

    /** Room refuses the main thread, as the app's own calls do. */
    fun <T> offMain(block: () -> T): T {
        var result: T? = null
        thread { result = block() }.join()
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    fun database() = AppDatabase.getInstance(org.robolectric.RuntimeEnvironment.getApplication())

    fun back(activity: MainActivity) {
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
    }

    fun render(view: View): Bitmap =
        Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
}
