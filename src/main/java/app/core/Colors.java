/*
 * Holds the ARGB colour ints that the weather cards read when they colour their rows; every field
 * is public and can be changed.
 */
package app.core;

/** The colours of the weather cards on a forecast page. */
public class Colors {
    public int titleColor = 0xFFFFFFFF;
    public int textColor = 0xFFE0E0E0;
    public int temperatureColor = 0xFFFFFFFF;
    public int lowTemperatureColor = 0xFF90CAF9;
    public int backgroundColor = 0x66000000;
    public int linkColor = 0xFFFFC107;
}
