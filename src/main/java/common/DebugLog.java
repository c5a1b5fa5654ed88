/*
 * A static front over AppLog for the settings screens: logging, toast messages, the app version,
 * and the folders and file where the log and saved settings live. Every method delegates or reads
 * platform values, and none keeps state. prepareLog writes its header through the same log call,
 * so it must run before the log file is read for sending.
 */
package common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;

import java.io.File;

import app.core.AppLog;

/** The settings screens' face of the app's log ({@link AppLog}) and its folders. */
public final class DebugLog {
    private DebugLog() {
    }

    public static void log(Context context, String message) {
        AppLog.log(context, message);
    }

    /**
     * Same as log; both write the message through AppLog.log.
     */
    public static void d(Context context, String message) {
        AppLog.log(context, message);
    }

    public static void showToast(Context context, String message) {
        AppLog.showMessage(context, message);
    }

    public static String getAppVersion(Context context) {
        try {
            // Flags 0 ask for no extra package details. Any failure of the lookup makes the
            // version an empty string.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** Where saved settings (<name>.set) go: the same folder the settings pickers list. */
    public static String getSettingsFolder() {
        // Built from the shared external storage root plus a fixed folder name, whatever the
        // context. The folder is not created here, so writers call mkdirs first.
        return Environment.getExternalStorageDirectory().toString() + File.separator + "3dSenseClockWeather";
    }

    public static String getCacheFolder(Context context) {
        return AppLog.getCacheDirPath(context);
    }

    public static File getLogFile(Context context) {
        return AppLog.getLogFile(context);
    }

    /** Heads the log with the app version and device before it is sent. */
    public static void prepareLog(Context context) {
        AppLog.log(context, "[log] version " + getAppVersion(context) + ", " + Build.MANUFACTURER + " "
                + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
    }
}
