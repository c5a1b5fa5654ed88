/*
 * A mutable, Serializable record of a skin's identity, file names, font and ten colours.
 * ThemeManager writes it with Java serialization and copies most of its fields into ClockTheme.
 * Because it is stored by serialization, changing its fields changes the class's computed serial
 * version, and values saved earlier may then fail to read back.
 */
package com.zalrotra.d3senseclockweather.skinning.themes;

import java.io.Serializable;

/** The widget skin chosen on the older screens, as kept under theme_data_048 and handed to ClockTheme. */
public class ThemeData implements Serializable {
    public int themeId;
    public int previewId;
    public String skinName;
    public String skinFolder;
    public String skinPath;
    public String skinPreview;
    public String skinFontName;
    /**
     * Colours are plain ints, copied to ClockTheme unchanged.
     */
    public int digitsColor;
    public int dateColor;
    public int amPmColor;
    public int locationColor;
    public int conditionColor;
    public int temperatureColor;
    public int hiColor;
    public int loColor;
    public int nextAlarmColor;
    public int shadowColor;
    public String backgroundImage;
    public String fontName;
    /**
     * Starts as ""; saveTheme treats empty or null as this app's own package.
     */
    public String packageName = "";
    /**
     * Not set by the constructor; loadFromPackage fills it from ClockTheme.flapsImage, and
     * otherwise it stays null.
     */
    public String flapsName;

    public ThemeData(int themeId, int previewId, String skinName, String skinFolder, String skinPath, String skinPreview,
                     String skinFontName, int digitsColor, int dateColor, int amPmColor, int locationColor,
                     int conditionColor, int temperatureColor, int hiColor, int loColor, int nextAlarmColor,
                     int shadowColor, String backgroundImage, String fontName) {
        this.themeId = themeId;
        this.previewId = previewId;
        this.skinName = skinName;
        this.skinFolder = skinFolder;
        this.skinPath = skinPath;
        this.skinPreview = skinPreview;
        this.skinFontName = skinFontName;
        this.digitsColor = digitsColor;
        this.dateColor = dateColor;
        this.amPmColor = amPmColor;
        this.locationColor = locationColor;
        this.conditionColor = conditionColor;
        this.temperatureColor = temperatureColor;
        this.hiColor = hiColor;
        this.loColor = loColor;
        this.nextAlarmColor = nextAlarmColor;
        this.shadowColor = shadowColor;
        this.backgroundImage = backgroundImage;
        this.fontName = fontName;
    }
}
