/*
 * Holds one skin's values as final fields, set once in the constructor. Several constructor
 * parameters are stored under different field names, so read the constructor before relying on a
 * field's name.
 */
package com.zalrotra.d3senseclockweather.skinning.themes;

/** One skin of a skin package's skin_NN array (0 name, 1 folder, 2 background, 3 flaps, 4 battery, 5 preview, 6 size, 7-16 colours, 17 font). */
public class ThemeItem {
    public final int id;
    public final String packageName;
    public final String skinName;
    public final String skinFolder;
    /**
     * Holds the background argument, the same value as backgroundName.
     */
    public final String skinPath;
    public final String flapsName;
    public final String batteryName;
    public final String skinPreview;
    public final int timeColor;
    /**
     * Takes the constructor's size argument.
     */
    public final int previewId;
    public final int dateColor;
    public final int amPmColor;
    public final int locationColor;
    public final int weatherConditionColor;
    public final int temperatureColor;
    public final int hiColor;
    public final int loColor;
    public final int nextAlarmColor;
    public final int shadowColor;
    public final String skinFontName;
    /**
     * Same value as skinPath.
     */
    public final String backgroundName;

    /**
     * Callers must pass timeColor before size and then the other nine colours in the order listed;
     * background goes before flaps, and font goes last.
     */
    public ThemeItem(int id, String packageName, String skinName, String skinFolder, String background, String flaps,
                     String battery, String preview, int timeColor, int size, int dateColor, int amPmColor,
                     int locationColor, int weatherConditionColor, int temperatureColor, int hiColor, int loColor,
                     int nextAlarmColor, int shadowColor, String font) {
        this.id = id;
        this.packageName = packageName;
        this.skinName = skinName;
        this.skinFolder = skinFolder;
        this.skinPath = background;
        this.flapsName = flaps;
        this.batteryName = battery;
        this.skinPreview = preview;
        this.timeColor = timeColor;
        this.previewId = size;
        this.dateColor = dateColor;
        this.amPmColor = amPmColor;
        this.locationColor = locationColor;
        this.weatherConditionColor = weatherConditionColor;
        this.temperatureColor = temperatureColor;
        this.hiColor = hiColor;
        this.loColor = loColor;
        this.nextAlarmColor = nextAlarmColor;
        this.shadowColor = shadowColor;
        this.skinFontName = font;
        this.backgroundName = background;
    }
}
