package app.core;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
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
     * switched off, all-day when z is set, already past), so callers loop until they get an event
     * or run out of rows.
     */
    private static CalendarEvent readEventFromCursor(AppPreferences appPreferences, Context context, Cursor cursor, boolean z) {
        SparseArray<CalendarInfo> sparseArray = null;
        Cursor query = null;
        try {
            // Maps calendar id to CalendarInfo. If the query returns null, sparseArray stays null
            // and every row is rejected.
            Uri parse = Uri.parse("content://com.android.calendar/calendars");
            query = context.getContentResolver().query(parse, new String[]{"_id", "calendar_displayName", "calendar_color"}, null, null, "calendar_displayName ASC");
            if (query != null) {
                int count = query.getCount();
                SparseArray<CalendarInfo> sparseArray2 = new SparseArray<>(count);
                while (query.moveToNext()) {
                    query.getInt(0);
                    int i = query.getInt(0);
                    query.getString(1);
                    query.getInt(2);
                    sparseArray2.put(i, new CalendarInfo(i));
                }
                sparseArray = sparseArray2;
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
        if (!cursor.moveToNext() || sparseArray == null || sparseArray.get(cursor.getInt(9)) == null || !sparseArray.get(cursor.getInt(9)).visible) {
            return null;
        }
        boolean z2 = false;
        try {
            // Each calendar is enabled by default. A non-numeric calendar_id leaves z2 false and
            // drops the row.
            z2 = appPreferences.getBoolean(context, CalendarKeys.keyFor(Integer.parseInt(cursor.getString(0))), true);
        } catch (NumberFormatException unused) {
        }
        if (!z2) {
            return null;
        }
        CalendarEvent calendarEvent = new CalendarEvent();
        // An allDay value of 1 marks an all-day event; when z is set, these are skipped.
        if (1 == cursor.getInt(4)) {
            if (z) {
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
            long timeInMillis = Calendar.getInstance().getTimeInMillis();
            // Calendar fields 10, 12 and 13 are HOUR, MINUTE and SECOND. An all-day event is kept
            // unless its adjusted end is before now; a timed event is kept only if it begins after
            // now.
            if (calendarEvent.isAllDay()) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(calendarEvent.getEnd());
                calendar.set(10, 0);
                calendar.set(12, 0);
                calendar.set(13, 0);
                if (calendar.getTimeInMillis() < timeInMillis) {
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
     * j is the look-ahead span in milliseconds, and z excludes all-day events. The window starts
     * 24 hours ago and ends j plus another 24 hours after that start.
     */
    public static CalendarEvent getUpcomingEvent(AppPreferences appPreferences, Context context, long j, boolean z) {
        Calendar calendar = Calendar.getInstance();
        // Field 10 is HOUR, so this moves the start back one day.
        calendar.add(10, -24);
        long timeInMillis = calendar.getTimeInMillis();
        // A span of exactly one day (86400000 ms) becomes the time from the start to the next
        // midnight. For example, a start at 14:00 yesterday gives j = 10 h = 36000000 ms.
        if (j == 86400000) {
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTimeInMillis(timeInMillis);
            // Fields 5 and 11 are DAY_OF_MONTH and HOUR_OF_DAY. Calendar is lenient by default, so
            // a day past the month's end rolls into the next month.
            calendar2.set(5, calendar.get(5) + 1);
            calendar2.set(11, 0);
            calendar2.set(12, 0);
            calendar2.set(13, 0);
            j = Math.abs(calendar2.getTimeInMillis() - timeInMillis);
        }
        // Example: a start at 14:00 yesterday with j = 10 h ends at 14:00 yesterday + 34 h, which
        // is 00:00 tomorrow.
        long j2 = timeInMillis + j + 86400000;
        Cursor query = null;
        try {
            // The instances/when/begin/end URI expands recurring events into single occurrences
            // inside the window.
            Uri parse = Uri.parse(String.format("content://com.android.calendar/instances/when/%1$s/%2$s", Long.valueOf(timeInMillis), Long.valueOf(j2)));
            CalendarEvent calendarEvent = null;
            // Sorted by begin, so the first accepted row is the earliest qualifying event.
            query = context.getContentResolver().query(parse, projection, null, null, "begin ASC, end DESC, title ASC");
            if (query == null) {
                return null;
            }
            CalendarEvent calendarEvent2 = null;
            // Rejected rows come back as null, so reading continues until one is accepted or the
            // cursor is exhausted.
            while (calendarEvent2 == null && !query.isAfterLast()) {
                calendarEvent2 = readEventFromCursor(appPreferences, context, query, z);
            }
            if (calendarEvent2 != null) {
                // Mark the title when the following event falls on the same day
                boolean z2 = true;
                try {
                    // Reads on for the next accepted event after the first.
                    while (calendarEvent == null && !query.isAfterLast()) {
                        calendarEvent = readEventFromCursor(appPreferences, context, query, z);
                    }
                    if (calendarEvent != null) {
                        long d = calendarEvent2.getBegin();
                        GregorianCalendar gregorianCalendar = new GregorianCalendar();
                        gregorianCalendar.setTimeInMillis(d);
                        long d2 = calendarEvent.getBegin();
                        GregorianCalendar gregorianCalendar2 = new GregorianCalendar();
                        gregorianCalendar2.setTimeInMillis(d2);
                        // Fields 5, 2 and 1 are DAY_OF_MONTH, MONTH and YEAR; any difference means
                        // the two events are on different local days.
                        if (gregorianCalendar.get(5) != gregorianCalendar2.get(5) || gregorianCalendar.get(2) != gregorianCalendar2.get(2) || gregorianCalendar.get(1) != gregorianCalendar2.get(1)) {
                            z2 = false;
                        }
                    } else {
                        z2 = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    z2 = false;
                }
                StringBuilder sb = new StringBuilder();
                sb.append(calendarEvent2.getTitle());
                // For example, two events on the same day turn the title "Meeting" into "Meeting
                // *".
                sb.append(z2 ? " *" : "");
                calendarEvent2.setTitle(sb.toString());
            }
            query.close();
            return calendarEvent2;
        } catch (Throwable th) {
            if (query != null) {
                query.close();
            }
            throw th;
        }
    }
}
