/*
 * A plain holder for one alert: the text fields start empty and expires starts at 0 until filled.
 */
package app.core;

/** The severe-weather alert of a location (Aeris alerts); empty when there is none. */
public class AlertData {
    public String title = "";
    public String message = "";
    public String details = "";
    /** The kind of alert: the server's type code, e.g. "SV.W". */
    public String type = "";
    public long expires;
}
