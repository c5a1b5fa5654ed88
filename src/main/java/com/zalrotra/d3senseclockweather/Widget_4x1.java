/*
 * A widget provider whose drawing all comes from WidgetProvider, constructed with code 41.
 */
package com.zalrotra.d3senseclockweather;

/** The 4x1 clock and weather widget. */
public class Widget_4x1 extends WidgetProvider {
    public Widget_4x1() {
        super(41);
    }
}
