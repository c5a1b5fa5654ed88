/*
 * One static call that passes the app's cache folder path to FileUtilities.deleteFiles; the
 * private constructor stops instances.
 */
package app.core;

import android.content.Context;

import common.FileUtilities;

/** Deletes the temporary files the app leaves in its cache folder. */
public final class CacheCleaner {

    private CacheCleaner() {
    }

    public static void clearCache(Context context) {
        FileUtilities.deleteFiles(context, context.getCacheDir().getPath());
    }
}
