/*
 * Fills the hourly list with one text row per hour for up to the first 24 hours. Each row gives
 * the local time, the temperature in the page's unit, the condition text and the chance of
 * precipitation; release empties the list.
 */
package app.core;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrotra.d3senseclockweather.R;

import java.util.Date;

/** The hourly card: one row per hour for the next 24 hours. */
public class HourlyForecastCard extends BaseWeatherCard {
    public HourlyForecastCard(CardRenderData renderData, View rootView) {
        super(renderData, rootView);
    }

    @Override
    public void render() {
        LinearLayout container = find(R.id.hf_data_container);
        if (container == null || renderData.weatherResult == null) {
            return;
        }
        // Clears earlier rows so a re-render does not append duplicates.
        container.removeAllViews();
        java.text.DateFormat time = DateFormat.getTimeFormat(renderData.activity);
        ForecastData.HourlyForecast hours = renderData.weatherResult.hourlyForecast;
        // Fewer hours give fewer rows: 10 hours give 10 rows, and 48 hours still give 24.
        for (int i = 0; i < Math.min(24, hours.size()); i++) {
            ForecastData.Hour hour = hours.getHour(i);
            TextView row = new TextView(renderData.activity);
            row.setTextColor(renderData.colors.textColor);
            // The chance is appended as stored plus a percent sign, so the default "0" shows as
            // 0%.
            row.setText(time.format(new Date(hour.time)) + "   "
                    + WeatherFormat.formatTemperature(hour.temperature, renderData.temperatureUnit) + "   "
                    + StringUtils.getConditionText(renderData.activity, hour.conditionId, false) + "   "
                    + hour.precipitationProb + "%");
            container.addView(row);
        }
    }

    @Override
    public void release() {
        LinearLayout container = find(R.id.hf_data_container);
        if (container != null) {
            container.removeAllViews();
        }
    }
}
