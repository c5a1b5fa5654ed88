/*
 * Plain field holder for one background pack: preview image and video, colour strings for back,
 * header and footer, footer text, premium, animated and featured flags, a version, a numeric theme
 * id, and module and asset prefix names.
 */
package app.core;

/** A background theme pack of WeatherRepository.loadThemePacks() (the built-in catalogue or the remote list animated_backgrounds_json_v2), with the JSON's field names. */
public final class WeatherThemePack {
    public String packageName;
    public String previewImage;
    public String backColor;
    public String headerBackColor;
    public String headerTextColor;
    public String footerBackColor;
    public String footerTextColor;
    public String footerText;
    public String previewVideoUrl;
    public boolean requiresPremium;
    public boolean isAnimated;
    public boolean isFeatured;
    public int version;
    public int themeId;
    public String moduleName;
    public String assetPrefix;
}
