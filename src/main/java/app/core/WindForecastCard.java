/*
 * Builds the wind card's text: one line for the current wind, then one line per daily forecast
 * prefixed with the day name. TextCard shows the result in the wf_text view.
 */
package app.core;

import android.view.View;

import com.zalrotra.d3senseclockweather.R;

/** Wind now and for the next days. */
public class WindForecastCard extends TextCard {
    public WindForecastCard(CardRenderData renderData, View rootView) {
        super(renderData, rootView);
    }

    @Override
    CharSequence text() {
        StringBuilder sb = new StringBuilder(line(renderData.currentCondition.windSpeed, renderData.currentCondition.windDirection));
        for (ForecastData.Day day : renderData.weatherResult.dailyForecasts) {
            sb.append('\n').append(WeatherFormat.getDayName(day.dayOfWeek, renderData.activity)).append("   ")
                    .append(line(day.windSpeed, day.windDirection));
        }
        return sb;
    }

    private String line(String speed, String direction) {
        // Tags the raw speed with its unit for formatWindSpeed to render in renderData.windUnit;
        // for example "12" becomes "12 kmph".
        return WeatherFormat.formatWindSpeed(renderData.activity, speed + " kmph", renderData.windUnit, true, false) + " "
                + WeatherFormat.getWindDirectionText(renderData.activity, WeatherFormat.parseWindDirection(direction));
    }

    @Override
    int textViewId() {
        return R.id.wf_text;
    }
}
