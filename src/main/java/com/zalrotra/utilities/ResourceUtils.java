/*
 * Resolves drawables and colours through ContextCompat against the given activity, so
 * theme-dependent resources follow that activity's theme.
 */
package com.zalrotra.utilities;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/** Drawables and colours of the app's resources for the forecast cards. */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static Drawable getDrawable(int res, Activity activity) {
        return ContextCompat.getDrawable(activity, res);
    }

    public static int getColor(int res, Activity activity) {
        return ContextCompat.getColor(activity, res);
    }
}
