package app.core;

/**
 * A background of the forecast screen: 0 follows the weather, 1..29 are gradients or a fixed colour
 * ("gradient" / "color"), theme packs (WeatherRepository.loadThemePacks) are "pack".
 */
public final class WeatherBackgroundTheme {
    public int themeId;
    public String title;
    public String backgroundType;
    public int gradientStart;
    public int gradientMiddle;
    public int gradientEnd;
    public boolean isPremium;
    public boolean isAnimated;
    public String packageName = "";
    public String moduleName = "";
    public String previewImage;
}
