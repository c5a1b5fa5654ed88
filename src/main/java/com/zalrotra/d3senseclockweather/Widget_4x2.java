/*
 * A widget provider whose drawing all comes from WidgetProvider, constructed with code 42.
 */
package com.zalrotra.d3senseclockweather;

/** The 4x2 clock and weather widget. */
public class Widget_4x2 extends WidgetProvider {
    public Widget_4x2() {
        super(42);
    }
}
