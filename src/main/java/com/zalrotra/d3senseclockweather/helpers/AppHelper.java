/*
 * Static pass-throughs from the older code to AppLog and DebugLog, with no state of their own.
 * Calls that take no context use the one AppLog.getContext returns.
 */
package com.zalrotra.d3senseclockweather.helpers;

import android.content.Context;

import java.io.File;

import app.core.AppLog;

/** The older screens' and ClockService's face of the app's log ({@link AppLog}), messages and folders. */
public final class AppHelper {
    private AppHelper() {
    }

    public static void log(String message) {
        AppLog.log(null, message);
    }

    public static void logError(Exception e) {
        AppLog.logException(e, null);
    }

    /** Lines are written as they are logged, so there is nothing left to flush. */
    public static void flushLog() {
    }

    /**
     * Both folder lookups use AppLog's stored context, not a caller's.
     */
    public static File getLogFile() {
        return AppLog.getLogFile(AppLog.getContext());
    }

    public static String getCacheDirectory() {
        return AppLog.getCacheDirPath(AppLog.getContext());
    }

    public static void showMessage(Context context, String message) {
        AppLog.showMessage(context, message);
    }

    public static String formatNumber(int n) {
        return AppLog.padNumber(n);
    }

    public static String getVersionName(Context context) {
        return common.DebugLog.getAppVersion(context);
    }
}
