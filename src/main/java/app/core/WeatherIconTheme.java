/*
 * Plain data holder for one weather icon set, with empty package and module names by default and
 * flags for premium and installed state.
 */
package app.core;

/** A weather icon set: built-in (iconSet below 20) or an icon pack of the remote list weather_icons_json_v2. */
public final class WeatherIconTheme {
    public String themeId;
    public int iconSet;
    public String title;
    public String packageName = "";
    public String moduleName = "";
    public String previewUrl;
    public int backgroundColor;
    public boolean isPremium;
    public boolean isInstalled;
}
