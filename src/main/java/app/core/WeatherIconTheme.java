package app.core;

/**
 * A weather icon set in the icon picker: a built-in set (iconSet below 20, drawn from the app's
 * wi_XX_NN drawables) or an icon pack (iconSet = themeId, drawables wi_XX_<themeId> in packageName).
 * Packs come from the remote list weather_icons_json_v2, with these field names.
 */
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
