/*
 * doInBackground runs off the main thread: it opens the other package's resources, decodes the
 * named drawable and writes it as a PNG to the app's private files. onPostExecute then reports the
 * outcome to the ThemeLoadListener on the main thread. Everything the task needs comes from its
 * constructor.
 */
package com.zalrotra.d3senseclockweather.skinning.themes;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.FileOutputStream;

import app.core.AppLog;

/** Copies a package skin's background into the app's files as "<backgroundImage>.png", where the widget loads skins above 100 from. */
@SuppressWarnings("deprecation")
public class SkinLoadTask extends AsyncTask<String, Void, Boolean> {
    private final Context context;
    private final String packageName;
    private final String backgroundImage;
    private final ThemeLoadListener listener;

    public SkinLoadTask(Context context, String packageName, String backgroundImage, ThemeLoadListener listener) {
        // Only the application context is kept by the task.
        this.context = context.getApplicationContext();
        this.packageName = packageName;
        this.backgroundImage = backgroundImage;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            Resources res = context.getPackageManager().getResourcesForApplication(packageName);
            Bitmap bitmap = BitmapFactory.decodeResource(res, res.getIdentifier(backgroundImage, "drawable", packageName));
            // A backgroundImage of "sky" is written to sky.png, replacing any earlier file. The
            // result is whether compress succeeded.
            try (FileOutputStream out = context.openFileOutput(backgroundImage + ".png", Context.MODE_PRIVATE)) {
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception e) {
            AppLog.log(context, "[skn] load failed: " + e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean loaded) {
        if (listener != null) {
            // Also called on failure, with false.
            listener.onThemeLoaded(loaded);
        }
    }
}
