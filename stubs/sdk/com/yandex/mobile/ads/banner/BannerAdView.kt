// Stand-in for the Yandex Mobile Ads banner (com.yandex.mobile.ads.banner): a view that stays empty.
// It keeps the requests it was asked to load.
package com.yandex.mobile.ads.banner

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.yandex.mobile.ads.common.AdRequest

class BannerAdSize private constructor() {
    companion object {
        fun fixedSize(context: Context, width: Int, height: Int) = BannerAdSize()
    }
}

class BannerAdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val adRequests = mutableListOf<AdRequest>()

    fun setAdUnitId(adUnitId: String) {}

    fun setAdSize(adSize: BannerAdSize) {}

    fun loadAd(adRequest: AdRequest) {
        adRequests.add(adRequest)
    }
}
