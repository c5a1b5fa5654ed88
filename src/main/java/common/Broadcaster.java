/*
 * Sends the app-wide "update_weather" broadcast. It holds the application context, so no activity
 * is retained, and limits the intent to this package.
 */
package common;

import android.content.Context;
import android.content.Intent;

/** Tells the app's open screens that the weather they show was updated. */
public final class Broadcaster {
    private final Context context;

    private Broadcaster(Context context) {
        this.context = context;
    }

    public static Broadcaster getInstance(Context context) {
        // Each call builds a new instance; nothing is cached.
        return new Broadcaster(context.getApplicationContext());
    }

    public void send() {
        context.sendBroadcast(new Intent("update_weather").setPackage(context.getPackageName()));
    }
}
