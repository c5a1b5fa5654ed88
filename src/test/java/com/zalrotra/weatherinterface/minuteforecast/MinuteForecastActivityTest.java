/*
 * Checks that the minute forecast screen opened for saved location 0 shows the record's name, the
 * text for condition 600, and only the coming rainy hour from its stored hourly forecast. The
 * saved list is emptied, and one record with three hours around the current time is stored. The
 * activity is then launched with index and condition extras, its views are read, and the start
 * icon is tapped, which must finish the screen.
 */
package com.zalrotra.weatherinterface.minuteforecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.d3senseclockweather.R;
import com.zalrotra.d3senseclockweather.WidgetFixture;

import app.core.CurrentConditions;
import app.core.ForecastData;
import app.core.LocationRecord;
import app.core.LocationRepository;
import app.core.StringUtils;
import app.core.WeatherData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J17: the minute forecast the card's button opens, from the location's stored weather. */
@RunWith(RobolectricTestRunner.class)
public class MinuteForecastActivityTest {
    @Test
    public void showsTheComingPrecipitationOfTheLocation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The intent asks for index 0, so locations left by other tests must be gone for Oslo to
        // be that entry.
        WidgetFixture.forgetSavedLocations();
        LocationRecord oslo = new LocationRecord();
        oslo.locationName = "Oslo";
        oslo.weatherData = new WeatherData();
        oslo.weatherData.currentCondition = new CurrentConditions();
        // All three hours use one clock reading: 7200000 ms is two hours back and 3600000 ms is
        // one hour ahead.
        long now = System.currentTimeMillis();
        oslo.weatherData.hourlyForecast.hours.add(hour(now - 7200000L, "3.0"));
        oslo.weatherData.hourlyForecast.hours.add(hour(now, "0"));
        oslo.weatherData.hourlyForecast.hours.add(hour(now + 3600000L, "1.5"));
        LocationRepository.getInstance(app).add(oslo);

        Intent intent = new Intent(app, MinuteForecastActivity.class).putExtra("locationIndex", 0).putExtra("conditionId", 600);
        MinuteForecastActivity activity = Robolectric.buildActivity(MinuteForecastActivity.class, intent).setup().get();

        assertEquals("Oslo", ((TextView) activity.findViewById(R.id.minfTitle)).getText().toString());
        assertEquals(StringUtils.getConditionText(app, 600, false),
                ((TextView) activity.findViewById(R.id.minfSubtitle)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.minfList);
        // Only the hour ahead with 1.5 becomes a row; the past hour with 3.0 and the hour at now
        // with 0 are both left out.
        assertEquals(1, list.getAdapter().getItemCount());
        String row = ((TextView) list.getChildAt(0)).getText().toString();
        assertTrue(row, row.contains("1.5 mm"));
        assertEquals(View.GONE, activity.findViewById(R.id.minfEmpty).getVisibility());
        activity.findViewById(R.id.minfIconStart).performClick();
        assertTrue(activity.isFinishing());
    }

    private static ForecastData.Hour hour(long time, String precipitation) {
        ForecastData.Hour h = new ForecastData.Hour();
        h.time = time;
        h.precipitation = precipitation;
        return h;
    }
}
