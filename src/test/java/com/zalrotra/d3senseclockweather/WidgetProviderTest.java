/*
 * Checks what the widget providers draw from stored weather and clock preferences. Each test fills
 * the locations through WidgetFixture, sets preferences, places a widget and then reads its views.
 * The last test changes settings after placing the widget and calls onUpdate again directly, which
 * shows that a redraw picks up new preferences without placing the widget again.
 */
package com.zalrotra.d3senseclockweather;

import static com.zalrotra.d3senseclockweather.WidgetFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextClock;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.core.ForecastData;
import app.core.LocationRepository;
import app.core.WeatherData;

@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void placedWidgetShowsTheTimeOfTheLocationsZoneItsNameTemperatureAndCondition() {
        // The offset "+9" is expected to reach the clock as the zone id GMT+09:00, and 21.4 is
        // expected to be drawn as 21°.
        locations("Tokyo", "+9", 21.4f);
        WeatherData w = LocationRepository.getInstance(context).getLocation(0).weatherData;
        w.dayDetails = new ForecastData.DayDetails();
        // Puts the current time between sunrise and sunset, one hour on either side.
        w.dayDetails.sunrise = System.currentTimeMillis() - 3600000L;
        w.dayDetails.sunset = System.currentTimeMillis() + 3600000L;
        prefs().setBoolean(context, "display24HourTime", true);
        int id = place(Widget_5x2.class, R.layout.widget_5x2);

        TextClock hours = view(id).findViewById(R.id.txtHours);
        assertEquals("GMT+09:00", hours.getTimeZone());
        SimpleDateFormat tokyoHour = new SimpleDateFormat("HH", Locale.getDefault());
        tokyoHour.setTimeZone(TimeZone.getTimeZone("GMT+09:00"));
        // The expected hour is formatted with HH in the same zone at the shadow clock's time, so
        // both sides read the same instant.
        assertEquals(tokyoHour.format(new Date(ShadowSystem.currentTimeMillis())), hours.getText().toString());
        assertEquals("Tokyo", text(id, R.id.txtLocation));
        assertEquals("21°", text(id, R.id.txtDegrees));
        // The high is 21.4 plus 4, shown as 25°.
        assertEquals("25°", text(id, R.id.txtHi));
        assertEquals("Sunny", text(id, R.id.txtWeatherCondition));
        ImageView icon = view(id).findViewById(R.id.imgCurrentWeather);
        assertEquals(R.drawable.wi_31_01, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void eachSizeDrawsItsOwnLayout() {
        // Oslo at 3 degrees gives a high of 7, which is checked in the large layout.
        locations("Oslo", "+1", 3f);
        int clockOnly = place(Widget_4x1.class, R.layout.widget_4x1);
        int small = place(Widget_4x1_2.class, R.layout.widget_4x1_2);
        int large = place(Widget_4x2.class, R.layout.widget_4x2);

        // The clock-only size has no location view at all, the small size lacks the high/low
        // block, and only the large size has the next-event line.
        assertNull(view(clockOnly).findViewById(R.id.txtLocation));
        assertEquals("Oslo", text(small, R.id.txtLocation));
        assertEquals("3°", text(small, R.id.txtDegrees));
        assertNull(view(small).findViewById(R.id.hiLoLayout));
        assertNotNull(view(large).findViewById(R.id.txtNextEvent));
        assertEquals("7°", text(large, R.id.txtHi));
    }

    @Test
    public void hourFollowsThe12Or24HourSettingAndWeekNumberIsIso() {
        locations("Oslo", "+1", 3f);
        prefs().setBoolean(context, "display24HourTime", false);
        prefs().setBoolean(context, "displayWeekNumber", true);
        prefs().setBoolean(context, "isoWeekNumber", true);
        int id = place(Widget_5x2.class, R.layout.widget_5x2);
        TextClock hours = view(id).findViewById(R.id.txtHours);
        // With 24-hour time off, the clock uses the hh format and shows the AM/PM view.
        assertEquals("hh", hours.getFormat12Hour().toString());
        assertEquals(View.VISIBLE, view(id).findViewById(R.id.txtAmPm).getVisibility());
        // ISO weeks start on Monday, and the first week needs at least four days in the new year;
        // the widget shows the number in parentheses.
        Calendar iso = Calendar.getInstance();
        iso.setFirstDayOfWeek(Calendar.MONDAY);
        iso.setMinimalDaysInFirstWeek(4);
        assertEquals("(" + iso.get(Calendar.WEEK_OF_YEAR) + ")", text(id, R.id.txtWeekNumber));

        prefs().setBoolean(context, "display24HourTime", true);
        prefs().setBoolean(context, "zeroPadHour", false);
        // Calls onUpdate directly to redraw with the new settings. The view is then fetched again
        // instead of reusing the earlier reference.
        new Widget_5x2().onUpdate(context, android.appwidget.AppWidgetManager.getInstance(context), new int[]{id});
        hours = view(id).findViewById(R.id.txtHours);
        // Without zero padding the 24-hour format is H, so seven o'clock shows as 7 rather than
        // 07.
        assertEquals("H", hours.getFormat24Hour().toString());
        assertEquals(View.GONE, view(id).findViewById(R.id.txtAmPm).getVisibility());
    }
}
