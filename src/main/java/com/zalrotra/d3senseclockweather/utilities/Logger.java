/*
 * Static pass-through to AppLog: log forwards a message, and logException forwards a throwable,
 * passing the arguments in the order AppLog.logException takes them.
 */
package com.zalrotra.d3senseclockweather.utilities;

import android.content.Context;

import app.core.AppLog;

/** The receivers' and services' name for the app's log ({@link AppLog}). */
public final class Logger {
    private Logger() {
    }

    public static void log(Context context, String message) {
        AppLog.log(context, message);
    }

    public static void logException(Context context, Throwable e) {
        AppLog.logException(e, context);
    }
}
