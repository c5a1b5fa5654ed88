/*
 * Immutable pair; imageName is the drawable name that the adapter resolves and ClockTheme stores.
 */
package com.zalrotra.d3senseclockweather.skinning.battery;

/** A battery skin: its drawable name and title. */
public class BatteryThemeItem {
    public final String imageName;
    public final String title;

    public BatteryThemeItem(String imageName, String title) {
        this.imageName = imageName;
        this.title = title;
    }
}
