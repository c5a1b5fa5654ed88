/*
 * A widget provider whose drawing all comes from WidgetProvider, constructed with code 52.
 */
package com.zalrotra.d3senseclockweather;

/** The 5x2 clock and weather widget. */
public class Widget_5x2 extends WidgetProvider {
    public Widget_5x2() {
        super(52);
    }
}
