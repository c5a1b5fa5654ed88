/*
 * Sends events to Firebase Analytics through one shared instance built on the application context.
 * trackEvent and logScreen are aliases of logEvent and logPageView.
 */
package app.core

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Records the app's analytics: an event is named by its category (or by itself), with the action,
 * label or value as parameters; page views are events named by the page.
 */
open class EventTracker protected constructor(context: Context) {
    private val analytics = FirebaseAnalytics.getInstance(context)

    @JvmOverloads
    fun logEvent(context: Context, category: String, action: String? = null, label: String? = null) {
        val params = Bundle()
        action?.let { params.putString("action", it) }
        label?.let { params.putString("label", it) }
        // With no action and no label, the event goes out with no parameter bundle rather than an
        // empty one.
        analytics.logEvent(category, if (params.isEmpty) null else params)
    }

    @JvmOverloads
    fun trackEvent(context: Context, category: String, action: String? = null, label: String? = null) =
        logEvent(context, category, action, label)

    fun logValueEvent(context: Context, value: Int, category: String, action: String) {
        val params = Bundle()
        params.putString("action", action)
        // The value is stored as a long parameter.
        params.putLong("value", value.toLong())
        analytics.logEvent(category, params)
    }

    /**
     * A page view is simply an event named after the page, with no parameters.
     */
    fun logPageView(context: Context, page: String) = analytics.logEvent(page, null)

    fun logScreen(context: Context, page: String) = logPageView(context, page)

    fun setUserProperty(name: String, value: String?) = analytics.setUserProperty(name, value)

    companion object {
        @Volatile
        private var instance: EventTracker? = null

        @JvmStatic
        fun getInstance(context: Context): EventTracker =
            instance ?: synchronized(this) {
                // Keeps the application context so the singleton never holds an Activity; the
                // given context is used only when it has no application context.
                instance ?: EventTracker(context.applicationContext ?: context).also { instance = it }
            }
    }
}
