package app.analytics

import android.content.Context
import android.os.Bundle
import com.amplitude.api.Amplitude
import com.google.firebase.analytics.FirebaseAnalytics
import org.json.JSONObject

class Analytics(private val context: Context) {
    fun logEvent(event: EventName, bundle: Bundle? = Bundle()) {
        // Firebase receives the bundle directly; Amplitude gets a JSON copy below.
        FirebaseAnalytics.getInstance(context).logEvent(event.value, bundle)

        val eventProperties = JSONObject()
        // Copies each bundle entry as a JSON property; an empty or null bundle yields an empty object.
        bundle?.keySet()?.associateWith { bundle[it] }?.forEach {
            eventProperties.put(it.key, it.value)
        }

        Amplitude.getInstance().logEvent(event.value, eventProperties)
    }

    init {
        // Runs on each Analytics construction, before any logEvent call on that instance.
        Amplitude.getInstance().initialize(context, "YOUR_AMPLITUDE_API_KEY")
    }
}
