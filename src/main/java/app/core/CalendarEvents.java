package app.core;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.SparseArray;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Pattern;

/**
 * Finds the next upcoming event in the system calendar provider, marking it when a second event
 * falls on the same day.
 */
public final class CalendarEvents {
    /**
     * Indexes used below follow this order: 0 calendar_id, 1 title, 3 eventLocation, 4 allDay, 5
     * startDay, 7 end, 9 calendar_id, 10 begin, 11 description, 12 event_id.
     */
    private static final String[] projection = {"calendar_id", "title", "eventColor", "eventLocation", "allDay", "startDay", "endDay", "end", "hasAlarm", "calendar_id", "begin", "description", "event_id", "calendar_timezone", "eventTimezone", "eventEndTimezone"};
    private static final Pattern blankPattern = Pattern.compile("^\\s*$");

    /**
     * Consumes one row per call and returns null when that row is rejected (calendar hidden or
     * switched off, all-day when skipAllDay is set, already past), so callers loop until they get
     * an event or run out of rows.
     */
    private static CalendarEvent readEventFromCursor(AppPreferences appPreferences, Context context, Cursor cursor, boolean skipAllDay) {
        SparseArray<CalendarInfo> calendars = null;
        Cursor query = null;
        try {
            // Maps calendar id to CalendarInfo. If the query returns null, calendars stays null
            // and every row is rejected.
            query = context.getContentResolver().query(Uri.parse("content://com.android.calendar/calendars"), new String[]{"_id", "calendar_displayName", "calendar_color"}, null, null, "calendar_displayName ASC");
            if (query != null) {
                SparseArray<CalendarInfo> found = new SparseArray<>(query.getCount());
                while (query.moveToNext()) {
                    query.getInt(0);
                    int id = query.getInt(0);
                    query.getString(1);
                    query.getInt(2);
                    found.put(id, new CalendarInfo(id));
                }
                calendars = found;
                query.close();
            }
        } catch (Throwable th) {
            if (query != null) {
                query.close();
            }
            throw th;
        }
        // moveToNext is tested first, so the cursor advances even when the row is then rejected;
        // false means no rows are left.
        if (!cursor.moveToNext() || calendars == null || calendars.get(cursor.getInt(9)) == null || !calendars.get(cursor.getInt(9)).visible) {
            return null;
        }
        boolean enabled = false;
        try {
            // Each calendar is enabled by default. A non-numeric calendar_id leaves enabled false
            // and drops the row.
            enabled = appPreferences.getBoolean(context, CalendarKeys.keyFor(Integer.parseInt(cursor.getString(0))), true);
        } catch (NumberFormatException unused) {
        }
        if (!enabled) {
            return null;
        }
        CalendarEvent calendarEvent = new CalendarEvent();
        // An allDay value of 1 marks an all-day event; when skipAllDay is set, these are skipped.
        if (1 == cursor.getInt(4)) {
            if (skipAllDay) {
                return null;
            }
            calendarEvent.setAllDay();
        }
        // Any failure below is printed and swallowed, and the event is returned with only the
        // fields set before the failure.
        try {
            calendarEvent.setStartDay(cursor.getInt(5));
            calendarEvent.setBegin(cursor.getLong(10));
            cursor.getInt(6);
            calendarEvent.setEnd(cursor.getLong(7));
            calendarEvent.setEventId(cursor.getLong(12));
            cursor.getString(13);
            cursor.getString(14);
            cursor.getString(15);
            long now = Calendar.getInstance().getTimeInMillis();
            // An all-day event is kept unless its adjusted end is before now; a timed event is kept
            // only if it begins after now.
            if (calendarEvent.isAllDay()) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(calendarEvent.getEnd());
                calendar.set(Calendar.HOUR, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                if (calendar.getTimeInMillis() < now) {
                    return null;
                }
            } else if (calendarEvent.getBegin() <= System.currentTimeMillis()) {
                return null;
            }
            String title = cursor.getString(1);
            calendarEvent.setTitle(title == null ? null : title.trim());
            if (calendarEvent.getTitle() == null) {
                calendarEvent.setTitle("");
            }
            // An empty title falls back to the description column.
            if (calendarEvent.getTitle().equals("")) {
                String description = cursor.getString(11);
                calendarEvent.setTitle(description == null ? null : description.trim());
            }
            if (calendarEvent.getTitle() == null) {
                calendarEvent.setTitle("");
            }
            calendarEvent.setLocation(cursor.getString(3));
            // The pattern also matches an empty string, so empty or whitespace-only locations
            // become null.
            if (calendarEvent.getLocation() != null && blankPattern.matcher(calendarEvent.getLocation()).find()) {
                calendarEvent.setLocation(null);
            }
            cursor.getInt(2);
            cursor.getInt(8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calendarEvent;
    }

    /**
     * spanMillis is the look-ahead span, and skipAllDay excludes all-day events. The window starts
     * 24 hours ago and ends spanMillis plus another 24 hours after that start.
     */
    public static CalendarEvent getUpcomingEvent(AppPreferences appPreferences, Context context, long spanMillis, boolean skipAllDay) {
        Calendar calendar = Calendar.getInstance();
        // Moves the start back one day.
        calendar.add(Calendar.HOUR, -24);
        long startMillis = calendar.getTimeInMillis();
        // A span of exactly one day becomes the time from the start to the next midnight. For
        // example, a start at 14:00 yesterday gives spanMillis = 10 h = 36000000 ms.
        if (spanMillis == DateUtils.DAY_IN_MILLIS) {
            Calendar midnight = Calendar.getInstance();
            midnight.setTimeInMillis(startMillis);
            // Calendar is lenient by default, so a day past the month's end rolls into the next
            // month.
            midnight.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
            midnight.set(Calendar.HOUR_OF_DAY, 0);
            midnight.set(Calendar.MINUTE, 0);
            midnight.set(Calendar.SECOND, 0);
            spanMillis = Math.abs(midnight.getTimeInMillis() - startMillis);
        }
        // Example: a start at 14:00 yesterday with spanMillis = 10 h ends at 14:00 yesterday + 34 h,
        // which is 00:00 tomorrow.
        long endMillis = startMillis + spanMillis + DateUtils.DAY_IN_MILLIS;
        Cursor query = null;
        try {
            // The instances/when/begin/end URI expands recurring events into single occurrences
            // inside the window.
            Uri uri = Uri.parse(String.format("content://com.android.calendar/instances/when/%1$s/%2$s", startMillis, endMillis));
            CalendarEvent nextEvent = null;
            // Sorted by begin, so the first accepted row is the earliest qualifying event.
            query = context.getContentResolver().query(uri, projection, null, null, "begin ASC, end DESC, title ASC");
            if (query == null) {
                return null;
            }
            CalendarEvent firstEvent = null;
            // Rejected rows come back as null, so reading continues until one is accepted or the
            // cursor is exhausted.
            while (firstEvent == null && !query.isAfterLast()) {
                firstEvent = readEventFromCursor(appPreferences, context, query, skipAllDay);
            }
            if (firstEvent != null) {
                // Mark the title when the following event falls on the same day
                boolean sameDay = true;
                try {
                    // Reads on for the next accepted event after the first.
                    while (nextEvent == null && !query.isAfterLast()) {
                        nextEvent = readEventFromCursor(appPreferences, context, query, skipAllDay);
                    }
                    if (nextEvent != null) {
                        GregorianCalendar firstDay = new GregorianCalendar();
                        firstDay.setTimeInMillis(firstEvent.getBegin());
                        GregorianCalendar nextDay = new GregorianCalendar();
                        nextDay.setTimeInMillis(nextEvent.getBegin());
                        // Any difference in day, month or year means the two events are on
                        // different local days.
                        if (firstDay.get(Calendar.DAY_OF_MONTH) != nextDay.get(Calendar.DAY_OF_MONTH) || firstDay.get(Calendar.MONTH) != nextDay.get(Calendar.MONTH) || firstDay.get(Calendar.YEAR) != nextDay.get(Calendar.YEAR)) {
                            sameDay = false;
                        }
                    } else {
                        sameDay = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sameDay = false;
                }
                StringBuilder sb = new StringBuilder();
                sb.append(firstEvent.getTitle());
                // For example, two events on the same day turn the title "Meeting" into "Meeting
                // *".
                sb.append(sameDay ? " *" : "");
                firstEvent.setTitle(sb.toString());
            }
            query.close();
            return firstEvent;
        } catch (Throwable th) {
            if (query != null) {
                query.close();
            }
            throw th;
        }
    }
}
