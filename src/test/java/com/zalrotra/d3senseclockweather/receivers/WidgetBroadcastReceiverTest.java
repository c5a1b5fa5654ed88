/*
 * Clicks views on a rendered home-screen widget and checks what the app's broadcast receiver does
 * with each one: refreshing weather from the local server, cycling the shown location, and opening
 * the next calendar event. WidgetFixture supplies the saved locations, places the widget and reads
 * its views. The Calendars provider, registered under the calendar authority, answers every
 * calendar query with fixed rows.
 */
package com.zalrotra.d3senseclockweather.receivers;

import static com.zalrotra.d3senseclockweather.WidgetFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;

import com.zalrotra.d3senseclockweather.R;
import com.zalrotra.d3senseclockweather.WidgetFixture;
import com.zalrotra.d3senseclockweather.Widget_5x2;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.LocationRepository;
import app.core.WidgetState;
import localserver.LocalWeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WidgetBroadcastReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Clicks a view of the widget. */
    private static void click(int widgetId, int viewId) {
        // Clicking fires the view's pending intent, and idling the main looper delivers the
        // resulting broadcast before the caller asserts.
        view(widgetId).findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void temperatureClickFetchesTheWeatherFromTheServer() throws Exception {
        LocalWeatherServer.start(0);
        try {
            // The null temperature leaves the location without weather, so any data found later
            // must have come from the refresh.
            locations("Rome", "+1", null);
            click(place(Widget_5x2.class, R.layout.widget_5x2), R.id.imgRefresh);
            // Polls up to 100 times at 50 ms, about five seconds, because the fetch completes
            // outside this thread.
            for (int i = 0; i < 100 && LocationRepository.getInstance(context).getLocation(0).weatherData == null; i++) {
                Thread.sleep(50);
            }
            assertNotNull(LocationRepository.getInstance(context).getLocation(0).weatherData);
        } finally {
            // Stopping the server in finally keeps it from outliving a failed assertion.
            LocalWeatherServer.stop();
        }
    }

    @Test
    public void locationChangeClickShowsTheNextLocation() {
        locations("Rome", "+1", 20f, "Lima", "-5", 15f);
        int id = place(Widget_5x2.class, R.layout.widget_5x2);
        // a second widget's click intents do not take over the first one's
        place(Widget_5x2.class, R.layout.widget_5x2);
        // With two locations, the index goes from 0 to 1, and a second click wraps back to 0,
        // which the Rome check confirms.
        click(id, R.id.txtLocation);
        assertEquals(1, WidgetState.getInstance().locationIndex);
        assertEquals("Lima", text(id, R.id.txtLocation));
        assertEquals("15°", text(id, R.id.txtDegrees));
        click(id, R.id.txtLocation);
        assertEquals("Rome", text(id, R.id.txtLocation));
    }

    @Test
    public void nextEventShowsOnTheLargeWidgetAndItsClickOpensThatOccurrence() {
        locations("Rome", "+1", 20f);
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_CALENDAR);
        prefs().setBoolean(context, "displayNextEvent", true);
        // The event begins one hour ahead (3,600,000 ms), and the provider reports it ending half
        // an hour after that.
        long begin = System.currentTimeMillis() + 3_600_000L;
        // Static fields are how the test configures the provider, because Robolectric creates the
        // provider object, not this test.
        Calendars.begin = begin;
        Calendars.title = "Dentist";
        Robolectric.setupContentProvider(Calendars.class, CalendarContract.AUTHORITY);
        int id = place(Widget_5x2.class, R.layout.widget_5x2);

        assertEquals(View.VISIBLE, view(id).findViewById(R.id.txtNextEvent).getVisibility());
        assertTrue(text(id, R.id.txtNextEvent).endsWith(" Dentist"));
        click(id, R.id.txtNextEvent);
        Intent open = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // 77 is the event_id value in the provider's row, so the view intent names that event.
        assertEquals("content://com.android.calendar/events/77", open.getDataString());
        assertEquals(begin, open.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));

        // an event without a title shows its description
        Calendars.title = null;
        // Calling onUpdate directly redraws the widget, which queries the provider again and picks
        // up the null title.
        new Widget_5x2().onUpdate(context, AppWidgetManager.getInstance(context), new int[]{id});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(id, R.id.txtNextEvent).endsWith(" Checkup"));
    }

    /** The calendar provider: one calendar, one event in an hour. */
    public static class Calendars extends WidgetFixture.QueryOnlyProvider {
        static long begin;
        static String title;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes the caller's projection as its columns, so the row values line up
            // by position only. They must match the order and count of columns the widget asks
            // for.
            MatrixCursor c = new MatrixCursor(projection);
            // Queries on the calendars path get calendar 5, and every other path gets the single
            // event row.
            if (uri.getPath().startsWith("/calendars")) {
                c.addRow(new Object[]{5, "Home", 0});
            } else {
                // calendar_id, title, eventColor, eventLocation, allDay, startDay, endDay, end, hasAlarm,
                // calendar_id, begin, description, event_id, and three time zones
                c.addRow(new Object[]{"5", title, 0, "", 0, 0, 0, begin + 1_800_000L, 0, 5, begin, "Checkup", 77L, "", "", ""});
            }
            return c;
        }
    }
}
