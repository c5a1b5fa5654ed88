/*
 * Builds the three-line comfort text for a TextCard: humidity with a percent sign, then feels-like
 * and dew point temperatures in the page's unit, each placed into a format string from
 * forecast_strings. textViewId names the view that the text is meant for.
 */
package app.core;

import android.view.View;

import com.zalrotra.d3senseclockweather.R;

/** Comfort: humidity, dew point and how warm it feels. */
public class ComfortForecastCard extends TextCard {
    public ComfortForecastCard(CardRenderData renderData, View rootView) {
        super(renderData, rootView);
    }

    @Override
    CharSequence text() {
        CurrentConditions c = renderData.currentCondition;
        String[] s = renderData.resources.getStringArray(R.array.forecast_strings);
        return String.format(s[5], c.humidity + "%") + "\n"
                + String.format(s[10], WeatherFormat.getTemperatureString(Float.parseFloat(c.feelsLike), renderData.temperatureUnit, true)) + "\n"
                + String.format(s[11], WeatherFormat.getTemperatureString(Float.parseFloat(c.dewPoint), renderData.temperatureUnit, true));
    }

    @Override
    int textViewId() {
        return R.id.cf_text;
    }
}
