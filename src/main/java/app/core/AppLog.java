/*
 * Writes timestamped lines to a file in the app's external files folder, or in internal files when
 * that folder is unavailable, after checking the setting in AppPreferences on every call. Every
 * entry point goes through the synchronized log method, which also remembers the application
 * context so later calls may pass null. The class also holds small helpers used across the app for
 * numbers, colors, toasts and bitmaps.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log: lines go to the log file that the Advanced settings send, only while the user has
 * "logActivity" on. When the file passes MAX_SIZE it becomes the backup log and a new one starts.
 */
public final class AppLog {
    public static final String LOG_ENABLED_KEY = "logActivity";
    private static final String TAG = "3DSense";
    private static final long MAX_SIZE = 512 * 1024;
    /**
     * Holds the application context when there is one, so this static field keeps no activity
     * alive.
     */
    private static Context appContext;

    private AppLog() {
    }

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** The last context seen, for callers that log without one. */
    public static Context getContext() {
        return appContext;
    }

    public static boolean isEnabled(Context context) {
        return context != null && AppPreferences.getInstance().getBoolean(context, LOG_ENABLED_KEY, false);
    }

    /**
     * Synchronized so rotation and appends from two threads do not interleave. With a null context
     * and no earlier init, isEnabled gets null and nothing is written.
     */
    public static synchronized void log(Context context, String message) {
        if (context != null) {
            init(context);
        }
        Context c = context != null ? context : appContext;
        if (!isEnabled(c)) {
            return;
        }
        Log.d(TAG, message);
        try {
            File file = getLogFile(c);
            // Rotation happens before the write, so the file can pass 512 KB (524288 bytes) by one
            // line at most. Only one backup is kept, and the older one is deleted.
            if (file.length() > MAX_SIZE) {
                File backup = getBackupLogFile(c);
                backup.delete();
                file.renameTo(backup);
            }
            try (FileWriter out = new FileWriter(file, true)) {
                // SimpleDateFormat is not thread-safe, so a new one is made for each line instead
                // of sharing one.
                out.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                        + " " + message + "\n");
            }
        } catch (Exception e) {
            // File errors only reach logcat and are never thrown to the caller.
            Log.w(TAG, "log file not written", e);
        }
    }

    public static void d(Context context, String message) {
        log(context, message);
    }

    public static void debug(Context context, String message) {
        log(context, message);
    }

    public static void logException(Throwable e, Context context) {
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        log(context, trace.toString());
    }

    public static String getLogDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    public static File getLogFile(Context context) {
        return new File(getLogDir(context), "log.txt");
    }

    public static File getBackupLogFile(Context context) {
        return new File(getLogDir(context), "log_b.txt");
    }

    public static String getCacheDirPath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /** Two digits at least: 3 gives "03". */
    public static String padNumber(int n) {
        return String.format(Locale.US, "%02d", n);
    }

    public static String formatNumber(int n) {
        return padNumber(n);
    }

    /** "rrggbb" or "aarrggbb", with or without '#'; six digits are opaque. */
    public static int parseColor(String s) {
        String hex = s.trim().startsWith("#") ? s.trim().substring(1) : s.trim();
        long value = Long.parseLong(hex, 16);
        // Six or fewer digits get full alpha OR-ed in, so "ff0000" gives 0xFFFF0000. Eight digits
        // keep their own alpha, so "80ff0000" gives 0x80FF0000. Text that is not hex throws
        // NumberFormatException.
        return (int) (hex.length() <= 6 ? value | 0xFF000000L : value);
    }

    /** A picture saved in the app's files (skins), or null. */
    public static Bitmap loadBitmap(Context context, String fileName) {
        try (InputStream in = context.openFileInput(fileName)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            log(context, "[bmp] cannot load " + fileName + ": " + e.getMessage());
            return null;
        }
    }
}
