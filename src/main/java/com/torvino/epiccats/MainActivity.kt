/*
 * Sets up the app's single activity. It starts analytics, inflates the layout, initializes the ads
 * SDK, and connects the toolbar and bottom navigation to the navigation host's controller. The two
 * top-level destinations are kept in appBarConfiguration, which onSupportNavigateUp later uses to
 * decide how Up behaves. On each destination change, a listener sets the bottom navigation's
 * visibility and reloads the banner ad, using a size that getAdSize computes from the banner's
 * current width.
 */
package com.torvino.epiccats

import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupWithNavController
import com.torvino.epiccats.viewmodels.MainViewModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.MobileAds
import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.AppMetricaConfig
import kotlin.math.roundToInt

class MainActivity : AppCompatActivity() {
    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var mainViewModel: MainViewModel

    private val YANDEX_MOBILE_ADS_TAG = "YandexMobileAds"
    private val API_KEY_APP_METRICA = "YOUR_APPMETRICA_API_KEY"
    private lateinit var mAdView: BannerAdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Analytics is activated before setContentView, so it is already running when the layout
        // and its fragments are created.
        val config: AppMetricaConfig = AppMetricaConfig.newConfigBuilder(API_KEY_APP_METRICA).build()
        AppMetrica.activate(this, config)

        setContentView(R.layout.activity_main)

        mAdView = findViewById(R.id.adView)
        // The callback only logs, and no ad is requested here. The first request is made by the
        // destination listener further down.
        MobileAds.initialize(this) {
            Log.d(YANDEX_MOBILE_ADS_TAG, "SDK initialized")
        }

        mAdView.setAdUnitId("YOUR_AD_UNIT_ID")

        mainViewModel =
            ViewModelProvider(this).get(MainViewModel::class.java)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // If no NavHostFragment exists under this id, onCreate returns here and skips the app bar
        // setup, bottom navigation wiring and ad loading.
        val host: NavHostFragment = supportFragmentManager
            .findFragmentById(R.id.my_nav_host_fragment) as NavHostFragment? ?: return
        val navController = host.navController
        val topLevelDest = setOf(
            R.id.nav_my_sketches, R.id.nav_sketches_gallery
        )
        // Destinations in topLevelDest show no Up arrow. No drawer is attached, and the fallback
        // returns false, so Up from the start destination is reported as not handled.
        appBarConfiguration = AppBarConfiguration.Builder(topLevelDest)
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener {
                false
            }
            .build()

        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottom_nav_view)
        bottomNavigationView?.setupWithNavController(navController)


        val bannerAdContent: LinearLayout? = findViewById(R.id.banner_container)

        // Navigation also calls this listener for the destination that is current when it is
        // added, so the first banner is loaded from here.
        navController.addOnDestinationChangedListener { _, destination, bundle ->
            // The bottom navigation is shown only on the top-level destinations
            when (destination.id) {
                R.id.nav_sketches_gallery -> {
                    bottomNavigationView.visibility = View.VISIBLE
                }
                R.id.nav_my_sketches -> {
                    bottomNavigationView.visibility = View.VISIBLE
                }
                else -> {
                    bottomNavigationView.visibility = View.GONE
                }
            }
            // A new size and a new request are built on every destination change, so the banner is
            // reloaded each time the screen changes.
            mAdView.setAdSize(getAdSize())
            val adRequest = AdRequest.Builder().build()
            mAdView.loadAd(adRequest)

        }
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.my_nav_host_fragment)
        return navController.navigateUp(appBarConfiguration)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        supportActionBar?.title = resources.getText(R.string.app_name)
        // ActionBar elevation is given in pixels, not dp.
        supportActionBar?.elevation = 10f
        return true
    }

    /**
     * For example, if the banner is not laid out yet, the width falls back to the screen: 1080 px
     * at density 2.75 gives 392.7, which rounds to 393 dp. Subtracting 8 gives a fixed size of 385
     * by 60.
     */
    private fun getAdSize(): BannerAdSize {
        // Falls back to the screen width while the banner view is not laid out yet
        val adWidthPixels = if (mAdView.width == 0) {
            resources.displayMetrics.widthPixels
        } else {
            mAdView.width
        }
        val adWidth = (adWidthPixels / resources.displayMetrics.density).roundToInt()
        val adSize = BannerAdSize.fixedSize(this, adWidth - 8, 60)
        return adSize
    }

}
