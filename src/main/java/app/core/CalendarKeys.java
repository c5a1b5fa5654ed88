/*
 * Builds the preference key by appending the id, so calendar 7 maps to "calendar_7".
 */
package app.core;

/** The setting that says whether a calendar's events show as the widgets' next event. */
public final class CalendarKeys {
    public static String keyFor(int calendarId) {
        return "calendar_" + calendarId;
    }
}
