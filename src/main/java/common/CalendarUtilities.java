/*
 * Reads the device calendars through the CalendarContract provider into a CalendarList. It also
 * maps a calendar id to the preference key of its selection flag.
 */
package common;

import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import app.core.CalendarKeys;

/** The device calendars and the key of the flag that lets a calendar count for the next event. */
public final class CalendarUtilities {

    private CalendarUtilities() {
    }

    public static CalendarList getCalendars(Context context) {
        String[] projection = {CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                CalendarContract.Calendars.ACCOUNT_NAME};
        // The cursor columns follow the projection order: 0 is the id, 1 the display name, 2 the
        // account. try-with-resources closes the cursor on every path.
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                projection, null, null, null)) {
            if (cursor == null) {
                return null;
            }
            CalendarList calendars = new CalendarList();
            while (cursor.moveToNext()) {
                String name = cursor.getString(1);
                String account = cursor.getString(2);
                // A missing name falls back to the account. A different account is appended, so
                // "Home" under another account gets the account name after it. A name equal to its
                // account, ignoring case, stays as it is.
                if (name == null) {
                    name = account;
                } else if (account != null && !name.equalsIgnoreCase(account)) {
                    name = name + " " + account;
                }
                calendars.add(cursor.getString(0), name);
            }
            return calendars;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getCalendarKey(int id) {
        return CalendarKeys.keyFor(id);
    }
}
