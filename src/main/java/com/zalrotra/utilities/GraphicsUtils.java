/*
 * Thin wrappers over ContextCompat for resources, plus the screen's pixel size from the display
 * metrics and colour filters that darken backgrounds by scaling their colour channels.
 */
package com.zalrotra.utilities;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

/** Drawables, colours, the screen size and the day / night dimming of weather backgrounds. */
public final class GraphicsUtils {
    private GraphicsUtils() {
    }

    public static Drawable getDrawable(int resId, Context context) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static int getColor(int resId, Context context) {
        return ContextCompat.getColor(context, resId);
    }

    /** Width and height of the screen in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Index 0 is the width and index 1 the height, as the current display metrics give them.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /** Backgrounds by night: darker, so the text over them stays readable. */
    public static ColorFilter getNightColorFilter() {
        // Each call builds a new filter, and night uses the stronger dimming.
        return dimming(0.55f);
    }

    public static ColorFilter getDayColorFilter() {
        return dimming(0.85f);
    }

    /**
     * setScale multiplies red, green and blue by scale and leaves alpha at 1, so a channel of 200
     * becomes 110 at 0.55 (night) and 170 at 0.85 (day).
     */
    private static ColorFilter dimming(float scale) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(scale, scale, scale, 1f);
        return new ColorMatrixColorFilter(matrix);
    }
}
