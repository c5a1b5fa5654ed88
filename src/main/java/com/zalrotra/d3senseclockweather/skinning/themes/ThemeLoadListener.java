/*
 * Receives SkinLoadTask's result on the main thread; false means the copy failed.
 */
package com.zalrotra.d3senseclockweather.skinning.themes;

/** Told when a SkinLoadTask has finished. */
public interface ThemeLoadListener {
    void onThemeLoaded(boolean loaded);
}
