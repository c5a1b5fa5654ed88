/*
 * Loads a typeface from the app's assets by name.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;

/** Fonts from the app's assets; null when the asset is missing. */
public final class FontLoader {
    private FontLoader() {
    }

    public static Typeface load(Context context, String assetName) {
        try {
            return Typeface.createFromAsset(context.getAssets(), assetName);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
