/*
 * Opens the detail screen directly with a page type and a location index and checks the fragment,
 * the first daily row and the result it sets. It seeds Berlin and Oslo through the forecast test's
 * place helper, so the expected numbers come from that helper.
 */
package com.zalrotra.weatherinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrotra.d3senseclockweather.R;
import com.zalrotra.d3senseclockweather.WidgetFixture;

import app.core.DailyForecastFragment;
import app.core.LocationRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J17: the detail screen the forecast screen opens for a page type. */
@RunWith(RobolectricTestRunner.class)
public class WeatherDetailActivityTest {
    @Test
    public void dailyTypeShowsTheDailyForecastOfThatLocation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WidgetFixture.forgetSavedLocations();
        LocationRepository repo = LocationRepository.getInstance(app);
        repo.add(WeatherForecastActivityTest.place("Berlin", 21.4f));
        repo.add(WeatherForecastActivityTest.place("Oslo", -3f));

        Bundle bundle = new Bundle();
        // The test shows that type 2 picks the daily forecast fragment.
        bundle.putInt("forecast_type", 2);
        // Index 1 is the second location added, Oslo.
        bundle.putInt("location_index", 1);
        Intent intent = new Intent(app, WeatherDetailActivity.class).putExtras(bundle).putExtra("result_code", 122);
        Activity activity = Robolectric.buildActivity(WeatherDetailActivity.class, intent).setup().get();

        assertTrue(((androidx.appcompat.app.AppCompatActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.detailContainer) instanceof DailyForecastFragment);
        LinearLayout rows = activity.findViewById(R.id.df_data_container);
        String row = ((TextView) rows.getChildAt(0)).getText().toString();
        // For Oslo, place sets the maximum to -3 + 2 = -1 and the minimum to -3 - 5 = -8, so the
        // first row must contain both.
        assertTrue(row, row.contains("-1") && row.contains("-8"));
        // The screen sets its result as soon as it is created, echoing the passed code 122 with
        // RESULT_OK.
        assertEquals(122, shadowOf(activity).getResultIntent().getIntExtra("result_code", -1));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
