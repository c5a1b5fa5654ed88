/*
 * A widget provider whose drawing all comes from WidgetProvider, constructed with code 412.
 */
package com.zalrotra.d3senseclockweather;

/** The 4x1_2 clock and weather widget. */
public class Widget_4x1_2 extends WidgetProvider {
    public Widget_4x1_2() {
        super(412);
    }
}
