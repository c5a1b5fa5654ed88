/*
 * Immutable pair; FontAdapter loads fileName through FontLoader, and FontItemClickListener stores
 * it as ClockTheme.fontName.
 */
package com.zalrotra.d3senseclockweather.skinning.fonts;

/** A clock font: its file in assets ("" is the system font) and title. */
public class FontItem {
    public final String fileName;
    public final String title;

    public FontItem(String fileName, String title) {
        this.fileName = fileName;
        this.title = title;
    }
}
