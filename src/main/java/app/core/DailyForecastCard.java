/*
 * Fills the daily list with one text row per day, starting at startIndex. Each row gives the day
 * name, the high over the low in the page's unit, and the condition text; release empties the list
 * again.
 */
package app.core;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrotra.d3senseclockweather.R;

import java.util.List;

/** The daily card; on the current page the renderer fills it, on the daily page render() does. */
public class DailyForecastCard extends BaseWeatherCard {
    /**
     * Days before this index are skipped, so 1 leaves out the first day; an index at or past the
     * list size draws no rows.
     */
    public int startIndex = 0;

    public DailyForecastCard(CardRenderData renderData, View rootView) {
        super(renderData, rootView);
    }

    @Override
    public void render() {
        // The layout is shown before the checks, so it stays visible even when there is nothing to
        // fill.
        showLayout(R.id.dailyForecastLayout);
        LinearLayout container = find(R.id.df_data_container);
        if (container == null || renderData.weatherResult == null) {
            return;
        }
        // Clears the old rows so a second render does not append duplicates.
        container.removeAllViews();
        List<ForecastData.Day> days = renderData.weatherResult.dailyForecasts;
        for (int i = startIndex; i < days.size(); i++) {
            ForecastData.Day day = days.get(i);
            TextView row = new TextView(renderData.activity);
            row.setTextColor(renderData.colors.titleColor);
            row.setText(WeatherFormat.getDayName(day.dayOfWeek, renderData.activity) + "   "
                    + WeatherFormat.formatTemperature(day.tempMax, renderData.temperatureUnit) + " / "
                    + WeatherFormat.formatTemperature(day.tempMin, renderData.temperatureUnit) + "   "
                    + StringUtils.getConditionText(renderData.activity, day.conditionId, false));
            container.addView(row);
        }
    }

    @Override
    public void release() {
        LinearLayout container = find(R.id.df_data_container);
        if (container != null) {
            container.removeAllViews();
        }
    }
}
