/*
 * Builds the minute forecast rows from a saved location's stored hourly forecast. It lists only
 * hours that have not yet ended and that have some amount or some probability of precipitation.
 * load fills title, subtitle and rows at once, and the activity reads them straight away.
 */
package com.zalrotra.weatherinterface.minuteforecast;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

import app.core.ForecastData;
import app.core.LocationRecord;
import app.core.LocationRepository;
import app.core.StringUtils;

/**
 * The minute forecast of one saved location from its stored weather: the coming precipitation
 * steps (time, amount, probability). An empty list means no precipitation ahead.
 */
public class MinuteForecastViewModel extends ViewModel {
    public final MutableLiveData<List<String>> rows = new MutableLiveData<>();
    public String title = "";
    public String subtitle = "";

    public void load(Context context, int locationIndex, int conditionId) {
        LocationRecord location = LocationRepository.getInstance(context).getLocation(locationIndex);
        // The subtitle is set even when the location is missing. In that case the title keeps its
        // empty default and the list stays empty.
        subtitle = StringUtils.getConditionText(context, conditionId, false);
        List<String> list = new ArrayList<>();
        if (location != null) {
            title = location.locationName;
            if (location.weatherData != null) {
                long now = System.currentTimeMillis();
                for (ForecastData.Hour hour : location.weatherData.hourlyForecast.hours) {
                    float amount = parse(hour.precipitation);
                    // An hour counts until an hour after its start. At 10:30, the 10:00 entry ends
                    // at 11:00 and is kept, while the 9:00 entry ended at 10:00 and is dropped. A
                    // row also needs an amount or a probability above zero.
                    if (hour.time + DateUtils.HOUR_IN_MILLIS > now && (amount > 0 || parse(hour.precipitationProb) > 0)) {
                        // The row shows the raw strings from the forecast, not the parsed numbers.
                        // For example, "14:00   0.4 mm   60%".
                        list.add(DateFormat.getTimeFormat(context).format(hour.time) + "   "
                                + hour.precipitation + " mm   " + hour.precipitationProb + "%");
                    }
                }
            }
        }
        // setValue has to run on the main thread. load is called from onCreate, which is on the
        // main thread.
        rows.setValue(list);
    }

    /**
     * A null or non-numeric value throws and counts as 0. Such an hour is listed only if its other
     * field is positive.
     */
    private static float parse(String value) {
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
