/*
 * Hosts one forecast page, sized to the whole screen, for one location. The page type and location
 * index come from the intent. The forecast activity's page factory builds the fragment, and the
 * fragment is committed once into the detail container.
 */
package com.zalrotra.weatherinterface;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrotra.d3senseclockweather.R;

import app.core.BaseFragment;

/**
 * Detail screen of one forecast type (extras forecast_type, location_index; result 122): the page
 * fragment of that type, as the forecast pager chooses it, for that location.
 */
public class WeatherDetailActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_detail);
        // Returns the launching intent with RESULT_OK as soon as the screen opens, so the caller
        // gets OK however the screen is left.
        setResult(RESULT_OK, getIntent());
        // On recreation the fragment manager restores the page it already holds, so adding it
        // again would stack a second copy.
        if (savedInstanceState != null) {
            return;
        }
        // A missing extra falls back to page type 1 and location 0.
        BaseFragment fragment = WeatherForecastActivity.newPage(getIntent().getIntExtra("forecast_type", 1));
        int index = getIntent().getIntExtra("location_index", 0);
        Bundle args = new Bundle(1);
        args.putInt("location_index", index);
        fragment.setArguments(args);
        fragment.setLocationIndex(index);
        getSupportFragmentManager().beginTransaction().replace(R.id.detailContainer, fragment).commitNow();
    }
}
