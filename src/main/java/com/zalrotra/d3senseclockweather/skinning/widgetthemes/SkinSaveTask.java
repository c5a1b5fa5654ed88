/*
 * Copies a skin's background drawable out of another installed package into a private app file
 * named after that drawable. run loads the package's resources, decodes the bitmap and writes it
 * as PNG at full quality. If anything fails, SkinSaveRunnable runs as a fallback before the
 * optional callback hears the outcome.
 */
package com.zalrotra.d3senseclockweather.skinning.widgetthemes;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;

import app.core.AppLog;

/** Copies a package skin's background into the app's files as "<backgroundImage>.png", where the widget loads skins above 100 from. */
final class SkinSaveTask implements Runnable {

    /**
     * Default method, so callers implement only what they need; the flag is true only when the PNG
     * was written.
     */
    interface Callback {
        default void onSkinSaved(boolean saved) {
        }
    }

    private final Context context;
    private final String packageName;
    private final String backgroundImage;
    private final Callback callback;

    SkinSaveTask(WidgetThemeSelectionActivity activity, String packageName, String backgroundImage, Callback callback) {
        // Keeps only the application context, so a task still running does not hold on to the
        // activity.
        this.context = activity.getApplicationContext();
        this.packageName = packageName;
        this.backgroundImage = backgroundImage;
        this.callback = callback;
    }

    /**
     * Package-level accessor that lets other classes in this package read the task's context.
     */
    static Context getContext(SkinSaveTask task) {
        return task.context;
    }

    @Override
    public void run() {
        boolean saved = false;
        try {
            Resources res = context.getPackageManager().getResourcesForApplication(packageName);
            // If the drawable name is not found, getIdentifier returns 0 and decoding yields null.
            // The compress call then throws, and that is caught below as a failure.
            Bitmap bitmap = BitmapFactory.decodeResource(res, res.getIdentifier(backgroundImage, "drawable", packageName));
            // MODE_PRIVATE overwrites any earlier file with the same name; the stream is closed
            // even when compress throws.
            try (FileOutputStream out = context.openFileOutput(backgroundImage + ".png", Context.MODE_PRIVATE)) {
                saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception e) {
            AppLog.log(context, "[skn] save failed: " + e);
        }
        if (!saved) {
            // The fallback runs on the same thread and before the callback.
            new SkinSaveRunnable(this).run();
        }
        if (callback != null) {
            callback.onSkinSaved(saved);
        }
    }
}
