// Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads), an ad service that is not rebuilt
// here: only the members the app calls. It never has an ad: every load fails and banners stay empty.
package com.yandex.mobile.ads.common

import android.content.Context

object MobileAds {
    fun initialize(context: Context, listener: () -> Unit) = listener()
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdRequestConfiguration private constructor() {
    class Builder(adUnitId: String) {
        fun build() = AdRequestConfiguration()
    }
}

open class AdError(description: String)

class AdRequestError(description: String) : AdError(description)

class ImpressionData
