/*
 * Sets up the log through AppLog.init before ServerRequest.prepare runs, with both using the
 * context passed to init.
 */
package com.zalrotra.d3senseclockweather.helpers;

import android.content.Context;

import app.core.AppLog;
import app.core.ServerRequest;

/** What the older widget service sets up once per process: the log and the saved locations. */
public final class AppInitializer {
    private AppInitializer() {
    }

    public static void init(Context context) {
        AppLog.init(context);
        ServerRequest.prepare(context);
    }
}
