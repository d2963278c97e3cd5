package com.torvino.epiccats

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.findNavController
import com.sun.net.httpserver.HttpServer
import com.torvino.epiccats.dao.AppDatabase
import com.torvino.epiccats.repositories.UserSketchRepository
import com.torvino.epiccats.services.WorkStorage
import io.appmetrica.analytics.AppMetrica
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.nio.file.Path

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
        AppMetrica.reportedEvents.clear()
        AppDatabase.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).close()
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
}
