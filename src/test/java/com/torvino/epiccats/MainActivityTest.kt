/*
 * Runs the launched activity under Robolectric and checks its start state, the switch through the
 * bottom navigation, the drawing screen opened by the new-sketch button and the way back, counting
 * the banner's recorded ad requests at each step. The second test launches twice and checks that
 * the user id and name written to the "prod" preferences come back unchanged on the second start.
 */
package com.torvino.epiccats

import android.content.Context
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.torvino.epiccats.AppTestSupport.nav
import com.torvino.epiccats.services.UserService
import com.yandex.mobile.ads.banner.BannerAdView
import io.appmetrica.analytics.AppMetrica
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun setUp() = AppTestSupport.freshApp()

    @Test
    fun startShowsBothListsAndOpensTheDrawingScreenFromEach() {
        val activity = AppTestSupport.launch()
        val nav = activity.nav()
        val bottomNav = activity.findViewById<BottomNavigationView>(R.id.bottom_nav_view)
        val banner = activity.findViewById<BannerAdView>(R.id.adView)

        // AppMetrica keeps the config it was activated with, so a non-null value shows that the
        // app activated it during launch.
        assertNotNull(AppMetrica.activeConfig)
        assertEquals("EpicCats", activity.findViewById<Toolbar>(R.id.toolbar).title)
        assertEquals("EpicCats", activity.supportActionBar!!.title)
        assertEquals(R.id.nav_sketches_gallery, nav.currentDestination!!.id)
        // BannerAdView records each loadAd call in adRequests; the count goes from 1 here to 3
        // once the drawing screen shows, and to 4 after coming back.
        assertEquals(1, banner.adRequests.size)

        bottomNav.selectedItemId = R.id.nav_my_sketches
        AppTestSupport.idle()
        assertEquals(R.id.nav_my_sketches, nav.currentDestination!!.id)
        assertEquals(View.VISIBLE, bottomNav.visibility)

        activity.findViewById<FloatingActionButton>(R.id.newSketchButton).performClick()
        AppTestSupport.awaitSettingsDialog(activity)
        assertEquals(R.id.nav_draw_sketch, nav.currentDestination!!.id)
        // A new sketch arrives with repositoryType 0 and templateSketchId -1, while a gallery card
        // passes 1 and its sketch id.
        assertEquals(0, nav.currentBackStackEntry!!.arguments!!.getInt("repositoryType"))
        assertEquals(-1, nav.currentBackStackEntry!!.arguments!!.getInt("templateSketchId"))
        assertEquals(View.GONE, bottomNav.visibility)
        assertEquals(3, banner.adRequests.size)

        // The first back closes the generation settings dialog; the untouched sketch leaves at the second.
        repeat(2) { AppTestSupport.back(activity) }
        assertEquals(R.id.nav_my_sketches, nav.currentDestination!!.id)
        assertEquals(View.VISIBLE, bottomNav.visibility)
        assertEquals(4, banner.adRequests.size)
    }

    @Test
    fun userIdAndNameAreKeptAcrossStartsAndEachStartHasASession() {
        // The first launch creates the user values; the second must read them back rather than
        // make new ones, while sessionId only has to be non-empty.
        AppTestSupport.launch()
        val users = UserService.getInstance()
        val firstId = users.userId
        val firstName = users.userName
        val prefs = activityPrefs()
        assertEquals(firstId, prefs.getString("userId", null))
        assertEquals(firstName, prefs.getString("userName", null))

        AppTestSupport.launch()
        assertEquals(firstId, users.userId)
        assertEquals(firstName, users.userName)
        assert(users.sessionId.isNotEmpty())
        assertEquals("customer", users.userRole)
        assertEquals("rustore", users.appStore)
        assertEquals("1.0", users.appVersion)
    }

    private fun activityPrefs() = org.robolectric.RuntimeEnvironment.getApplication()
        .getSharedPreferences("prod", Context.MODE_PRIVATE)
}
