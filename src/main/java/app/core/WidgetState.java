/*
 * A lazily created singleton that holds the shared location index and the next-event fields.
 * reload drops the cached event date format and reloads ClockTheme; clear resets the index and
 * event fields.
 */
package app.core;

import android.content.Context;

/** What the widgets share between renders and clicks: the location they show (one index for all widgets) and the next calendar event the next-event click opens. */
public final class WidgetState {
    private static WidgetState instance;

    public int locationIndex = 0;
    /**
     * -1 means there is no next event. clear() restores it but leaves nextEventDateFormat and
     * manual as they are.
     */
    public long nextEventId = -1L;
    public long nextEventStart;
    public long nextEventEnd;
    public String nextEventDateFormat;
    public boolean manual;

    public static synchronized WidgetState getInstance() {
        if (instance == null) {
            instance = new WidgetState();
        }
        return instance;
    }

    public void reload(Context context) {
        nextEventDateFormat = null;
        ClockTheme.getInstance(context).load(context);
    }

    public void clear() {
        locationIndex = 0;
        nextEventId = -1L;
        nextEventStart = 0L;
        nextEventEnd = 0L;
    }
}
