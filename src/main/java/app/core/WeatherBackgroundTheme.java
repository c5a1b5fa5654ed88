/*
 * Plain data for one background entry, filled by WeatherBackgrounds from built-in rows or theme
 * packs.
 */
package app.core;

/** A forecast-screen background: 0 follows the weather, 1..29 gradient or colour, theme packs "pack". */
public final class WeatherBackgroundTheme {
    public int themeId;
    public String title;
    public String backgroundType;
    public int gradientStart;
    public int gradientMiddle;
    public int gradientEnd;
    public boolean isPremium;
    public boolean isAnimated;
    /**
     * Defaults to an empty string, so built-in entries never carry null names.
     */
    public String packageName = "";
    public String moduleName = "";
    public String previewImage;
}
