package com.zalrotra.weatherinterface.minuteforecast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Minute-by-minute precipitation (extras locationIndex, conditionId).
 */
public class MinuteForecastActivity extends AppCompatActivity {
    public static void handleClick(MinuteForecastActivity activity) {
        activity.finish();
    }
}
