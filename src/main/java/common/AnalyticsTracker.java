/*
 * Subclass of EventTracker whose private constructor keeps other code from creating one with new.
 */
package common;

import android.content.Context;

import app.core.EventTracker;

/** The settings screens' name for the app's analytics: AnalyticsTracker.getInstance(ctx) is {@link EventTracker#getInstance}. */
public class AnalyticsTracker extends EventTracker {
    private AnalyticsTracker(Context context) {
        super(context);
    }
}
