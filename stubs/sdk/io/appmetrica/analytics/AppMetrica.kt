// Stand-in for the AppMetrica analytics SDK (io.appmetrica.analytics), an analytics service that is
// not rebuilt here: it reports nowhere and keeps in memory the events it was sent.
package io.appmetrica.analytics

import android.content.Context

object AppMetrica {
    var activeConfig: AppMetricaConfig? = null
    val reportedEvents = mutableListOf<String>()

    fun activate(context: Context, config: AppMetricaConfig) {
        activeConfig = config
    }

    fun reportEvent(eventName: String) {
        reportedEvents.add(eventName)
    }
}

class AppMetricaConfig private constructor(val apiKey: String) {
    class Builder(private val apiKey: String) {
        fun build() = AppMetricaConfig(apiKey)
    }

    companion object {
        @JvmStatic
        fun newConfigBuilder(apiKey: String) = Builder(apiKey)
    }
}
