/*
 * Switches use of the device's own location on or off. Each change is logged with its caller,
 * saved as the useMyLocation setting and copied into the shared services object, so the stored and
 * in-memory values agree.
 */
package core;

import android.content.Context;

import app.core.AppLog;
import app.core.AppPreferences;
import app.core.AppServices;

/** Turns the use of the device's own location (location 0) on or off. */
public final class MyLocationManager {

    private static MyLocationManager instance;
    private final Context context;

    private MyLocationManager(Context context) {
        // Keeps the application context where there is one, so the singleton does not hold an
        // activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized MyLocationManager getInstance(Context context) {
        // Only the first caller's context is kept; later contexts are ignored.
        if (instance == null) {
            instance = new MyLocationManager(context);
        }
        return instance;
    }

    public void setUseMyLocation(boolean useMyLocation, String caller) {
        AppLog.log(context, "[loc] use my location " + useMyLocation + " (" + caller + ")");
        AppPreferences.getInstance().setBoolean(context, "useMyLocation", useMyLocation);
        AppServices.getInstance(context).useMyLocation = useMyLocation;
    }
}
