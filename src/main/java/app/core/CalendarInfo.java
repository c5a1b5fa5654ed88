/*
 * Pairs a calendar id with a visibility flag.
 */
package app.core;

/** A calendar of the calendar provider; its events count unless it is hidden. */
final class CalendarInfo {
    final int id;
    /**
     * Starts true, so a calendar counts until it is marked hidden.
     */
    boolean visible = true;

    CalendarInfo(int id) {
        this.id = id;
    }
}
