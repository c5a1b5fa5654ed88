/*
 * An immutable value for one widget skin: image names for the background, flaps, battery and
 * preview, an int colour for each text element, the digit size and a font name.
 */
package app.core;

/** One widget skin as read from a skin package's skin_NN array (see res/values/arrays_skins.xml). */
public final class WidgetThemeItem {
    public final int id;
    public final String packageName;
    public final String name;
    public final String backgroundImage;
    public final String flapsImage;
    public final String batteryImage;
    public final String previewImage;
    /**
     * Colours are kept as the int values given; nothing here checks or converts them.
     */
    public final int digitsColor;
    /**
     * A size rather than a colour, even though it sits among the colour ints in the argument list.
     */
    public final int digitsSize;
    public final int dateColor;
    public final int amPmColor;
    public final int locationColor;
    public final int conditionColor;
    public final int temperatureColor;
    public final int hiLoColor;
    public final int nextAlarmColor;
    public final int dateColorAlt;
    public final int lastUpdateColor;
    public final String fontName;

    /**
     * Arguments are taken by position in the same order as the fields. Many of them are ints, so
     * two colours passed in swapped order still compile, and the argument order is the thing to
     * check when filling a skin from its array.
     */
    public WidgetThemeItem(int id, String packageName, String name, String backgroundImage, String flapsImage,
                           String batteryImage, String previewImage, int digitsColor, int digitsSize, int dateColor,
                           int amPmColor, int locationColor, int conditionColor, int temperatureColor, int hiLoColor,
                           int nextAlarmColor, int dateColorAlt, int lastUpdateColor, String fontName) {
        this.id = id;
        this.packageName = packageName;
        this.name = name;
        this.backgroundImage = backgroundImage;
        this.flapsImage = flapsImage;
        this.batteryImage = batteryImage;
        this.previewImage = previewImage;
        this.digitsColor = digitsColor;
        this.digitsSize = digitsSize;
        this.dateColor = dateColor;
        this.amPmColor = amPmColor;
        this.locationColor = locationColor;
        this.conditionColor = conditionColor;
        this.temperatureColor = temperatureColor;
        this.hiLoColor = hiLoColor;
        this.nextAlarmColor = nextAlarmColor;
        this.dateColorAlt = dateColorAlt;
        this.lastUpdateColor = lastUpdateColor;
        this.fontName = fontName;
    }
}
